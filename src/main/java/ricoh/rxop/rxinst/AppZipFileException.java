package ricoh.rxop.rxinst;

/**
 * Thrown when an application archive cannot be read.
 */
public class AppZipFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppZipFileException(String message) {
		super(message);
	}
}
