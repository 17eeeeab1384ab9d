package ricoh.rxop.rxfw;

/**
 * Thrown when a device's firmware cannot be read or updated.
 */
public class FirmwareDeviceException extends Exception {

	private static final long serialVersionUID = 1L;

	public FirmwareDeviceException(String message) {
		super(message);
	}
}
