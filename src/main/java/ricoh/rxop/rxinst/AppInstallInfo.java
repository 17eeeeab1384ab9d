/*
 * Holds one application record as the device reports it, either an installed application or the
 * result of an install, and answers state questions from its fields. A record with a failure
 * message counts as failed and so is never valid, whatever its product ID. print and toString
 * render the fields as text, and debug logs the full form.
 */
package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * What the device reports of an installed application, or of its installation.
 */
class AppInstallInfo implements DebugLoggable {

	private final String message;
	private final String productId;
	private final String name;
	private final String version;
	private final String vendor;
	private final String type;
	private final RicohJavaDeviceAppState state;
	private final RicohJavaDeviceAppPriority priority;
	private final String autoRun;
	private final String destination;
	private final String status;
	private final String installedBy;
	private final String installDate;
	private final String majorVersion;
	private final String minorVersion;

	AppInstallInfo(String message, String productId, String name, String version, String vendor, String type,
			RicohJavaDeviceAppState state, RicohJavaDeviceAppPriority priority, String autoRun, String destination,
			String status, String installedBy, String installDate, String majorVersion, String minorVersion) {
		this.message = message;
		this.productId = productId;
		this.name = name;
		this.version = version;
		this.vendor = vendor;
		this.type = type;
		this.state = state;
		this.priority = priority;
		this.autoRun = autoRun;
		this.destination = destination;
		this.status = status;
		this.installedBy = installedBy;
		this.installDate = installDate;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
	}

	boolean isActive() {
		return state == RicohJavaDeviceAppState.ACTIVE;
	}

	/**
	 * A null status counts as visible; only the exact text hidden hides the application.
	 */
	boolean isVisible() {
		return !"hidden".equals(status);
	}

	/**
	 * Locked only for the exact, case-sensitive text locked.
	 */
	boolean isLocked() {
		return "locked".equals(status);
	}

	/**
	 * Uses the same test as isActive: an application counts as running exactly when its state is
	 * ACTIVE.
	 */
	boolean isRunning() {
		return isActive();
	}

	boolean isValid() {
		// Needs a product ID that TextUtil.hasText accepts and no failure message; a record with
		// both an ID and a message set is invalid.
		return TextUtil.hasText(productId) && !isFailed();
	}

	/**
	 * Tells whether the device reports a failure message.
	 */
	boolean isFailed() {
		return TextUtil.hasText(message);
	}

	String getMessage() {
		return message;
	}

	String getProductId() {
		return productId;
	}

	String getName() {
		return name;
	}

	/**
	 * Appends the application's main fields, and with detail all of them, one a line.
	 */
	void print(StringBuffer buffer, boolean detail) {
		buffer.append("---- RicohJavaDeviceApp ----\n");
		buffer.append("Product ID: " + productId + "\n");
		buffer.append("Name: " + name + "\n");
		buffer.append("Version: " + version + "\n");
		buffer.append("Type: " + type + "\n");
		buffer.append("State: " + state + "\n");
		// Without detail, only product ID, name, version, type and state are written.
		if (detail) {
			buffer.append("Vendor: " + vendor + "\n");
			buffer.append("Priority: " + priority + "\n");
			buffer.append("Auto run: " + autoRun + "\n");
			buffer.append("Destination: " + destination + "\n");
			buffer.append("Status: " + status + "\n");
			buffer.append("Installed by: " + installedBy + "\n");
			buffer.append("Install date: " + installDate + "\n");
			buffer.append("Major version: " + majorVersion + "\n");
			buffer.append("Minor version: " + minorVersion + "\n");
		}
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		print(buffer, true);
		return buffer.toString();
	}

	@Override
	public void debug(Logger logger) {
		// A null logger is ignored, so callers need not check for one.
		if (logger != null) {
			logger.debug(toString());
		}
	}
}
