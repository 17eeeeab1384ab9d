package talmefen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the packs, archives and firmware files that the tests need, with the project's
 * private CVM key (test data only). Its main builds a sample repository/ for a try by hand:
 * java -cp target/test-classes:target/talmeFen.jar talmefen.PackBuilder FOLDER
 */
public class PackBuilder {

   /**
    * One shared generator for the pack keys and the CBC IVs.
    */
   static final SecureRandom RANDOM = new SecureRandom();

   static RSAPrivateKey privateKey() throws Exception {
      String pem = new String(PackBuilder.class.getResourceAsStream("/cvm-private-key.pem").readAllBytes(), StandardCharsets.US_ASCII);
      // Strips the BEGIN and END lines. The MIME decoder skips the line breaks left in the Base64
      // body.
      byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
      return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
   }

   static byte[] zip(Map<String, byte[]> entries) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ZipOutputStream zip = new ZipOutputStream(bytes);
      for (Map.Entry<String, byte[]> e : entries.entrySet()) {
         zip.putNextEntry(new ZipEntry(e.getKey()));
         zip.write(e.getValue());
         zip.closeEntry();
      }
      zip.close();
      return bytes.toByteArray();
   }

   /**
    * Legacy packs use ECB with no IV. Current packs prefix a random 16-byte IV to the CBC output.
    * For example, 20 bytes of data give 16 + 32 = 48 bytes.
    */
   static byte[] aes(byte[] key, byte[] data, boolean legacy) throws Exception {
      if (legacy) {
         Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
         c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
         return c.doFinal(data);
      }
      byte[] iv = new byte[16];
      RANDOM.nextBytes(iv);
      Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
      c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(iv);
      out.write(c.doFinal(data));
      return out.toByteArray();
   }

   /**
    * A CVM pack: properties (version, devices, prerequisites...), a device spec of
    * "code,hex,type,DOM,EXP" lines, and a bundle holding the given files.
    */
   static File cvmPack(File file, boolean legacy, Map<String, String> properties, String spec,
                       Map<String, byte[]> bundleFiles) throws Exception {
      byte[] key = new byte[16];
      RANDOM.nextBytes(key);
      RSAPrivateKey rsa = privateKey();
      byte[] keyEntry;
      if (legacy) {
         // Legacy key entry: the 16-byte AES key encrypted with the private RSA key using PKCS#1
         // padding.
         Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
         c.init(Cipher.ENCRYPT_MODE, rsa);
         keyEntry = c.doFinal(key);
      } else {
         // Current key entry is raw RSA with no padding on 0x01 followed by the key. The leading 1
         // keeps leading zero bytes of the key from being lost when the bytes are read as a
         // number.
         byte[] m = new byte[17];
         m[0] = 1;
         System.arraycopy(key, 0, m, 1, 16);
         byte[] raw = new BigInteger(1, m).modPow(rsa.getPrivateExponent(), rsa.getModulus()).toByteArray();
         keyEntry = new byte[256];
         // toByteArray may add a sign byte (257 bytes) or return fewer than 256 bytes. The result
         // is right-aligned into 256 bytes, so a 255-byte result gets one leading zero. This
         // assumes a 2048-bit modulus.
         int skip = raw.length > 256 ? raw.length - 256 : 0;
         System.arraycopy(raw, skip, keyEntry, 256 - (raw.length - skip), raw.length - skip);
      }
      StringBuilder props = new StringBuilder();
      for (Map.Entry<String, String> p : properties.entrySet()) {
         props.append(p.getKey()).append('=').append(p.getValue()).append('\n');
      }
      Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
      // Legacy and current packs name their key and properties entries differently.
      entries.put(legacy ? "META-INF/KEY" : "META-INF/pack.key", keyEntry);
      entries.put(legacy ? "META-INF/package.properties" : "META-INF/pack.properties",
                  aes(key, props.toString().getBytes(StandardCharsets.ISO_8859_1), legacy));
      entries.put("cvm.enc", aes(key, zip(bundleFiles), legacy));
      // The device spec entry is optional. The legacy pack in main is built without one.
      if (spec != null) {
         entries.put("spec/devices.csv", spec.getBytes(StandardCharsets.UTF_8));
      }
      Files.write(file.toPath(), zip(entries));
      return file;
   }

   static Map<String, String> cvmProperties(String version, String devices, String... prerequisites) {
      Map<String, String> p = new LinkedHashMap<String, String>();
      p.put("version", version);
      p.put("pack.version", version + "-p1");
      p.put("device.spec", "spec/devices.csv");
      p.put("devices", devices);
      p.put("bundle.mfp", "cvm.enc");
      p.put("bundle.lp", "cvm.enc");
      p.put("bundle.default", "cvm.enc");
      // Prerequisites come in pairs, and a trailing odd element is ignored. ("3A10",
      // "D0A15500:1.02") gives 3A10_prerequisite=D0A15500:1.02.
      for (int i = 0; i + 1 < prerequisites.length; i += 2) {
         p.put(prerequisites[i] + "_prerequisite", prerequisites[i + 1]);
      }
      return p;
   }

   static File apPack(File file, String version, String devices) throws IOException {
      Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
      entries.put("ap.properties", ("version=" + version + "\ndevices=" + devices + "\n").getBytes(StandardCharsets.ISO_8859_1));
      entries.put("ap/ap.bin", new byte[] { 1, 2, 3 });
      Files.write(file.toPath(), zip(entries));
      return file;
   }

   static File appArchive(File file, String productId, String name, String type) throws IOException {
      Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
      entries.put(name + ".dalp", ("<dalp product-id=\"" + productId + "\" name=\"" + name + "\" type=\"" + type
            + "\" version=\"1.2\" vendor=\"Talme\" auto-run=\"true\" cvm-version=\"4.24\""
            + " install-destination=\"sd\" work-dir=\"/sd/work/" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
      entries.put(name + ".jar", ("classes of " + name).getBytes(StandardCharsets.UTF_8));
      Files.write(file.toPath(), zip(entries));
      return file;
   }

   static File firmware(File file, String partNumber, String module, String version) throws IOException {
      FileOutputStream out = new FileOutputStream(file);
      // One text header line, "RXFW part module version", followed by a few binary bytes.
      out.write(("RXFW " + partNumber + " " + module + " " + version + "\n").getBytes(StandardCharsets.ISO_8859_1));
      out.write(new byte[] { 0, 1, 2, 3, (byte) 0xff });
      out.close();
      return file;
   }

   static Map<String, byte[]> bundle(String... namesAndTexts) {
      Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
      // Names and texts are taken in pairs, and a trailing odd element is ignored.
      for (int i = 0; i + 1 < namesAndTexts.length; i += 2) {
         files.put(namesAndTexts[i], namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
      }
      return files;
   }

   public static void main(String[] args) throws Exception {
      File dir = new File(args[0]);
      dir.mkdirs();
      // These versions, devices and prerequisites are the values PacksTest and InstallTest assert.
      cvmPack(new File(dir, "cvm-4.24.05.zip"), false, cvmProperties("4.24.05", "D0A1,D0A2", "3A10", "D0A15500:1.02"),
              "D0A1,3A10,MFP,imagio MP C3003,Aficio MP C3003\n", bundle("cvm/lib.jar", "4.24.05"));
      cvmPack(new File(dir, "cvm-4.10.01.zip"), true, cvmProperties("4.10.01", "D0A1,M0A0", "4C01", "M0A05510:2.00"),
              null, bundle("cvm/lib.jar", "4.10.01"));
      cvmPack(new File(dir, "cvm-5.01.00.zip"), false, cvmProperties("5.01.00", "Z9Z9,D0A1", "3A10", "D0A15500:1.10"),
              "Z9Z9,7F01,MFP,RICOH IM 9000,IM 9000\n", bundle("cvm/lib.jar", "5.01.00"));
      apPack(new File(dir, "ap-1.10.zip"), "1.10", "D0A1,M0A0");
      apPack(new File(dir, "ap-1.9.zip"), "1.9", "D147");
      firmware(new File(dir, "system.fw"), "D0A15500C", "System", "1.06");
      firmware(new File(dir, "network.fw"), "D0A15600B", "NetworkDocBox", "2.10");
      // For a relative folder such as "repository", getParentFile() is null, and new File(null,
      // "apps") is just "apps" in the working folder.
      File apps = new File(dir.getParentFile(), "apps");
      apps.mkdirs();
      appArchive(new File(apps, "scan.zip"), "1100001", "scanner", "xlet");
      appArchive(new File(apps, "print.zip"), "1100002", "printer", "servlet");
   }
}
