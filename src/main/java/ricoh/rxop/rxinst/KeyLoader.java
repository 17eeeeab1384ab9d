package ricoh.rxop.rxinst;

/**
 * Loads the leading decimal digits of the legacy CVM pack key's modulus, as written
 * with or without grouping white space.
 */
final class KeyLoader {

	private KeyLoader() {
	}

	static String loadKey(String keyData) {
		return keyData.replaceAll("\\s", "");
	}
}
