package ricoh.rxop.rxfw;

/**
 * Thrown when a firmware file cannot be read.
 */
public class FirmwareFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public FirmwareFileException(String message) {
		super(message);
	}
}
