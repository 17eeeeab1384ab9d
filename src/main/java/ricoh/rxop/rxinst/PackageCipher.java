package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * Decrypts the entries of a CVM pack with the pack's key.
 */
final class PackageCipher {

	PackageCipher(byte[] key) throws GeneralSecurityException {
		this(key, false);
	}

	PackageCipher(byte[] key, boolean legacy) throws GeneralSecurityException {
		throw new UnsupportedOperationException("PackageCipher");
	}

	byte[] decrypt(byte[] data) throws IOException, GeneralSecurityException {
		throw new UnsupportedOperationException("PackageCipher");
	}

	void decryptFile(File in, File out) throws IOException, GeneralSecurityException {
		throw new UnsupportedOperationException("PackageCipher");
	}
}
