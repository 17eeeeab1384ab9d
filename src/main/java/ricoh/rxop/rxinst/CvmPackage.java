package ricoh.rxop.rxinst;

import java.io.File;

/**
 * A CVM pack: its file, its device spec, and its version from the pack's properties.
 * Packs sort by version, numerically part by part.
 */
public abstract class CvmPackage implements DebugLoggable, Comparable<CvmPackage> {

	protected File packageFile = null;

	protected String deviceSpec = null;

	public File getFile() {
		return packageFile;
	}

	public abstract String getPropertyIgnoreCase(String key);

	public String getVersion() {
		String version = getPropertyIgnoreCase("version");
		return version == null ? "" : version;
	}

	@Override
	public int compareTo(CvmPackage other) {
		return compareVersions(getVersion(), other.getVersion());
	}

	/**
	 * Compares two dotted versions part by part, numerically where both parts are numbers.
	 */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
			int c;
			if (pa[i].matches("\\d+") && pb[i].matches("\\d+")) {
				c = Long.compare(Long.parseLong(pa[i]), Long.parseLong(pb[i]));
			} else {
				c = pa[i].compareTo(pb[i]);
			}
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(pa.length, pb.length);
	}
}
