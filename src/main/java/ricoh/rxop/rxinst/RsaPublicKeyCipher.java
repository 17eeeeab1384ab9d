package ricoh.rxop.rxinst;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Decrypts data with an RSA public key whose modulus is built from a given prefix
 * followed by a stored value.
 */
final class RsaPublicKeyCipher {
  private BigInteger modulus = null;
  private BigInteger exponent = new BigInteger(strings[1]);
  private BigInteger hexExponent = new BigInteger(strings[10].toUpperCase(), 16);
  private PublicKey publicKey = null;

  private boolean legacyMode = false;

  private final String cipherTransform;
  private final String keyAlgorithm;
 private static final String[] strings = decodeStrings();

  /**
   * Creates the cipher using the BouncyCastle provider.
   */
  RsaPublicKeyCipher(String prefix) throws GeneralSecurityException {
    this(prefix, false);
  }

  RsaPublicKeyCipher(String prefix, boolean legacy) throws GeneralSecurityException {
    cipherTransform = strings[9];
    keyAlgorithm = strings[8];
    int controlFlag = RicohJavaDevice.controlFlag;

    if (controlFlag != 0 || !legacy) {
      if (controlFlag == 0) {
        Security.addProvider(new BouncyCastleProvider());
      }
      String suffix = BaseAppInstance.lookupString(strings[0]);

      modulus = new BigInteger(
          (prefix + suffix.substring(0, suffix.length() - 3)).toUpperCase(), 16);
      KeyFactory factory = KeyFactory.getInstance(strings[5], strings[2]);
      publicKey = factory.generatePublic(new RSAPublicKeySpec(modulus, hexExponent));

      if (controlFlag == 0) {
        this.legacyMode = legacy;
        return;
      }
    }
    String suffix = DeviceProfile.decodeIfMarked(strings[3]);

    modulus = new BigInteger(prefix + suffix.substring(0, suffix.length() - 3));
    KeyFactory factory = KeyFactory.getInstance(strings[5]);
    publicKey = factory.generatePublic(new RSAPublicKeySpec(modulus, exponent));

    this.legacyMode = legacy;
  }

  byte[] decrypt(byte[] encryptedBytes) throws IOException, GeneralSecurityException {
    int controlFlag = RicohJavaDevice.controlFlag;
    if (controlFlag == 0) {
      if (legacyMode) {
        return decryptDefault(encryptedBytes);
      }
    }
    return decryptBouncyCastle(encryptedBytes);
  }

  private byte[] decryptDefault(byte[] encryptedBytes) throws IOException, GeneralSecurityException {
    Cipher cipher = Cipher.getInstance(strings[5]);

    cipher.init(Cipher.DECRYPT_MODE, publicKey);

    ByteArrayInputStream bais = new ByteArrayInputStream(encryptedBytes);
    byte[] input = new byte[bais.available()];

    if (bais.read(input, 0, input.length) < 1) {
      throw new IOException(strings[11]);
    }

    CipherInputStream cis = new CipherInputStream(new ByteArrayInputStream(input), cipher);

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    copyStream(cis, baos);
    return baos.toByteArray();
  }

  private byte[] decryptBouncyCastle(byte[] encryptedBytes)
      throws IOException, GeneralSecurityException {
    Cipher cipher = Cipher.getInstance(strings[5], strings[2]);

    cipher.init(Cipher.DECRYPT_MODE, publicKey);

    ByteArrayInputStream bais = new ByteArrayInputStream(encryptedBytes);
    byte[] input = new byte[bais.available()];

    if (bais.read(input, 0, input.length) < 1) {
      throw new IOException(strings[4]);
    }

    CipherInputStream cis = new CipherInputStream(new ByteArrayInputStream(input), cipher);

    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    copyStream(cis, baos);
    return baos.toByteArray();
  }

  private void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
    int controlFlag = RicohJavaDevice.controlFlag;

    byte[] buffer = new byte[1024];
    int length;

    while ((length = inputStream.read(buffer)) != -1) {
      outputStream.write(buffer, 0, length);

      if (controlFlag != 0)
        break;
    }
  }

  // Decodes the string table: two packed blocks of length-prefixed, XOR-masked segments.
  private static String[] decodeStrings() {
    String[] decoded = new String[12];
    int count = 0;
    String packed = "\u001e_cE}2`";
    int segmentLength = '\u0007';
    int offset = 0;
    boolean lastBlock = false;
    while (true) {
      char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
      for (int index = 0; index < chars.length; index++) {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 125;
            break;
          case 1:
            mask = 41;
            break;
          case 2:
            mask = 14;
            break;
          case 3:
            mask = 17;
            break;
          case 4:
            mask = 28;
            break;
          case 5:
            mask = 91;
            break;
          default:
            mask = 12;
            break;
        }
        chars[index] = (char) (chars[index] ^ mask);
      }
      decoded[count++] = new String(chars).intern();
      offset += segmentLength;
      if (offset < packed.length()) {
        segmentLength = packed.charAt(offset);
        offset++;
        continue;
      }
      if (lastBlock) {
        return decoded;
      }
      lastBlock = true;
      packed = "K\u001c;\"+\u0002?j\r\u001e_c]y<m\u001ePZpu7\u001d3F.tr8~\u0004Yztx{h\u001c]o1h4,\u0019Lmce+xS\u0003/zO\u0002?j\u0003/zO\u0003/zO\u0012/zO>R\u0014B8\u0006@~L:h\u0019@`v\u0005L\u0019>!-\u001d3F.tr8~\u0004Yztx{h\u001c]o1h4,\u0019Lmce+xS";
      segmentLength = '\u0005';
      offset = 0;
    }
  }

  static String getAlgorithmName() {
    return strings[7];
  }

  // the name of the current key, whose hex modulus KeyProvider assembles
  static String currentKeyData() {
    return "rxop.cvm.key";
  }

  // the leading decimal digits of the legacy key's modulus
  static String legacyKeyData() {
    return "250239814566389055315720545186702493690660226275689342123391410725020386"
        + "232696782993282578111486880587770629125748679965318866411449471058070865"
        + "599558812043730920436966257889605627887733386128560966948853418156580722"
        + "127265871452924646137591818429583981510355788838044550251891303553969230"
        + "254317056422502355902432840517180124756390789589173195105017812746155955"
        + "196017773367267383544248645627161372284594511646491318912924070028763342"
        + "987601083793567927560146624403224079914354811368248797302422146027557438"
        + "875364204896191707813371015472294857814662936168067819772596847228266379"
        + "533780980830280233983254989040713935898";
  }

  static String getProviderName() {
    return strings[6];
  }
}
