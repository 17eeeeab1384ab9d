package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * An application listed in the device's profile.
 */
public class RicohJavaDeviceApp2 implements DebugLoggable {

	RicohJavaDeviceApp2(String id, String name, String version, String vendor, String description, String media,
			RicohJavaDeviceAppType type, String path) {
		throw new UnsupportedOperationException("RicohJavaDeviceApp2");
	}

	public String getId() { throw new UnsupportedOperationException("RicohJavaDeviceApp2"); }

	public String getName() { throw new UnsupportedOperationException("RicohJavaDeviceApp2"); }

	public String getVersion() { throw new UnsupportedOperationException("RicohJavaDeviceApp2"); }

	public RicohJavaDeviceAppType getType() { throw new UnsupportedOperationException("RicohJavaDeviceApp2"); }

	@Override
	public void debug(Logger logger) { throw new UnsupportedOperationException("RicohJavaDeviceApp2"); }
}
