package ricoh.rxop.rxinst;

/**
 * Thrown when an AP pack cannot be read.
 */
public class APZipPackageException extends Exception {

	private static final long serialVersionUID = 1L;

	public APZipPackageException(String message) {
		super(message);
	}
}
