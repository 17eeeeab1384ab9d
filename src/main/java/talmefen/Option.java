/*
 * Defines the command-line options, each with its flag word, an argument placeholder that is empty
 * for flags taking none, and a help description. getOption maps a typed word to its constant by
 * exact match, and toString and toStringAll build the options section of the help with the same
 * 24-column padding used for parameters.
 */
package talmefen;

// ---- The options of the command line, each with its word, argument and description.
public enum Option {

   DEBUG           ("--debug",           "",  "Writes a log file for each device (DEBUG level)."),
   CVM_CACHE       ("--cvm-cache",       "",  "Caches the CVM bundles unpacked for a device."),
   HELP            ("--help",            "",  "Prints this help."),
   LOCK_OFF        ("--lock-off",        "",  "Does not lock the device while a command runs."),
   MAX_THREADS     ("--max-threads",     "N", "Runs the command on up to N devices at once (default 5)."),
   NO_FALL_BACK    ("--no-fall-back",    "",  "Does not retry over HTTP when HTTPS fails."),
   PASSWORD_DEVICE ("--password-device", "P", "The device (administrator) password."),
   PASSWORD_REMOTE ("--password-remote", "P", "The remote installation password."),
   SSL             ("--ssl",             "",  "Uses HTTPS, with the trust store resources/cacerts."),
   SSL_CERTLESS    ("--ssl-certless",    "",  "Uses HTTPS without checking the device certificate."),
   VERSION         ("--version",         "",  "Prints the talmeFen and RXOP versions.");

   private final String        word;
   private final String        argument;
   private final String        description;


   private Option(String word, String argument, String description) {
      this.word = word;
      this.argument = argument;
      this.description = description;
   }   // ---- Constructor.


   // ---- The option named by word, or null.
   public static Option getOption(String word) {
      // Returns null for an unknown or null word, since equals is called on the constant's word;
      // matching is exact, so --Debug finds nothing.
      Option result = null;
      Option[] options = values();
      for (int i=0; i<options.length; i++) {
         if (options[i].word.equals(word)) {
            result = options[i];
            break;
         }
      }
      return result;
   }   // ---- getOption().


   @Override
   public String toString() {
      // The argument is added only when it is not empty, so --max-threads N, 15 characters, gets 9
      // spaces of padding while --debug, 7 characters, gets 17.
      String s = word + ("".equals(argument) ? "" : " " + argument);
      while (s.length() < 24) {
         s += ' ';
      }
      return s + description;
   }   // ---- toString().


   // ---- Every option, one a line, for the help.
   public static String toStringAll() {
      // Heading, then one padded line per option in declaration order, each three spaces in.
      String all = "OPTIONS:";
      Option[] options = values();
      for (int i=0; i<options.length; i++) {
         all += "\n   " + options[i].toString();
      }
      return all;
   }   // ---- toStringAll().

}   // ---- Option.
