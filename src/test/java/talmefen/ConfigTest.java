package talmefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talmefen.CommandLineTest.run;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ricoh.rxop.rxconf.Configurator;
import standin.StandInDevice;

/** The configuration commands through Configurator, against a stand-in device on 127.0.0.1. */
class ConfigTest {

   /**
    * Static: one device serves every test in the class, so what one test sets can still be there
    * in the next.
    */
   static StandInDevice device;

   @BeforeAll
   static void startDevice() throws Exception {
      // Device password cpw. Every on() call passes the same one.
      device = new StandInDevice("127.0.0.1", "cpw", "").start();
   }

   @AfterAll
   static void stopDevice() {
      device.stop();
   }

   static String on(String... args) throws Exception {
      return CommandLineTest.runWithPassword("cpw", args);
   }

   /**
    * Paths are relative to the working directory. The parent is made first so names like
    * msg/disp_msg1.txt can be written.
    */
   static File write(String name, String text) throws IOException {
      File file = new File(name);
      // getAbsoluteFile, because a bare name like net.conf has a null parent.
      file.getAbsoluteFile().getParentFile().mkdirs();
      Files.writeString(file.toPath(), text);
      return file;
   }

   @Test
   void configurationFiles() throws Exception {
      write("net.conf", "proxy=on\nport=3128\n");
      write("print.conf", "duplex=on\n");
      on("sConf", "127.0.0.1", "network", "net.conf");
      on("sConf", "127.0.0.1", "printing", "print.conf");
      // each configuration reads its own file
      assertEquals("{proxy=on, port=3128}\n", firstLine(on("gConf", "127.0.0.1", "network")));
      assertEquals("{duplex=on}\n", firstLine(on("gConf", "127.0.0.1", "printing")));
      assertTrue(on("gConf", "127.0.0.1", "nothing").contains("No such configuration or file on the device."));
      write("app.conf", "a=1\nb=2\n");
      on("wConfFile", "127.0.0.1", "myconf", "app.conf");
      // Made first so the file read back has a directory to land in.
      new File("back").mkdirs();
      // the file read back is the device's file of the same name
      on("rConfFile", "127.0.0.1", "myconf", "back/app.conf");
      assertEquals("a=1\nb=2\n", Files.readString(new File("back/app.conf").toPath()));
   }

   static String firstLine(String out) {
      // Keeps up to and including the first newline. With none, indexOf gives -1 and the result is
      // "".
      return out.substring(0, out.indexOf('\n') + 1);
   }

   @Test
   void apSettings() throws Exception {
      on("sAP", "127.0.0.1", "pcscd");
      // pcscd alone turns panel-service off; both enables the two.
      assertEquals("{panel-service=disable, pcscd=enable}\n", firstLine(on("gAP", "127.0.0.1")));
      on("sAP", "127.0.0.1", "both");
      assertEquals("{panel-service=enable, pcscd=enable}\n", firstLine(on("gAP", "127.0.0.1")));
   }

   @Test
   void authenticationMessageAndCacConfiguration() throws Exception {
      write("msg/disp_msg1.txt", "Scan your card\n");
      on("pAuthMsg", "127.0.0.1", "msg/disp_msg1.txt");
      on("gAuthMsg", "127.0.0.1");
      // gAuthMsg stores what it fetches under resources/auth-msg/ and the device address.
      File fetched = new File("resources/auth-msg/127.0.0.1/disp_msg1.txt");
      assertEquals("Scan your card\n", Files.readString(fetched.toPath()));
      on("dAuthMsg", "127.0.0.1");
      assertTrue(on("gAuthMsg", "127.0.0.1").contains("No such configuration or file on the device."));
      write("cac/va.conf", "ocsp=on\n");
      on("gCacConf", "127.0.0.1");
      // Before pCacConf the device still has its own va.conf with ocsp=off, not the local
      // cac/va.conf.
      assertEquals("# CAC validation\nocsp=off\n", Files.readString(new File("resources/cac-config/127.0.0.1/va.conf").toPath()));
      on("pCacConf", "127.0.0.1", "cac/va.conf");
      on("gCacConf", "127.0.0.1");
      assertEquals("ocsp=on\n", Files.readString(new File("resources/cac-config/127.0.0.1/va.conf").toPath()));
   }

   @Test
   void settings() throws Exception {
      // Each pair is a get command and a line its output must hold. All of them write
      // settings.txt, which is read right after each run.
      for (String[] c : new String[][] { { "gAdmin", "adminName:admin" }, { "gAdminAuth", "adminAuthentication:on" },
            { "gDateTime", "timeZone:UTC" }, { "gInterface", "macAddress:00:00:74:D0:A1:01" }, { "gIPv4", "ipAddress:127.0.0.1" },
            { "gSNMP", "snmpV1V2:on" }, { "gStatus", "status:ready" } }) {
         on(c[0], "127.0.0.1", "settings.txt");
         assertTrue(Files.readString(new File("settings.txt").toPath()).contains(c[1] + "\n"), c[0]);
      }
      // Files to set use key=value, while the get output uses key:value.
      write("ip.txt", "ipAddress=127.0.0.9\n");
      write("snmp.txt", "trap=on\n");
      write("auth.txt", "fileAdministrator=off\n");
      String out = on("sIPv4", "127.0.0.1", "ip.txt") + on("sSNMP", "127.0.0.1", "snmp.txt") + on("sAdminAuth", "127.0.0.1", "auth.txt");
      assertTrue(out.contains("msg: IPv4 settings applied.") && out.contains("msg: SNMP communities applied."), out);
      on("gIPv4", "127.0.0.1", "settings.txt");
      assertTrue(Files.readString(new File("settings.txt").toPath()).contains("ipAddress:127.0.0.9\n"));
      on("gSNMP", "127.0.0.1", "settings.txt");
      assertTrue(Files.readString(new File("settings.txt").toPath()).contains("trap:on\n"));
      on("gAdminAuth", "127.0.0.1", "settings.txt");
      assertTrue(Files.readString(new File("settings.txt").toPath()).contains("fileAdministrator:off\n"));
   }

   @Test
   void webBrowserNx() throws Exception {
      write("wb.txt", "homepage=http://portal/\njavascript=false\n");
      on("sWB", "127.0.0.1", "wb.txt");
      String specs = on("gWBSpecs", "127.0.0.1");
      assertTrue(specs.contains("\"homepage\":{\"type\":\"string\",\"value\":\"http://portal/\"},\"javascript\":{\"type\":\"boolean\",\"value\":\"false\"}"), specs);
      write("sc1.txt", "name=Intranet\nurl=http://intranet/\n");
      write("sc2.txt", "name=Wiki\nurl=http://wiki/\n");
      String out = on("addWBShortcut", "127.0.0.1", "sc1.txt") + on("addWBShortcut", "127.0.0.1", "sc2.txt")
            + on("rmWBShortcut", "127.0.0.1", "sc1.txt") + on("gWBShortcutSpecs", "127.0.0.1");
      assertTrue(out.contains("\"shortcuts\":[{\"name\":\"Wiki\",\"url\":\"http://wiki/\"}]"), out);
   }

   @Test
   void errorsTheDeviceReturns() throws Exception {
      write("badip.txt", "ipAddress=300.1.1.1\n");
      write("badwb.txt", "cookies=maybe\n");
      String out = on("sIPv4", "127.0.0.1", "badip.txt") + on("sWB", "127.0.0.1", "badwb.txt")
            + run("--password-device", "wrong", "gAdmin", "127.0.0.1", "x.txt") + run("--password-device", "wrong", "gAP", "127.0.0.1");
      assertTrue(out.contains("java.io.IOException: 400E400Not a value for ipAddress: 300.1.1.1"), out);
      assertTrue(out.contains("java.io.IOException: 400E400cookies takes true or false."), out);
      assertTrue(out.contains("java.io.IOException: 401E401Wrong device password."), out);
      assertTrue(out.contains("java.io.IOException: The device answered HTTP 401"), out);
   }

   @Test
   void appendVersusReplace() throws Exception {
      Configurator c = Configurator.create("127.0.0.1", "admin", "cpw");
      Properties one = new Properties();
      one.setProperty("a", "1");
      Properties two = new Properties();
      two.setProperty("b", "2");
      c.setConfiguration("merge", one);
      // Merge keeps a and adds b. The set that follows replaces the whole configuration.
      c.mergeConfiguration("merge", two);
      assertEquals("1", c.getConfiguration("merge").get("a"));
      assertEquals("2", c.getConfiguration("merge").get("b"));
      c.setConfiguration("merge", two);
      assertEquals("{b=2}", c.getConfiguration("merge").toString());
      // A configuration never set raises IOException instead of returning empty properties.
      assertThrows(IOException.class, () -> c.getConfiguration("absent"));
   }
}
