package ricoh.rxop.rxinst;

/**
 * Assembles the leading hex digits of the current CVM pack key's modulus from the parts
 * that the response classes hold under the key's name.
 */
final class KeyProvider {

	private KeyProvider() {
	}

	static String createKey(String keyName) {
		return XmlHttpResponse.resolveValue(keyName) + InstallLog.mapKey(keyName);
	}
}
