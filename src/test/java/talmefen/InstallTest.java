package talmefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talmefen.CommandLineTest.run;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInDevice;

/** Installing applications, CVM and AP packs, against a stand-in device on 127.0.0.1. */
class InstallTest {

   /**
    * An instance field that is started anew before each test, so every test sees the device's
    * initial applications 1000001 and 1000002.
    */
   StandInDevice device;

   @BeforeAll
   static void buildRepository() throws Exception {
      PacksTest.buildRepository();
   }

   @BeforeEach
   void startDevice() throws Exception {
      device = new StandInDevice("127.0.0.1", "pw", "").start();
      // Deleted so the log assertions see only this test's entries.
      new File("logs/127.0.0.1/install.log").delete();
   }

   @AfterEach
   void stopDevice() {
      device.stop();
   }

   static String on(String... args) throws Exception {
      return CommandLineTest.runWithPassword("pw", args);
   }

   @Test
   void installApplications() throws Exception {
      // "apps" is the folder next to repository/ that PackBuilder.main fills with scan.zip
      // (1100001) and print.zip (1100002).
      String out = on("installStart", "127.0.0.1", "apps");
      assertTrue(out.startsWith("talmeFen -- Number of applications found: 2"), out);
      assertTrue(out.contains("msg: Application 1100001 installed.") && out.contains("msg: Application 1100002 started."), out);
      String apps = on("gAppsMore", "127.0.0.1");
      assertTrue(apps.contains("Product ID: 1100001\nName: scanner\nVersion: 1.2\nType: xlet\nState: ACTIVE\nVendor: Talme\n"), apps);
      // the installation log records each application with its destination and files
      String log = Files.readString(new File("logs/127.0.0.1/install.log").toPath());
      assertTrue(log.contains("INSTALL 1100002 /sd/apps printer.jar \n") && log.contains("INSTALL 1100001 /sd/apps scanner.jar \n"), log);
      // a running application is not installed over: stopInstall stops it first
      assertTrue(on("install", "127.0.0.1", "apps/print.zip").contains("1100002: Application 1100002 is running: stop it first."));
      String again = on("stopInstall", "127.0.0.1", "apps/print.zip");
      assertTrue(again.contains("[127.0.0.1] Stopping: 1100002") && again.contains("msg: Application 1100002 installed."), again);
      assertTrue(on("updateApp", "127.0.0.1", "apps/scan.zip").contains("1100001: Application 1100001 is running: stop it first."));
      assertTrue(on("stop", "127.0.0.1", "1100001").contains("stopped"));
      assertTrue(on("updateApp", "127.0.0.1", "apps/scan.zip").contains("msg: Application 1100001 updated."));
      // install reboots the device: auto-run applications start
      assertTrue(on("install", "127.0.0.1", "apps/scan.zip").contains("msg: Device rebooted."));
      assertTrue(on("gAppsMore", "127.0.0.1").contains("Product ID: 1100002\nName: printer\nVersion: 1.2\nType: servlet\nState: ACTIVE\n"));
   }

   @Test
   void uninstallApplications() throws Exception {
      // The first uninstall is refused because the application is running. With force it is
      // removed, and the third uninstall then finds nothing. 4242 was never on the device.
      String out = on("uninstall", "127.0.0.1", "1000001") + on("uninstall", "127.0.0.1", "1000001", "force")
            + on("uninstall", "127.0.0.1", "1000001") + on("stopUninstall", "127.0.0.1", "4242");
      assertTrue(out.contains("1000001: Application 1000001 is running: stop it, or uninstall with force."), out);
      assertTrue(out.contains("msg: Application 1000001 uninstalled.") && out.contains("1000001: Application 1000001 is not installed."), out);
      assertTrue(out.contains("[127.0.0.1] App 4242 not found on device."), out);
      on("start", "127.0.0.1", "1000002");
      assertTrue(on("stopUninstallAll", "127.0.0.1").contains("[127.0.0.1] Stopping: 1000002"));
      assertTrue(on("gApps", "127.0.0.1").contains("No applications installed"));
      assertTrue(Files.readString(new File("logs/127.0.0.1/install.log").toPath()).contains("NOTE UNINSTALL 1000002"));
      String installed = on("install", "127.0.0.1", "apps");
      // the device reboots once, after the last application
      assertEquals(installed.indexOf("msg: Device rebooted."), installed.lastIndexOf("msg: Device rebooted."), installed);
      // The single reboot message must come after the last "installed." line.
      assertTrue(installed.lastIndexOf("installed.") < installed.indexOf("msg: Device rebooted."), installed);
      String all = on("uninstallAll", "127.0.0.1", "force");
      assertTrue(all.contains("Uninstalling: 1100001") && all.contains("Uninstalling: 1100002"), all);
   }

   @Test
   void updateCvm() throws Exception {
      // 5.01.00 lists the device but needs firmware D0A15500 at 1.10 (the device has 1.05); 4.10.01 (legacy key) needs none
      assertTrue(on("gCVMs", "127.0.0.1").contains("Supported CVMs [127.0.0.1]\n4.10.01\n4.24.05\n\n"));
      String out = on("--cvm-cache", "updateCVM", "127.0.0.1", "4.24.05", "save") + on("gDev", "127.0.0.1");
      assertTrue(out.contains("msg: CVM 4.24.05 updated.") && out.contains("CVM version: 4.24.05\n"), out);
      // Without "overwrite", an older version is refused. The next line forces it.
      assertTrue(on("updateCVM", "127.0.0.1", "4.10.01").contains("CVM 4.24.05 is installed: 4.10.01 is not newer"));
      out = on("updateCVM", "127.0.0.1", "4.10.01", "overwrite") + on("gDev", "127.0.0.1");
      assertTrue(out.contains("msg: CVM 4.10.01 overwritten.") && out.contains("CVM version: 4.10.01\n"), out);
      assertTrue(on("updateCVM", "127.0.0.1", "5.01.00").contains("CVM 5.01.00 does not support this device."));
   }

   @Test
   void installAp() throws Exception {
      // The first uninstallAP runs before any AP pack is installed, so the output starts with its
      // exception. Pack 1.9 lists only device D147.
      String out = on("uninstallAP", "127.0.0.1") + on("installAP", "127.0.0.1", "1.9") + on("installAP", "127.0.0.1", "1.10", "pcscd")
            + on("uninstallAP", "127.0.0.1");
      assertTrue(out.startsWith("RxopException: [127.0.0.1] No AP pack is installed."), out);
      assertTrue(out.contains("AP pack 1.9 does not support this device."), out);
      assertTrue(out.contains("msg: AP pack 1.10 installed with pcscd.") && out.endsWith("msg: AP pack uninstalled.\n"), out);
   }
}
