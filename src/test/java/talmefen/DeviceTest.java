package talmefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talmefen.CommandLineTest.run;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ricoh.rxop.rxinst.RicohJavaDevice;
import standin.StandInDevice;

/** The device jobs of RicohJavaDevice, against stand-in devices on 127.0.0.1 and 127.0.0.2. */
class DeviceTest {

   /**
    * Started once for the whole class, so a change one test makes on a device (remote password,
    * running applications, settings) is still there for the tests that follow.
    */
   static StandInDevice one, two;

   @BeforeAll
   static void startDevices() throws Exception {
      one = new StandInDevice("127.0.0.1", "secret", "r1").start();
      two = new StandInDevice("127.0.0.2", "other", "r2").start();
   }

   @AfterAll
   static void stopDevices() {
      one.stop();
      two.stop();
   }

   /**
    * The RicohJavaDevice options are static, so each test puts them back for the next one: plain
    * HTTP, fall-back allowed, and neither a trust store file nor the trust store property.
    */
   @AfterEach
   void resetOptions() {
      RicohJavaDevice.setUseHttps(false);
      RicohJavaDevice.setCertlessHttps(false);
      RicohJavaDevice.setAllowHttpFallBack(true);
      new File("resources", "cacerts").delete();
      System.clearProperty("javax.net.ssl.trustStore");
   }

   static String on(String... args) throws Exception {
      String[] all = new String[args.length + 2];
      all[0] = "--password-remote";
      all[1] = "r1";
      System.arraycopy(args, 0, all, 2, args.length);
      return CommandLineTest.runWithPassword("secret", all);
   }

   @Test
   void deviceInformation() throws Exception {
      String info = on("gDev", "127.0.0.1");
      assertTrue(info.startsWith("talmeFen -- Device Info [127.0.0.1]\nModel: RICOH MP C3003\nType: MFP\nArch: ARM\n"
            + "Panel type: PANEL_SMART\nCVM version: 4.20.00\nCVM custom code: 0000\nSerial number: 3100R000001\n"
            + "Destination: EXP\nLanguage: en\nLocation: Lab 2\nWeb Service Http: true\nWeb Service Https: true\n"), info);
      // The first sMem asks for a 999 MB heap, outside 16 to 256, and is refused. The second sets
      // 128 MB, which gMem reports as 128 * 1024 * 1024 = 134217728 bytes.
      String memory = on("sMem", "127.0.0.1", "999", "64") + on("sMem", "127.0.0.1", "128", "1024") + on("gMem", "127.0.0.1");
      assertTrue(memory.contains("RxopException: [127.0.0.1] Heap size must be between 16 and 256 MB."), memory);
      assertTrue(memory.contains("Heap: 128 MB \n") && memory.contains("Stack: 1024 Kb \n") && memory.contains("Heap(Total): 134217728 bytes"), memory);
   }

   @Test
   void deviceSettings() throws Exception {
      Files.writeString(new File("eff.txt").toPath(), "AutoUpdate=on\nJavaVMTimeout=90\n");
      Files.writeString(new File("bad-eff.txt").toPath(), "NoSuchFunction=1\n");
      String eff = on("sEFF", "127.0.0.1", "eff.txt") + on("sEFF", "127.0.0.1", "bad-eff.txt") + on("gEFF", "127.0.0.1");
      assertTrue(eff.contains("No such extended feature function: NoSuchFunction"), eff);
      assertTrue(eff.contains("AutoUpdate=on") && eff.contains("JavaVMTimeout=90"), eff);
      String web = on("sWeb", "127.0.0.1", "false", "true") + on("gDev", "127.0.0.1");
      assertTrue(web.contains("Web Service Http: false\nWeb Service Https: true"), web);
      // a new remote password: the old one no longer starts applications
      String pw = on("passwd", "127.0.0.1", "r9") + on("start", "127.0.0.1", "1000002")
            + run("--password-device", "secret", "--password-remote", "r9", "passwd", "127.0.0.1", "r1");
      // The third run uses r9 to set the password back to r1. Without it, every later on() call,
      // which always sends r1, would be refused.
      assertTrue(pw.contains("msg: Remote password changed.") && pw.contains("1000002: Wrong remote password."), pw);
      assertTrue(on("reboot", "127.0.0.1").contains("msg: Device rebooted."));
      assertTrue(on("cancel", "127.0.0.1").contains("msg: No operation to cancel."));
   }

   @Test
   void applications() throws Exception {
      // 1000002 is started twice, so the second start must report that it is already running.
      String out = on("stopAll", "127.0.0.1") + on("start", "127.0.0.1", "1000002") + on("start", "127.0.0.1", "1000002")
            + on("autoStart", "127.0.0.1", "1000002", "set") + on("priority", "127.0.0.1", "1000001", "set")
            + on("stop", "127.0.0.1", "7777777");
      assertTrue(out.contains("1000002: Application 1000002 is running already."), out);
      assertTrue(out.contains("7777777: Application 7777777 is not installed."), out);
      String more = on("gAppsMore", "127.0.0.1");
      assertTrue(more.contains("Product ID: 1000002\nName: WebPortal\nVersion: 2.1.0\nType: servlet\nState: ACTIVE\n"
            + "Vendor: RICOH\nPriority: NORMAL\nAuto run: true\n"), more);
      assertTrue(more.contains("Product ID: 1000001\nName: ScanTool\nVersion: 1.0.3\nType: xlet\nState: INACTIVE\n"
            + "Vendor: RICOH\nPriority: HIGH\n"), more);
      assertTrue(on("gAppsLess", "127.0.0.1").contains("   1000001\t\tScanTool\n   1000002\t\tWebPortal\n"));
      String servlets = on("gServlets", "127.0.0.1");
      assertTrue(servlets.contains("1000002") && !servlets.contains("1000001"), servlets);
      // The first startAll starts the only inactive application, 1000001. The second run then
      // finds none left.
      assertTrue(on("startAll", "127.0.0.1").contains("[127.0.0.1] Starting: 1000001"));
      assertTrue(on("startAll", "127.0.0.1").contains("[127.0.0.1] No inactive applications."));
   }

   @Test
   void activationIsRefused() throws Exception {
      Files.writeString(new File("license.txt").toPath(), "1000001 KEY-1\n5555555 KEY-2\n");
      Files.writeString(new File("blank-license.txt").toPath(), "\n\n");
      String out = on("activate", "127.0.0.1", "license.txt");
      assertTrue(out.contains("id: 1000001\nupdated: ") && out.contains("title: Activation refused\nsummary: The licence could not be validated."), out);
      assertTrue(out.contains("id: 5555555\n") && out.contains("summary: The application is not installed."), out);
      String blank = on("activate", "127.0.0.1", "blank-license.txt");
      // A licence file of blank lines still yields one result, and it is reported as an exception.
      assertTrue(blank.startsWith("RxopException: [127.0.0.1]\n -- result[0] -- \n") && blank.contains("Summary: The licence file holds no licence."), blank);
      assertTrue(on("deactivate", "127.0.0.1", "1000001").contains("msg: Application 1000001 deactivated."));
   }

   @Test
   void wrongPasswordAndHttpsFallBack() throws Exception {
      assertTrue(run("--password-device", "wrong", "gDev", "127.0.0.1").startsWith("RxopException: [127.0.0.1] Wrong device password."));
      // no trust store: HTTPS fails on the self-signed certificate, and the passwords are not sent again over HTTP
      String untrusted = on("--ssl", "gAppsLess", "127.0.0.1");
      assertTrue(untrusted.startsWith("talmeFen: No trust store loaded") && untrusted.contains("RxopException: [127.0.0.1] HTTPS request failed")
            && !untrusted.contains("falling back to HTTP") && !untrusted.contains("WebPortal"), untrusted);
      String noFallBack = on("--ssl", "--no-fall-back", "gAppsLess", "127.0.0.1");
      assertTrue(noFallBack.startsWith("talmeFen: No trust store loaded") && noFallBack.contains("RxopException: [127.0.0.1] HTTPS request failed"), noFallBack);
      RicohJavaDevice.setAllowHttpFallBack(true);
      // with the device's certificate in resources/cacerts, HTTPS holds
      one.writeTrustStore(new File("resources", "cacerts"));
      String trusted = on("--ssl", "--no-fall-back", "gAppsLess", "127.0.0.1");
      assertTrue(trusted.startsWith("talmeFen: trust store loaded.") && trusted.contains("1000001\t\tScanTool") && !trusted.contains("HTTPS failed"), trusted);
      // --ssl left HTTPS switched on. It is cleared so the next run's HTTPS comes from
      // --ssl-certless alone.
      RicohJavaDevice.setUseHttps(false);
      String certless = on("--ssl-certless", "--no-fall-back", "gAppsLess", "127.0.0.1");
      assertFalse(certless.contains("HTTPS failed"), certless);
   }

   @Test
   void devicesFile() throws Exception {
      Files.writeString(new File("devices.txt").toPath(), "127.0.0.1 r1 secret\n127.0.0.2 r2 other\n127.0.0.2 r2 wrong\n");
      String out = run("--max-threads", "2", "gAppsLess", "devices.txt");
      // Only two lines of devices.txt carry correct passwords. The count of "App List" headers is
      // the number of pieces minus one, so it must be 2, and the third line must fail on its
      // password.
      assertEquals(2, out.split("App List \\[127.0.0.[12]\\]\n   Product ID").length - 1, out);
      assertTrue(out.contains("RxopException: [127.0.0.2] Wrong device password."), out);
   }
}
