package ricoh.rxop.rxconf;

/**
 * Encrypts the header values of the device requests with AES.
 */
class AESUtils {

	String encrypt(String text, String key) throws Exception {
		throw new UnsupportedOperationException("AESUtils");
	}
}
