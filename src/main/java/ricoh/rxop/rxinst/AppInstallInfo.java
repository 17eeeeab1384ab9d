package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * What the device reports of an installed application.
 */
class AppInstallInfo implements DebugLoggable {

	AppInstallInfo(String message, String productId, String name, String version, String vendor, String type,
			RicohJavaDeviceAppState state, RicohJavaDeviceAppPriority priority, String autoRun, String destination,
			String status, String installedBy, String installDate, String majorVersion, String minorVersion) {
		throw new UnsupportedOperationException("AppInstallInfo");
	}

	boolean isActive() { throw new UnsupportedOperationException("AppInstallInfo"); }

	boolean isVisible() { throw new UnsupportedOperationException("AppInstallInfo"); }

	boolean isLocked() { throw new UnsupportedOperationException("AppInstallInfo"); }

	boolean isRunning() { throw new UnsupportedOperationException("AppInstallInfo"); }

	boolean isValid() { throw new UnsupportedOperationException("AppInstallInfo"); }

	boolean isFailed() { throw new UnsupportedOperationException("AppInstallInfo"); }

	@Override
	public void debug(Logger logger) { throw new UnsupportedOperationException("AppInstallInfo"); }
}
