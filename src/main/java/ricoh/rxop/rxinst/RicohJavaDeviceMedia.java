package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * A storage medium of the device: its name, free space and mount point.
 */
public class RicohJavaDeviceMedia implements DebugLoggable {

	private final String name;
	private final String freeSpace;
	private final String mount;

	RicohJavaDeviceMedia(String name, String freeSpace, String mount) {
		this.name = name;
		this.freeSpace = freeSpace;
		this.mount = mount;
	}

	public String getName() {
		return name;
	}

	public String getFreeSpace() {
		return freeSpace;
	}

	public String getMount() {
		return mount;
	}

	@Override
	public void debug(Logger logger) {
		if (logger != null) {
			logger.debug("Media: " + name + ", free " + freeSpace + ", mounted on " + mount);
		}
	}
}
