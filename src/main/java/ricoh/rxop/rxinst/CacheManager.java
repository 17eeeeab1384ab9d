package ricoh.rxop.rxinst;

/**
 * Keeps the device data unpacked from CVM packs, when enabled.
 */
final class CacheManager {

	private static final CacheManager instance = new CacheManager();

	private boolean enabled = false;

	static CacheManager getInstance() {
		return instance;
	}

	synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	synchronized boolean isEnabled() {
		return enabled;
	}

	DeviceData[] get(CvmZipPackage pack, String bundlePath, String outDir) {
		throw new UnsupportedOperationException("CacheManager");
	}

	void put(CvmZipPackage pack, String bundlePath, String outDir, DeviceData[] datas) {
		throw new UnsupportedOperationException("CacheManager");
	}

	void putAll(DeviceData[] datas) {
		throw new UnsupportedOperationException("CacheManager");
	}
}
