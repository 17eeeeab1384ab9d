/*
 * Defines every command-line command as a constant that bundles its command word, the RxopModule
 * that runs it, whether it runs against devices, its mandatory and optional CommandParameter lists
 * and a one-line description. findCommand maps a typed word back to its constant by scanning the
 * constants in declaration order. minArgs counts the arguments a command needs. toString and
 * toStringAll render the commands section of the help from the same data. The declaration order
 * below is the order in which commands appear in the help, and it would also decide which constant
 * findCommand returns if two shared a word.
 */
package talmefen;

// ---- The commands, each with its word, module, parameters and description.
public enum Command {

   /**
    * Local commands, with remote false, come first and take no DEVICE, so here minArgs is 1 + 1 =
    * 2: the command word and the APP_FILE.
    */
   LIST_APPS ("lApps", RxopModule.RXINST, false,
      new CommandParameter[] {CommandParameter.APP_FILE}, new CommandParameter[] {},
      "Lists the applications in an archive or folder."),
   /**
    * With both parameter arrays empty, minArgs is 1, the command word alone, and toString prints
    * only the word above the description.
    */
   LIST_AP ("lAP", RxopModule.RXINST, false,
      new CommandParameter[] {}, new CommandParameter[] {},
      "Lists the versions of the AP packs in repository/."),
   LIST_AP_DEVICES ("lAPDev", RxopModule.RXINST, false,
      new CommandParameter[] {CommandParameter.AP_VERSION}, new CommandParameter[] {},
      "Lists the devices that an AP pack supports."),
   /**
    * An empty mandatory list with one optional parameter renders in the help as lCVM
    * [SEARCH|FILE], and minArgs stays 1 because optional parameters are never counted.
    */
   LIST_CVM ("lCVM", RxopModule.RXINST, false,
      new CommandParameter[] {}, new CommandParameter[] {CommandParameter.CVM_SEARCH},
      "Lists the CVM packs in repository/, or one pack."),
   LIST_CVM_DEVICES ("lCVMDev", RxopModule.RXINST, false,
      new CommandParameter[] {CommandParameter.CVM_PACK}, new CommandParameter[] {},
      "Lists the devices that a CVM pack supports."),
   /**
    * LIST_FW and LIST_SP are the local commands handled outside RXINST, by RXFW and RXSP
    * respectively.
    */
   LIST_FW ("lFW", RxopModule.RXFW, false,
      new CommandParameter[] {}, new CommandParameter[] {CommandParameter.FW_SEARCH},
      "Lists the firmware files in repository/, or one file."),
   LIST_SP ("lSP", RxopModule.RXSP, false,
      new CommandParameter[] {}, new CommandParameter[] {CommandParameter.SP_SEARCH},
      "Lists the service programs."),
   /**
    * UPDATE is remote yet lists no DEVICE parameter, so its minArgs is 1; each remote constant
    * after it lists DEVICE first.
    */
   UPDATE ("update", RxopModule.RXINST, true,
      new CommandParameter[] {}, new CommandParameter[] {},
      "Updates the list of supported devices from the packs in repository/."),
   /**
    * From here each remote command puts DEVICE first, so a DEVICE-only command such as this one
    * needs 1 + 1 = 2 arguments.
    */
   GET_DEVICE ("gDev", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Prints the device information."),
   GET_MEMORY ("gMem", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Prints the memory settings."),
   /**
    * Three mandatory parameters give minArgs 1 + 3 = 4, as in sMem DEVICE HEAP STACK, where the
    * parameter help gives HEAP in MB and STACK in Kb.
    */
   SET_MEMORY ("sMem", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.HEAP, CommandParameter.STACK}, new CommandParameter[] {},
      "Sets the heap and stack sizes."),
   GET_EXTENDED_FEATURE_FUNCTIONS ("gEFF", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Prints the extended feature functions."),
   SET_EXTENDED_FEATURE_FUNCTIONS ("sEFF", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.SETTINGS_FILE}, new CommandParameter[] {},
      "Sets the extended feature functions."),
   PASSWD ("passwd", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.NEW_PASSWORD}, new CommandParameter[] {},
      "Changes the remote installation password."),
   /**
    * HTTP and HTTPS share the word true|false, so the help line reads sWeb DEVICE true|false
    * true|false and only the position tells the two values apart.
    */
   UPDATE_WEB_SETTINGS ("sWeb", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.HTTP, CommandParameter.HTTPS}, new CommandParameter[] {},
      "Turns the web service over HTTP and HTTPS on or off."),
   REBOOT ("reboot", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Reboots the device."),
   CANCEL ("cancel", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Cancels the operation running on the device."),
   GET_APPS ("gApps", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Lists the installed applications."),
   GET_APPS_MORE ("gAppsMore", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Lists the installed applications in detail."),
   GET_APPS_LESS ("gAppsLess", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Lists the product IDs and names of the installed applications."),
   GET_SERVLETS ("gServlets", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Lists the installed servlets."),
   GET_XLETS ("gXlets", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Lists the installed xlets."),
   START ("start", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.PID}, new CommandParameter[] {},
      "Starts an application."),
   STOP ("stop", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.PID}, new CommandParameter[] {},
      "Stops an application."),
   START_ALL ("startAll", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Starts every inactive application."),
   STOP_ALL ("stopAll", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Stops every active application."),
   /**
    * The optional SET flag is shown as [set|unset] after the mandatory words; minArgs counts only
    * the command word, DEVICE and PID, giving 3.
    */
   AUTO_START ("autoStart", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.PID}, new CommandParameter[] {CommandParameter.SET},
      "Sets or unsets the auto start of an application."),
   PRIORITY ("priority", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.PID}, new CommandParameter[] {CommandParameter.SET},
      "Sets or unsets the priority of an application."),
   ACTIVATE ("activate", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.LICENSE_FILE}, new CommandParameter[] {},
      "Activates the applications of a licence file."),
   DEACTIVATE ("deactivate", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.PID}, new CommandParameter[] {},
      "Deactivates an application."),
   INSTALL ("install", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.APP_FILE}, new CommandParameter[] {},
      "Installs applications, then reboots the device."),
   INSTALL_START ("installStart", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.APP_FILE}, new CommandParameter[] {},
      "Installs and starts applications."),
   STOP_INSTALL ("stopInstall", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.APP_FILE}, new CommandParameter[] {},
      "Stops the running applications, then installs them."),
   UPDATE_APP ("updateApp", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.APP_FILE}, new CommandParameter[] {},
      "Updates installed applications."),
   /**
    * FORCE is optional on each uninstall variant, so uninstall DEVICE PID needs 3 arguments and
    * the help line ends in [force].
    */
   UNINSTALL ("uninstall", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.PID}, new CommandParameter[] {CommandParameter.FORCE},
      "Uninstalls an application."),
   UNINSTALL_ALL ("uninstallAll", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {CommandParameter.FORCE},
      "Uninstalls every application."),
   STOP_UNINSTALL ("stopUninstall", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.PID}, new CommandParameter[] {CommandParameter.FORCE},
      "Stops an application, then uninstalls it."),
   STOP_UNINSTALL_ALL ("stopUninstallAll", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {CommandParameter.FORCE},
      "Stops and uninstalls every application."),
   GET_CVMS ("gCVMs", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Lists the CVM packs in repository/ that the device supports."),
   /**
    * Two optional flags render as [save] [overwrite] in array order; minArgs is 1 + 2 = 3, and a
    * full call such as updateCVM DEVICE CVM_VERSION save overwrite has 5 arguments.
    */
   UPDATE_CVM ("updateCVM", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.CVM_VERSION}, new CommandParameter[] {CommandParameter.SAVE, CommandParameter.OVERWRITE},
      "Updates the CVM of the device."),
   INSTALL_AP ("installAP", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.AP_VERSION}, new CommandParameter[] {CommandParameter.PCSCD},
      "Installs an AP pack."),
   UNINSTALL_AP ("uninstallAP", RxopModule.RXINST, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Uninstalls the AP pack."),
   /**
    * The RXCONF commands start here; like the RXINST ones they are all remote and take DEVICE
    * first.
    */
   GET_CONF ("gConf", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.CONF_ID}, new CommandParameter[] {},
      "Prints a configuration."),
   SET_CONF ("sConf", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.CONF_ID, CommandParameter.CONF_FILE}, new CommandParameter[] {},
      "Sets a configuration from a file."),
   /**
    * Takes FILE, the parameter for a file the command writes, where WRITE_CONF_FILE below takes
    * CONF_FILE as input; the FILE in the description is that parameter word.
    */
   READ_CONF_FILE ("rConfFile", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.CONF_ID, CommandParameter.FILE}, new CommandParameter[] {},
      "Reads a configuration file into FILE."),
   WRITE_CONF_FILE ("wConfFile", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.CONF_ID, CommandParameter.CONF_FILE}, new CommandParameter[] {},
      "Writes a configuration file."),
   GET_AP ("gAP", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Prints the AP settings."),
   SET_AP ("sAP", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.AP_OPTION}, new CommandParameter[] {},
      "Sets the AP settings."),
   PUT_AUTH_MSG ("pAuthMsg", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.AUTH_MSG_FILE}, new CommandParameter[] {},
      "Puts the authentication message."),
   GET_AUTH_MSG ("gAuthMsg", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Gets the authentication message into resources/auth-msg/IP/."),
   DELETE_AUTH_MSG ("dAuthMsg", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Deletes the authentication message."),
   PUT_CAC_CONF ("pCacConf", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.CAC_CONF_FILE}, new CommandParameter[] {},
      "Puts the CAC configuration."),
   GET_CAC_CONF ("gCacConf", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Gets the CAC configuration into resources/cac-config/IP/."),
   /**
    * The settings readers from here on pair DEVICE with FILE for output, while their setters take
    * SETTINGS_FILE as input.
    */
   GET_ADMIN_SETTINGS ("gAdmin", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.FILE}, new CommandParameter[] {},
      "Reads the administrator account settings into FILE."),
   GET_ADMIN_AUTH_SETTINGS ("gAdminAuth", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.FILE}, new CommandParameter[] {},
      "Reads the administrator authentication settings into FILE."),
   SET_ADMIN_AUTH_SETTINGS ("sAdminAuth", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.SETTINGS_FILE}, new CommandParameter[] {},
      "Sets the administrator authentication settings."),
   GET_DATE_TIME_SETTINGS ("gDateTime", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.FILE}, new CommandParameter[] {},
      "Reads the date and time settings into FILE."),
   GET_INTERFACE_SETTINGS ("gInterface", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.FILE}, new CommandParameter[] {},
      "Reads the interface settings into FILE."),
   GET_IPV4_SETTINGS ("gIPv4", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.FILE}, new CommandParameter[] {},
      "Reads the IPv4 settings into FILE."),
   SET_IPV4_SETTINGS ("sIPv4", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.SETTINGS_FILE}, new CommandParameter[] {},
      "Sets the IPv4 settings."),
   GET_SNMP_SETTINGS ("gSNMP", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.FILE}, new CommandParameter[] {},
      "Reads the SNMP settings into FILE."),
   SET_SNMP_SETTINGS ("sSNMP", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.SETTINGS_FILE}, new CommandParameter[] {},
      "Sets the SNMP settings."),
   GET_STATUS_SETTINGS ("gStatus", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.FILE}, new CommandParameter[] {},
      "Reads the status settings into FILE."),
   GET_WEB_BROWSER_NX_SETTINGS_SPECS ("gWBSpecs", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Prints the WebBrowser NX settings specifications."),
   SET_WEB_BROWSER_NX_SETTINGS ("sWB", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.SETTINGS_FILE}, new CommandParameter[] {},
      "Sets the WebBrowser NX settings."),
   GET_WEB_BROWSER_NX_SHORTCUT_SPECS ("gWBShortcutSpecs", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {},
      "Prints the WebBrowser NX shortcut specifications."),
   ADD_WEB_BROWSER_NX_SHORTCUT ("addWBShortcut", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.SETTINGS_FILE}, new CommandParameter[] {},
      "Adds a WebBrowser NX shortcut."),
   REMOVE_WEB_BROWSER_NX_SHORTCUT ("rmWBShortcut", RxopModule.RXCONF, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.SETTINGS_FILE}, new CommandParameter[] {},
      "Removes a WebBrowser NX shortcut."),
   /**
    * PROTOCOL is optional and renders as [http|ftp|sftp]; the parameter help gives http as the
    * default.
    */
   GET_FW ("gFW", RxopModule.RXFW, true,
      new CommandParameter[] {CommandParameter.DEVICE}, new CommandParameter[] {CommandParameter.PROTOCOL},
      "Lists the firmware modules of the device."),
   UPDATE_FW ("updateFW", RxopModule.RXFW, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.PART_NUMBER}, new CommandParameter[] {CommandParameter.PROTOCOL},
      "Updates a firmware module from repository/."),
   /**
    * Four arguments in all, gSP DEVICE ACL_FILE SP_NAME, so minArgs is 4.
    */
   GET_SP ("gSP", RxopModule.RXSP, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.ACL_FILE, CommandParameter.SP_NAME}, new CommandParameter[] {},
      "Prints the value of a service program."),
   /**
    * SET_SP has the longest mandatory list, four parameters, so minArgs is 1 + 4 = 5; the
    * semicolon closes the constants.
    */
   SET_SP ("sSP", RxopModule.RXSP, true,
      new CommandParameter[] {CommandParameter.DEVICE, CommandParameter.ACL_FILE, CommandParameter.SP_NAME, CommandParameter.SP_VALUE}, new CommandParameter[] {},
      "Sets the value of a service program.");

   /**
    * The exact, case-sensitive token that findCommand compares with String.equals and that
    * toString prints first.
    */
   private final String             word;
   /**
    * Package-private, so other classes in talmefen can read it directly without a getter; it names
    * the RxopModule that handles the command.
    */
   final RxopModule                 module;
   /**
    * Set independently of params: UPDATE is remote with an empty params array, so DEVICE being
    * present and this flag can differ.
    */
   final boolean                    remote;             // ---- runs against devices
   /**
    * Order matters, since toString prints these words in this order and minArgs adds their count
    * to the command word.
    */
   private final CommandParameter[] params;             // ---- mandatory parameters
   /**
    * Shown in brackets after the mandatory words and left out of minArgs; every constant passes an
    * array, empty when there are none, so the loops in toString can always read its length.
    */
   private final CommandParameter[] optionalParams;
   /**
    * The text toString prints on its own indented line under the usage.
    */
   private final String             description;


   /**
    * Called once per constant when the enum is initialised; the arrays are kept by reference, not
    * copied.
    */
   private Command(String word, RxopModule module, boolean remote,
                   CommandParameter[] params, CommandParameter[] optionalParams, String description) {
      this.word = word;
      this.module = module;
      this.remote = remote;
      this.params = params;
      this.optionalParams = optionalParams;
      this.description = description;
   }   // ---- Constructor.


   // ---- The command word and its mandatory parameters (the device among them).
   public int minArgs() {
      // Example: SET_SP has four mandatory parameters, so 1 + 4 = 5; optional parameters and
      // options are not counted, so the value is a lower bound on the arguments a command line
      // carries.
      return 1 + params.length;
   }   // ---- minArgs().


   // ---- The command named by word, or null.
   public static Command findCommand(String word) {
      // Stays null when nothing matches, including when word is null, because equals is called on
      // the constant's word and returns false for a null argument.
      Command result = null;
      // values() returns a fresh copy of the constants array on each call, in declaration order.
      Command[] commands = values();
      for (int i=0; i<commands.length; i++) {
         // The match is case-sensitive: gapps finds nothing, while gApps finds GET_APPS.
         if (commands[i].word.equals(word)) {
            result = commands[i];
            // break keeps the first match in declaration order; the words declared here are all
            // distinct, so at most one can match.
            break;
         }
      }
      return result;
   }   // ---- findCommand().


   /**
    * Overriding toString means printing a constant gives its help entry rather than its name;
    * name() still returns the constant identifier, and valueOf still expects it.
    */
   @Override
   public String toString() {
      // Builds the usage from the word, then each mandatory parameter word, then each optional one
      // in brackets; for AUTO_START this gives autoStart DEVICE PID [set|unset].
      String s = word;
      for (int i=0; i<params.length; i++) {
         s += " " + params[i].getWord();
      }
      for (int i=0; i<optionalParams.length; i++) {
         s += " [" + optionalParams[i].getWord() + "]";
      }
      // The newline and nine spaces put the description on its own line, six columns further in
      // than the usage, which toStringAll starts three spaces in.
      return s + "\n         " + description;
   }   // ---- toString().


   // ---- Every command with its parameters, for the help.
   public static String toStringAll() {
      // Starts with the heading and adds one entry per constant in declaration order, each on a
      // new line three spaces in; the result has no trailing newline.
      String all = "COMMANDS:";
      Command[] commands = values();
      for (int i=0; i<commands.length; i++) {
         all += "\n   " + commands[i].toString();
      }
      return all;
   }   // ---- toStringAll().

}   // ---- Command.
