package ricoh.rxop.rxinst;

/**
 * A part of the CVM pack key.
 */
final class KeyLoader {

	private KeyLoader() {
	}

	static String loadKey(String data) {
		throw new UnsupportedOperationException("KeyLoader");
	}
}
