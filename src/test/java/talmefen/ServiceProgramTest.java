package talmefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talmefen.CommandLineTest.run;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ricoh.rxop.rxsp.SPManager;
import ricoh.rxop.rxsp.SPValue;
import ricoh.rxop.rxsp.ServiceProgram;
import standin.StandInDevice;

/** get-sp and set-sp through SPManager, against a stand-in device on 127.0.0.1 with ACL token tok1. */
class ServiceProgramTest {

   /**
    * Started once for all tests; the device accepts only the ACL token tok1.
    */
   static StandInDevice device;

   @BeforeAll
   static void startDevice() throws Exception {
      device = new StandInDevice("127.0.0.1", "spw", "", "tok1").start();
      // The second line tests that only the first line of acl.txt is read as the token;
      // bad-acl.txt holds a token the device refuses.
      Files.writeString(new File("acl.txt").toPath(), "tok1\nsecond line ignored\n");
      Files.writeString(new File("bad-acl.txt").toPath(), "tok2\n");
   }

   @AfterAll
   static void stopDevice() {
      device.stop();
   }

   @Test
   void getAndSet() throws Exception {
      // The stored bytes are the serial "3100R000001" in ASCII, zero-padded, shown after the colon
      // as text.
      assertTrue(run("gSP", "127.0.0.1", "acl.txt", "SP5-811-001").contains("SP[0]: SP5-811-001 -> 3331303052303030303031000000000000:3100R000001\n"));
      // The name is given in lower case, yet the message shows it in upper case.
      String set = run("sSP", "127.0.0.1", "acl.txt", "sp7-401-001", "123456");
      assertTrue(set.contains("msg: SP7-401-001 set to 123456."), set);
      // 123456 is 0x1E240, written as four bytes: 0001E240.
      assertTrue(run("gSP", "127.0.0.1", "acl.txt", "SP7-401-001").contains("SP[0]: SP7-401-001 -> 0001E240:123456\n"));
      run("sSP", "127.0.0.1", "acl.txt", "SP5-812-001", "0120-555");
      // The eight ASCII bytes of "0120-555" plus twelve zero bytes make twenty bytes, the length
      // that 12345678901234567890 fills below.
      assertTrue(run("gSP", "127.0.0.1", "acl.txt", "SP5-812-001").contains("-> 303132302D353535000000000000000000000000:0120-555\n"));
      // A refused token is reported per service program, not thrown.
      assertTrue(run("gSP", "127.0.0.1", "bad-acl.txt", "SP5-113-001").contains("SP[0]: SP5-113-001 -> java.io.IOException: HTTP 403: The ACL is refused."));
      assertTrue(run("sSP", "127.0.0.1", "bad-acl.txt", "SP5-113-001", "1").contains("SP: SP5-113-001 -> java.io.IOException: HTTP 403"));
      // An unknown name fails before any request is sent.
      assertEquals("SP9-999 not recognized.", assertThrows(IllegalArgumentException.class, () -> run("gSP", "127.0.0.1", "acl.txt", "SP9-999")).getMessage());
   }

   @Test
   void valuesFollowTypeAndSize() throws Exception {
      SPManager.setUseLogging(false);
      SPManager manager = SPManager.create("127.0.0.1");
      ArrayList<ServiceProgram> programs = new ArrayList<ServiceProgram>();
      programs.add(ServiceProgram.getServiceProgram("SP5-113-001"));
      programs.add(ServiceProgram.getServiceProgram("SP5-828-050"));
      programs.add(ServiceProgram.getServiceProgram("SP5-812-001"));
      java.util.List<SPValue> values = manager.getSPData("tok1", programs);
      SPValue counter = values.get(0), address = values.get(1), phone = values.get(2);
      // 255 is the largest value that fits one byte, so 256 is refused.
      counter.setValue("255");
      assertEquals("FF", counter.toString());
      assertTrue(assertThrows(IllegalArgumentException.class, () -> counter.setValue("256")).getMessage().contains("does not fit"));
      assertThrows(IllegalArgumentException.class, () -> counter.setValue("-1"));
      assertThrows(IllegalArgumentException.class, () -> counter.setValue("two"));
      address.setValue("0xC0A80001");
      assertEquals("0xC0A80001", address.toDisplayString());
      assertThrows(IllegalArgumentException.class, () -> address.setValue("C0A800"));
      phone.setValue("12345678901234567890");
      assertEquals("12345678901234567890", phone.toDisplayString());
      assertThrows(IllegalArgumentException.class, () -> phone.setValue("123456789012345678901"));
   }
}
