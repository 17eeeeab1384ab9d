package ricoh.rxop.rxinst;

/**
 * Thrown when an installation, or its local record, fails.
 */
class InstallException extends Exception {

	private static final long serialVersionUID = 1L;

	InstallException(String message) {
		super(message);
	}
}
