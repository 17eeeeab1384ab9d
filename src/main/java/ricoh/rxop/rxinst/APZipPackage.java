/*
 * Finds AP packs under a path and reads the ap.properties entry of each .zip, keeping the version
 * and the device codes it lists. A .zip without that entry is skipped rather than treated as an
 * error. The packs come back in folder-walk order, and compareTo lets callers sort them by version
 * through CvmPackage.compareVersions.
 */
package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An AP pack (.zip): its ap.properties entry gives the version and the supported devices
 * (device codes, comma separated). Packs sort by version.
 */
public class APZipPackage implements Comparable<APZipPackage> {

	private final File file;
	private final String version;
	private final ArrayList<String> supportedDevices = new ArrayList<String>();

	private APZipPackage(File file, Properties properties) {
		this.file = file;
		// A missing version is kept as empty text.
		this.version = properties.getProperty("version", "");
		// The tokenizer skips empty fields: devices=A1, B2,,C3 gives A1, B2 and C3 after trimming.
		StringTokenizer tokens = new StringTokenizer(properties.getProperty("devices", ""), ",");
		while (tokens.hasMoreTokens()) {
			supportedDevices.add(tokens.nextToken().trim());
		}
	}

	/**
	 * Loads the AP pack at the path, or every AP pack in a folder and its sub folders.
	 */
	public static APZipPackage[] Load(File file) throws APZipPackageException {
		ArrayList<APZipPackage> packs = new ArrayList<APZipPackage>();
		// A path that does not exist is neither a folder nor a file, so it yields an empty array.
		collect(file, packs);
		return packs.toArray(new APZipPackage[0]);
	}

	private static void collect(File file, ArrayList<APZipPackage> packs) throws APZipPackageException {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				collect(files[i], packs);
			}
		} else if (file.isFile() && file.getName().toLowerCase().endsWith(".zip")) {
			ZipFile zip = null;
			try {
				zip = new ZipFile(file);
				ZipEntry entry = zip.getEntry("ap.properties");
				if (entry != null) {
					Properties properties = new Properties();
					InputStream in = zip.getInputStream(entry);
					properties.load(in);
					in.close();
					packs.add(new APZipPackage(file, properties));
				}
			} catch (IOException e) {
				// The first unreadable archive stops the whole walk.
				throw new APZipPackageException("Cannot read the AP pack " + file.getName() + ": " + e.getMessage());
			} finally {
				if (zip != null) {
					try {
						zip.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}

	public File getFile() {
		return file;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Returns the pack's own list, so changes made by the caller change the pack.
	 */
	public ArrayList<String> getSupportedDevices() {
		return supportedDevices;
	}

	@Override
	public int compareTo(APZipPackage other) {
		return CvmPackage.compareVersions(version, other.version);
	}
}
