package talmefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CommandLineTest {

   /**
    * Usage and messages go to System.err. It is captured for one run and put back even when the
    * constructor throws.
    */
   static String run(String... args) throws Exception {
      PrintStream err = System.err;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      System.setErr(new PrintStream(out, true, "UTF-8"));
      try {
         new TalmeFen(args);
      } finally {
         System.setErr(err);
      }
      // Decoded as UTF-8, the same encoding the PrintStream writes.
      return out.toString("UTF-8");
   }

   /** Runs talmeFen with the device password option before the arguments. */
   static String runWithPassword(String password, String... args) throws Exception {
      // Two more slots for the option and its value, placed ahead of the caller's arguments.
      String[] all = new String[args.length + 2];
      all[0] = "--password-device";
      all[1] = password;
      System.arraycopy(args, 0, all, 2, args.length);
      return run(all);
   }

   @Test
   void usageAndVersion() throws Exception {
      // No arguments at all prints the same text as --help.
      String help = run();
      assertEquals(help, run("--help"));
      assertTrue(help.startsWith("talmeFen ver. 3.8.7"), help);
      for (Command c : Command.values()) {
         assertTrue(help.contains("\n   " + c.toString()), c.name());
      }
      for (CommandParameter p : CommandParameter.values()) {
         assertTrue(help.contains(p.toString()), p.name());
      }
      for (Option o : Option.values()) {
         assertTrue(help.contains(o.toString()), o.name());
      }
      assertTrue(help.contains("sAP DEVICE none|panel|pcscd|both"), help);
      // "\r" is stripped so the check also holds where lines end in "\r\n".
      assertEquals("talmeFen ver. 3.8.7\nRXOP ver. 2.6.0\n", run("--version").replace("\r", ""));
   }

   @Test
   void argumentErrors() {
      assertEquals("Command not recognized.",
            assertThrows(IllegalArgumentException.class, () -> run("noSuchCommand", "127.0.0.1")).getMessage());
      assertEquals("Not enough parameters.",
            assertThrows(IllegalArgumentException.class, () -> run("sMem", "127.0.0.1", "64")).getMessage());
      assertEquals("Not enough parameters.",
            assertThrows(IllegalArgumentException.class, () -> run("lApps")).getMessage());
      assertEquals("Max threads must be an integer.",
            assertThrows(IllegalArgumentException.class, () -> run("--max-threads", "x", "gDev", "127.0.0.1")).getMessage());
      assertEquals("Number of max threads must be greater than zero.",
            assertThrows(IllegalArgumentException.class, () -> run("--max-threads", "0", "gDev", "127.0.0.1")).getMessage());
      // As the last argument, --max-threads has no value after it.
      assertEquals("No max threads specified.",
            assertThrows(IllegalArgumentException.class, () -> run("gDev", "127.0.0.1", "--max-threads")).getMessage());
      assertEquals("Unrecognized argument for sAP command.",
            assertThrows(IllegalArgumentException.class, () -> run("sAP", "127.0.0.1", "all")).getMessage());
   }
}
