package talmefen;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static talmefen.CommandLineTest.run;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPairGenerator;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ricoh.rxop.rxfw.RicohFwDevice;
import standin.StandInDevice;

/** get-fw and update-fw over HTTP, FTP and SFTP, against a stand-in device on 127.0.0.1. */
class FirmwareTest {

   static StandInDevice device;

   @BeforeAll
   static void startDevice() throws Exception {
      // Builds repository/ with system.fw and network.fw, the files that updateFW installs.
      PacksTest.buildRepository();
      // With no known_hosts, the first SFTP connection records the device's own host key.
      new File("resources", "known_hosts").delete();
      device = new StandInDevice("127.0.0.1", "fpw", "").start();
   }

   @AfterAll
   static void stopDevice() {
      device.stop();
      // The protocol setting is static, so it is put back to 1 for the test classes that run
      // later.
      RicohFwDevice.setProtocol(1);
   }

   static String on(String... args) throws Exception {
      return CommandLineTest.runWithPassword("fpw", args);
   }

   @Test
   void eachProtocolReadsAndUpdatesTheModules() throws Exception {
      // All three protocols must read the same module table.
      for (String protocol : new String[] { "http", "ftp", "sftp" }) {
         String list = on("gFW", "127.0.0.1", protocol);
         assertTrue(list.contains("---- Firmware ----\nModule: System\nPart number: D0A1550") && list.contains("Module: NetworkDocBox\n"), protocol + list);
      }
      String ftp = on("updateFW", "127.0.0.1", "D0A15500C", "ftp");
      assertTrue(ftp.contains("msg: Firmware D0A15500C installed: System 1.06 (ftp)."), ftp);
      String sftp = on("updateFW", "127.0.0.1", "D0A15600B", "sftp");
      assertTrue(sftp.contains("msg: Firmware D0A15600B installed: NetworkDocBox 2.10 (sftp)."), sftp);
      String http = on("gFW", "127.0.0.1", "http");
      assertTrue(http.contains("Module: System\nPart number: D0A15500C\nVersion: 1.06\n") && http.contains("Version: 2.10\n"), http);
      assertTrue(on("updateFW", "127.0.0.1", "NOPE", "http").contains("talmeFen -- Firmware NOPE not found."));
   }

   @Test
   void refusals() throws Exception {
      // A firmware file for a module the device lacks. It is deleted in finally so that lFW in
      // PacksTest still finds exactly 2 firmwares.
      PackBuilder.firmware(new java.io.File("repository", "fax.fw"), "D0A1FAX0", "Fax", "9.0");
      try {
         assertTrue(on("updateFW", "127.0.0.1", "D0A1FAX0", "http").contains("HTTP 400: No firmware module Fax on this device."));
         assertTrue(on("updateFW", "127.0.0.1", "D0A1FAX0", "sftp").contains("127.0.0.1: the device did not install D0A1FAX0."));
      } finally {
         new java.io.File("repository", "fax.fw").delete();
      }
      // over FTP the module table is checked first (FTPModuleID), with the device password
      String ftp = run("--password-device", "wrong", "updateFW", "127.0.0.1", "D0A15500C", "ftp");
      assertTrue(ftp.contains("127.0.0.1: FTP login refused for the device password"), ftp);
      assertTrue(run("--password-device", "wrong", "gFW", "127.0.0.1", "sftp").contains("FirmwareDeviceException: 127.0.0.1 (sftp)"));
      // over SFTP the device's host key is kept at the first connection: another key for its address is refused
      KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
      generator.initialize(521);
      File knownHosts = new File("resources", "known_hosts");
      Files.writeString(knownHosts.toPath(), "127.0.0.1 " + PublicKeyEntry.toString(generator.generateKeyPair().getPublic()) + "\n");
      try {
         String other = on("gFW", "127.0.0.1", "sftp");
         assertTrue(other.contains("127.0.0.1 (sftp): Server key did not validate") && !other.contains("Module: System"), other);
      } finally {
         knownHosts.delete();
      }
   }
}
