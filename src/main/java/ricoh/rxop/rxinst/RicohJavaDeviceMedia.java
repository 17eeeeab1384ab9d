package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * A storage medium of the device.
 */
public class RicohJavaDeviceMedia implements DebugLoggable {

	RicohJavaDeviceMedia(String name, String freeSpace, String mount) {
		throw new UnsupportedOperationException("RicohJavaDeviceMedia");
	}

	public String getName() { throw new UnsupportedOperationException("RicohJavaDeviceMedia"); }

	public String getFreeSpace() { throw new UnsupportedOperationException("RicohJavaDeviceMedia"); }

	public String getMount() { throw new UnsupportedOperationException("RicohJavaDeviceMedia"); }

	@Override
	public void debug(Logger logger) { throw new UnsupportedOperationException("RicohJavaDeviceMedia"); }
}
