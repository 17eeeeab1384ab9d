package ricoh.rxop.rxinst;

import java.io.File;
import java.util.ArrayList;

/**
 * An AP pack.
 */
public class APZipPackage implements Comparable<APZipPackage> {

	public static APZipPackage[] Load(File file) throws APZipPackageException {
		throw new UnsupportedOperationException("APZipPackage.Load");
	}

	public String getVersion() { throw new UnsupportedOperationException("APZipPackage"); }

	public ArrayList<String> getSupportedDevices() { throw new UnsupportedOperationException("APZipPackage"); }

	@Override
	public int compareTo(APZipPackage other) { throw new UnsupportedOperationException("APZipPackage"); }
}
