package talmefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talmefen.CommandLineTest.run;
import static talmefen.PackBuilder.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ricoh.rxop.rxinst.AppZipFileException;

/** The local commands, on packs and files built in repository/ of the tests' working folder. */
class PacksTest {

   static final File REPO = new File("repository");

   @BeforeAll
   static void buildRepository() throws Exception {
      REPO.mkdirs();
      // listFiles is null when the folder cannot be listed. Old files are removed so the counts
      // the tests assert hold.
      for (File f : REPO.listFiles() == null ? new File[0] : REPO.listFiles()) {
         f.delete();
      }
      // Writes repository/ and the sibling apps/ folder.
      PackBuilder.main(new String[] { REPO.getPath() });
      new File("broken").mkdirs();
      // A .zip file that is not a zip archive, for the AppZipFileException case.
      Files.writeString(new File("broken", "notes.zip").toPath(), "not a zip");
   }

   @Test
   void listCvm() throws Exception {
      String all = run("lCVM");
      // a current-key pack and a legacy-key pack, in version order, prerequisites by device name
      assertTrue(all.indexOf("version: 4.10.01") < all.indexOf("version: 4.24.05"), all);
      assertTrue(all.contains("pack version: 4.24.05-p1\nprerequisite: Aficio MP C3003/imagio MP C3003: D0A15500:1.02\n"), all);
      assertTrue(all.contains("prerequisite: SP C840DN/IPSiO SP C840: M0A05510:2.00"), all);
      String found = run("lCVM", "4.24");
      assertTrue(found.contains("file-name: cvm-4.24.05.zip") && !found.contains("4.10.01"), found);
      assertTrue(run("lCVM", "repository/cvm-4.10.01.zip").contains("---- CVM ----\nfile-name: cvm-4.10.01.zip"));
      assertTrue(run("lCVM", "9.99").startsWith("No CVMs found matching search string."));
   }

   @Test
   void listCvmDevices() throws Exception {
      assertTrue(run("lCVMDev", "4.24.05").contains("devices:\nAficio MP C3003\nAficio MP C3503\nimagio MP C3003\nimagio MP C3503\n"));
      // a device known only from the pack's own device spec
      assertTrue(run("lCVMDev", "repository/cvm-5.01.00.zip").contains("devices:\nAficio MP C3003\nIM 9000\nRICOH IM 9000\nimagio MP C3003\n"));
      assertTrue(run("lCVMDev", "9.99").startsWith("talmeFen: No RXOP CVM Pack loaded"));
   }

   @Test
   void listAp() throws Exception {
      // 1.9 is listed before 1.10, so versions sort by number, not as text.
      assertTrue(run("lAP").contains("versions:\n1.9\n1.10\n"));
      assertTrue(run("lAPDev", "1.10").contains("devices:\nAficio MP C3003\nIPSiO SP C840\nSP C840DN\nimagio MP C3003\n"));
      assertTrue(run("lAPDev", "2.0").startsWith("talmeFen: No RXOP AP Pack loaded for AP version."));
   }

   @Test
   void listFw() throws Exception {
      String all = run("lFW");
      assertTrue(all.startsWith("Firmwares found: 2") && all.contains("D0A15500C (module System, version 1.06, file system.fw)"), all);
      assertTrue(run("lFW", "5600").startsWith("Firmwares found: 1\nfws[0]: D0A15600B"));
      assertTrue(run("lFW", "repository/system.fw").startsWith("fw: D0A15500C"));
      assertTrue(run("lFW", "XYZ").startsWith("No firmwares found matching search string."));
   }

   @Test
   void listSp() throws Exception {
      assertTrue(run("lSP").contains("sp[8]: SP7-401-001\n"));
      assertTrue(run("lSP", "sp7").startsWith("1 ServiceProgram found matching search string.\nsps[0]: SP7-401-001\n"));
      assertTrue(run("lSP", "none").startsWith("No ServiceProgram found"));
   }

   @Test
   void listApps() throws Exception {
      String apps = run("lApps", "apps");
      assertTrue(apps.contains("file-name: print.zip\nproduct ID: 1100002\nname: printer\ntype: servlet\nversion: 1.2\n"
            + "vendor: Talme\nauto-run: true\ncvm-version: 4.24\ninstall-dest: sd\nwork-dir: /sd/work/printer\n"), apps);
      assertTrue(apps.contains("---- Application [1] ----\nfile-name: scan.zip\nproduct ID: 1100001"), apps);
      // An AP pack holds no .dalp entry, so no application is found in it.
      assertTrue(run("lApps", "repository/ap-1.9.zip").startsWith("talmeFen: No applications found."));
      assertThrows(AppZipFileException.class, () -> run("lApps", "broken/notes.zip"));
   }

   @Test
   void updateKeepsTheDeviceList() throws Exception {
      File saved = new File("resources", "devices.csv");
      // Deleted so the file read afterwards can only be the one "update" writes.
      saved.delete();
      run("update");
      String list = Files.readString(saved.toPath());
      assertTrue(list.contains("Z9Z9,7F01,MFP,RICOH IM 9000,IM 9000"), list);
      assertTrue(list.contains("D0A1,3A10,MFP,imagio MP C3003,Aficio MP C3003"), list);
      assertFalse(list.contains("#"), list);
      assertEquals(6, list.split("\n").length);
   }
}
