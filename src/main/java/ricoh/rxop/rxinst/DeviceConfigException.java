package ricoh.rxop.rxinst;

/**
 * Thrown when a device's configuration answer cannot be read.
 */
class DeviceConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	DeviceConfigException(String message, String source, String code) {
		super(message + " [" + source + "] " + code);
	}
}
