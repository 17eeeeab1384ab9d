/*
 * Turns application archives into one object per .dalp descriptor found inside them. read lists
 * the archive entries, parses each descriptor with kXML into a document held in memory, and
 * records the names of the other file entries. The getters then query that document with XPath for
 * attributes of its dalp root, so they keep working after the archive is closed. Load walks a
 * folder for .zip files in any letter case, and any archive or descriptor that cannot be read ends
 * the whole load.
 */
package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.xmlpull.v1.XmlPullParserException;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * An SDK/J application in an archive (.zip): each .dalp descriptor entry of the archive is one
 * application, whose attributes name it, and the other entries are its files.
 * <pre>
 *   &lt;dalp product-id="..." name="..." type="xlet|servlet" version="..." vendor="..." auto-run="true|false"
 *         cvm-version="..." install-destination="hdd|sd|sdcard|flash|ram" work-dir="..."/&gt;
 * </pre>
 */
public class AppZipFile {

	private final File file;
	private final String entryName;
	private final Document descriptor;
	private final ArrayList<String> fileList;

	private AppZipFile(File file, String entryName, Document descriptor, ArrayList<String> fileList) {
		this.file = file;
		this.entryName = entryName;
		this.descriptor = descriptor;
		this.fileList = fileList;
	}

	/**
	 * Loads the applications of an archive, or of every archive in a folder and its sub folders.
	 */
	public static AppZipFile[] Load(File file) throws AppZipFileException {
		ArrayList<AppZipFile> apps = new ArrayList<AppZipFile>();
		collect(file, apps);
		return apps.toArray(new AppZipFile[0]);
	}

	private static void collect(File file, ArrayList<AppZipFile> apps) throws AppZipFileException {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				// Inside a folder, only sub folders and .zip files are visited; a path given
				// directly is read whatever its name.
				if (files[i].isDirectory() || files[i].getName().toLowerCase().endsWith(".zip")) {
					collect(files[i], apps);
				}
			}
		} else if (file.isFile()) {
			apps.addAll(read(file));
		} else {
			// A path that is neither a folder nor a file is an error rather than an empty result.
			throw new AppZipFileException("No such application file: " + file.getPath());
		}
	}

	private static ArrayList<AppZipFile> read(File file) throws AppZipFileException {
		ArrayList<AppZipFile> apps = new ArrayList<AppZipFile>();
		ZipFile zip = null;
		try {
			zip = new ZipFile(file);
			ArrayList<String> files = new ArrayList<String>();
			ArrayList<String> descriptors = new ArrayList<String>();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Descriptor entries are matched by name in any letter case and kept out of the
				// file list; directory entries are left out of both lists.
				if (entry.getName().toLowerCase().endsWith(".dalp")) {
					descriptors.add(entry.getName());
				} else if (!entry.isDirectory()) {
					files.add(entry.getName());
				}
			}
			for (int i = 0; i < descriptors.size(); i++) {
				KXmlParser parser = new KXmlParser();
				parser.setInput(new InputStreamReader(zip.getInputStream(zip.getEntry(descriptors.get(i))), StandardCharsets.UTF_8));
				Document document = new Document();
				document.parse(parser);
				// Every application of one archive shares the same file list object, which holds
				// all of the archive's non-descriptor files.
				apps.add(new AppZipFile(file, descriptors.get(i), document, files));
			}
		} catch (IOException e) {
			throw new AppZipFileException("Cannot read the application archive " + file.getName() + ": " + e.getMessage());
		} catch (XmlPullParserException e) {
			throw new AppZipFileException("Cannot read the descriptor of " + file.getName() + ": " + e.getMessage());
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
		// An archive with no descriptor entry yields no applications and no error.
		return apps;
	}

	private String attribute(String name) {
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			String value = xpath.evaluate("/dalp/@" + name, descriptor);
			return value == null ? "" : value;
		} catch (XPathExpressionException e) {
			return "";
		}
	}

	public File getFile() {
		return file;
	}

	public String getFileName() {
		return file.getName();
	}

	public String getProductID() {
		return attribute("product-id");
	}

	public String getName() {
		return attribute("name");
	}

	public String getType() {
		return attribute("type");
	}

	public String getVersion() {
		return attribute("version");
	}

	public String getVendor() {
		return attribute("vendor");
	}

	public String getAutoRun() {
		return attribute("auto-run");
	}

	public String getCvmVersion() {
		return attribute("cvm-version");
	}

	public String getInstallDestination() {
		return attribute("install-destination");
	}

	public String getWorkDir() {
		return attribute("work-dir");
	}

	/**
	 * Returns the shared list itself, so a change made through one application shows in every
	 * application of the same archive.
	 */
	public ArrayList<String> getFileList() {
		return fileList;
	}
}
