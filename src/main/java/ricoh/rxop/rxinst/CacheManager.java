package ricoh.rxop.rxinst;

import java.util.HashMap;

/**
 * Keeps the device data unpacked from CVM packs, when enabled (--cvm-cache), so that a bundle
 * is unpacked once for every device that needs it.
 */
final class CacheManager {

	private static final CacheManager instance = new CacheManager();

	private final HashMap<String, DeviceData[]> cache = new HashMap<String, DeviceData[]>();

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

	synchronized DeviceData[] get(CvmZipPackage pack, String bundlePath, String outDir) {
		return cache.get(key(pack, bundlePath, outDir));
	}

	synchronized void put(CvmZipPackage pack, String bundlePath, String outDir, DeviceData[] datas) {
		cache.put(key(pack, bundlePath, outDir), datas);
	}

	synchronized void putAll(DeviceData[] datas) {
		for (int i = 0; i < datas.length; i++) {
			cache.put(datas[i].getFile().getPath(), new DeviceData[] { datas[i] });
		}
	}

	private static String key(CvmZipPackage pack, String bundlePath, String outDir) {
		return pack.getFile().getAbsolutePath() + '|' + bundlePath + '|' + outDir;
	}
}
