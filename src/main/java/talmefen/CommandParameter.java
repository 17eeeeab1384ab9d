/*
 * Lists every parameter the commands can take, each as a constant holding the word shown in a
 * command's usage line and a description for the parameters table. Command.toString prints
 * parameter words through getWord, while toString and toStringAll format the parameters section
 * with each word padded to a 24-character column. Several constants share a word, such as HTTP and
 * HTTPS or CVM_SEARCH and FW_SEARCH, so a word does not identify a single constant.
 */
package talmefen;

// ---- The parameters that the commands take, each with its description for the help.
public enum CommandParameter {

   DEVICE          ("DEVICE",          "IP address of the device, or a devices file: one device a line, IP [REMOTE_PASSWORD [DEVICE_PASSWORD]]."),
   APP_FILE        ("APP_FILE",        "An SDK/J application archive, or a folder of them."),
   FILE            ("FILE",            "A file that the command writes."),
   LICENSE_FILE    ("LICENSE_FILE",    "The licence file of the applications to activate."),
   PID             ("PID",             "Product ID of an application."),
   /**
    * Words with a bar, such as set|unset, list the literal choices the descriptions name, rather
    * than a placeholder.
    */
   SET             ("set|unset",       "set sets the flag; without it the flag is unset."),
   FORCE           ("force",           "Uninstalls even an application in use."),
   HEAP            ("HEAP",            "Heap size in MB."),
   STACK           ("STACK",           "Stack size in Kb."),
   NEW_PASSWORD    ("NEW_PASSWORD",    "The new device password."),
   HTTP            ("true|false",      "Web service over HTTP on or off."),
   HTTPS           ("true|false",      "Web service over HTTPS on or off."),
   SETTINGS_FILE   ("SETTINGS_FILE",   "A file of settings, one KEY=VALUE a line."),
   AP_VERSION      ("AP_VERSION",      "Version of an AP pack in repository/."),
   PCSCD           ("pcscd",           "Installs the AP pack with pcscd."),
   CVM_VERSION     ("CVM_VERSION",     "Version of a CVM pack in repository/."),
   SAVE            ("save",            "Keeps the CVM settings."),
   OVERWRITE       ("overwrite",       "Overwrites the CVM even at the same version."),
   CVM_SEARCH      ("SEARCH|FILE",     "Part of a CVM version, or a CVM pack file."),
   CVM_PACK        ("CVM_VERSION|FILE","Version of a CVM pack in repository/, or a CVM pack file."),
   FW_SEARCH       ("SEARCH|FILE",     "Part of a firmware part number, or a firmware file."),
   SP_SEARCH       ("SEARCH",          "Part of a service program name."),
   CONF_ID         ("CONF_ID",         "Name of a configuration on the device."),
   CONF_FILE       ("CONF_FILE",       "A configuration file, one KEY=VALUE a line."),
   AUTH_MSG_FILE   ("AUTH_MSG_FILE",   "The authentication message file, named disp_msg1.txt."),
   CAC_CONF_FILE   ("CAC_CONF_FILE",   "The CAC configuration file, named va.conf."),
   AP_OPTION       ("none|panel|pcscd|both", "The AP services to enable."),
   PROTOCOL        ("http|ftp|sftp",   "The protocol for firmware (default http)."),
   PART_NUMBER     ("PART_NUMBER",     "Part number of a firmware file in repository/."),
   ACL_FILE        ("ACL_FILE",        "A file whose first line is the ACL token."),
   SP_NAME         ("SP_NAME",         "Name of a service program."),
   SP_VALUE        ("VALUE",           "The new value of the service program.");

   /**
    * Printed both in command usage lines and at the start of this constant's help line.
    */
   private final String        word;
   private final String        description;


   private CommandParameter(String word, String description) {
      this.word = word;
      this.description = description;
   }   // ---- Constructor.


   /**
    * Returns the bare word with no padding, which is what Command.toString puts into usage lines.
    */
   public String getWord() {
      return word;
   }   // ---- getWord().


   @Override
   public String toString() {
      String s = word;
      // Pads to 24 characters so descriptions line up, for example DEVICE, 6 characters, gets 18
      // spaces; the longest word here, none|panel|pcscd|both, is 21, so every word gets at least
      // one space.
      while (s.length() < 24) {
         s += ' ';
      }
      return s + description;
   }   // ---- toString().


   // ---- Every parameter, one a line, for the help.
   public static String toStringAll() {
      // Heading, then one padded line per constant in declaration order, each three spaces in, so
      // a shared word such as true|false appears on two lines with different descriptions.
      String all = "PARAMETERS:";
      CommandParameter[] params = values();
      for (int i=0; i<params.length; i++) {
         all += "\n   " + params[i].toString();
      }
      return all;
   }   // ---- toStringAll().

}   // ---- CommandParameter.
