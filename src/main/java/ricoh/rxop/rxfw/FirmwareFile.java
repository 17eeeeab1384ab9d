/*
 * Finds firmware files and reads only their first line. That line must hold exactly four
 * space-separated words, the first being RXFW; the other three give the part number, module and
 * version kept with the file. Load takes a single file as is, or walks a folder and its sub
 * folders for entries ending in .fw in any letter case. A file that fails the header check stops
 * the whole load with an exception.
 */
package ricoh.rxop.rxfw;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A firmware file (.fw) of the repository. Its first line names it:
 * <pre>RXFW PART_NUMBER MODULE VERSION</pre>
 * and the module's image follows.
 */
public class FirmwareFile {

	private final File file;
	private final String partNumber;
	private final String module;
	private final String version;

	private FirmwareFile(File file, String partNumber, String module, String version) {
		this.file = file;
		this.partNumber = partNumber;
		this.module = module;
		this.version = version;
	}

	/**
	 * Loads the firmware file at the path, or every firmware file in a folder and its sub folders.
	 */
	public static FirmwareFile[] Load(File file) throws FirmwareFileException {
		ArrayList<FirmwareFile> files = new ArrayList<FirmwareFile>();
		// A path that is neither a folder nor a file yields an empty array; a single file is read
		// whatever its extension.
		if (file.isDirectory()) {
			collect(file, files);
		} else if (file.isFile()) {
			files.add(read(file));
		}
		return files.toArray(new FirmwareFile[0]);
	}

	private static void collect(File dir, ArrayList<FirmwareFile> files) throws FirmwareFileException {
		File[] list = dir.listFiles();
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) {
				collect(list[i], files);
			} else if (list[i].getName().toLowerCase().endsWith(".fw")) {
				files.add(read(list[i]));
			}
		}
	}

	private static FirmwareFile read(File file) throws FirmwareFileException {
		String header;
		try {
			// ISO-8859-1 maps every byte to a character, so decoding the first line never fails on
			// the image bytes in the file.
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.ISO_8859_1));
			try {
				header = reader.readLine();
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new FirmwareFileException("Cannot read the firmware file " + file.getName() + ": " + e.getMessage());
		}
		// An empty file gives a null header, which is treated as empty text, so it has zero words
		// and is rejected.
		StringTokenizer tokens = new StringTokenizer(header == null ? "" : header);
		if (tokens.countTokens() != 4 || !"RXFW".equals(tokens.nextToken())) {
			throw new FirmwareFileException("Not a firmware file: " + file.getName());
		}
		// For the header RXFW D1234 engine 1.02, the part number is D1234, the module is engine
		// and the version is 1.02.
		return new FirmwareFile(file, tokens.nextToken(), tokens.nextToken(), tokens.nextToken());
	}

	public File getFile() {
		return file;
	}

	public String getPartNumber() {
		return partNumber;
	}

	public String getModule() {
		return module;
	}

	public String getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return partNumber + " (module " + module + ", version " + version + ", file " + file.getName() + ")";
	}
}
