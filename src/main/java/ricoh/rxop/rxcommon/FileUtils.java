package ricoh.rxop.rxcommon;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * Creates a new empty temporary directory, removed when the program ends.
	 */
	public static File createTempDir() throws IOException {
		File dir = Files.createTempDirectory("rxop").toFile();
		dir.deleteOnExit();
		return dir;
	}
}
