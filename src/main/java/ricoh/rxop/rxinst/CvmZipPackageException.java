package ricoh.rxop.rxinst;

/**
 * Thrown when a CVM pack cannot be read or unpacked.
 */
public class CvmZipPackageException extends Exception {

	private static final long serialVersionUID = 1L;

	public CvmZipPackageException(String message) {
		super(message);
	}
}
