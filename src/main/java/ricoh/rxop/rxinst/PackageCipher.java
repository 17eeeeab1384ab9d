package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the entries of a CVM pack with the pack's AES key: the last 16 bytes of the key
 * that the pack's RSA-encrypted key entry holds. Current packs use CBC, each entry led by its
 * 16-byte IV; legacy packs use ECB.
 */
final class PackageCipher {

	private final SecretKeySpec key;
	private final boolean legacy;

	PackageCipher(byte[] key) throws GeneralSecurityException {
		this(key, false);
	}

	PackageCipher(byte[] key, boolean legacy) throws GeneralSecurityException {
		if (key == null || key.length < 16) {
			throw new GeneralSecurityException("The pack key is too short.");
		}
		this.key = new SecretKeySpec(Arrays.copyOfRange(key, key.length - 16, key.length), "AES");
		this.legacy = legacy;
	}

	byte[] decrypt(byte[] data) throws IOException, GeneralSecurityException {
		if (legacy) {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		}
		if (data.length < 16) {
			throw new IOException("The pack entry is too short.");
		}
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
		return cipher.doFinal(data, 16, data.length - 16);
	}

	void decryptFile(File in, File out) throws IOException, GeneralSecurityException {
		Files.write(out.toPath(), decrypt(Files.readAllBytes(in.toPath())));
	}
}
