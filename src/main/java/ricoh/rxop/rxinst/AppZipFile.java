package ricoh.rxop.rxinst;

import java.io.File;
import java.util.ArrayList;

/**
 * An SDK/J application archive.
 */
public class AppZipFile {

	public static AppZipFile[] Load(File file) throws AppZipFileException {
		throw new UnsupportedOperationException("AppZipFile.Load");
	}

	public String getFileName() { throw new UnsupportedOperationException("AppZipFile"); }

	public String getProductID() { throw new UnsupportedOperationException("AppZipFile"); }

	public String getName() { throw new UnsupportedOperationException("AppZipFile"); }

	public String getType() { throw new UnsupportedOperationException("AppZipFile"); }

	public String getVersion() { throw new UnsupportedOperationException("AppZipFile"); }

	public String getVendor() { throw new UnsupportedOperationException("AppZipFile"); }

	public String getAutoRun() { throw new UnsupportedOperationException("AppZipFile"); }

	public String getCvmVersion() { throw new UnsupportedOperationException("AppZipFile"); }

	public String getInstallDestination() { throw new UnsupportedOperationException("AppZipFile"); }

	public String getWorkDir() { throw new UnsupportedOperationException("AppZipFile"); }

	public ArrayList<String> getFileList() { throw new UnsupportedOperationException("AppZipFile"); }
}
