package ricoh.rxop.rxinst;

import java.io.File;

/**
 * A CVM pack: its file, version and device spec.
 */
public abstract class CvmPackage implements DebugLoggable, Comparable<CvmPackage> {

	protected File packageFile = null;

	protected String deviceSpec = null;

	public File getFile() {
		return packageFile;
	}

	public String getVersion() { throw new UnsupportedOperationException("CvmPackage"); }

	@Override
	public int compareTo(CvmPackage other) { throw new UnsupportedOperationException("CvmPackage"); }
}
