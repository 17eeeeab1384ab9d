package ricoh.rxop.rxinst;

/**
 * Thrown when a bundle of a pack cannot be extracted for a device.
 */
public class PackageLoadException extends Exception {

	/**
	 * Declared, so the serialized form keeps its version when the class is edited.
	 */
	private static final long serialVersionUID = 1L;

	public PackageLoadException(String message) {
		super(message);
	}
}
