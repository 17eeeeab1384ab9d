package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * An application as the device's profile lists it.
 */
public class RicohJavaDeviceProfileApp implements DebugLoggable {

	private final String id;
	private final String name;
	private final String version;
	private final String vendor;
	private final String description;
	private final String media;
	private final RicohJavaDeviceAppType type;
	private final String path;

	/**
	 * Package-private, so only this package builds these. Every field is kept as given, with no
	 * null checks.
	 */
	RicohJavaDeviceProfileApp(String id, String name, String version, String vendor, String description, String media,
			RicohJavaDeviceAppType type, String path) {
		this.id = id;
		this.name = name;
		this.version = version;
		this.vendor = vendor;
		this.description = description;
		this.media = media;
		this.type = type;
		this.path = path;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public RicohJavaDeviceAppType getType() {
		return type;
	}

	@Override
	public void debug(Logger logger) {
		// A null logger makes this do nothing rather than throw NullPointerException.
		if (logger != null) {
			logger.debug("App: " + id + " " + name + " " + version + " (" + type + ", " + vendor + ", " + media + ", " + path + ") "
					+ description);
		}
	}
}
