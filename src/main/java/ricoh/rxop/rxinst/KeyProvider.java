package ricoh.rxop.rxinst;

/**
 * A part of the CVM pack key.
 */
final class KeyProvider {

	private KeyProvider() {
	}

	static String createKey(String data) {
		throw new UnsupportedOperationException("KeyProvider");
	}
}
