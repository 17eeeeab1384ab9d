/*
 * Runs a command-line tool that reads options and a command from the program arguments, then
 * either runs the command locally against package files or sends it to one or more network
 * devices. The constructor calls processOptions, which sets logging, HTTPS, lock and password
 * state and gathers the non-option arguments into cmdArgs. Command.findCommand then picks the
 * command, and executeCommand dispatches it. Remote commands pass through initParams, which checks
 * the arguments and stores them in instance fields, and through createDeviceList, which builds the
 * target list. Each device then runs as one CommandExecutor task on a fixed thread pool. The tasks
 * read the fields that initParams set, report through display and the update callback, and count
 * down a latch that the main thread waits on before returning.
 */
package talmefen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.Level;

import ricoh.rxop.rxcommon.DeviceInfo;
import ricoh.rxop.rxcommon.DeviceInfoList;
import ricoh.rxop.rxcommon.RxopException;
import ricoh.rxop.rxconf.AdminAccountSettings;
import ricoh.rxop.rxconf.AdminAuthSettings;
import ricoh.rxop.rxconf.Configurator;
import ricoh.rxop.rxconf.DateTimeSettings;
import ricoh.rxop.rxconf.IPv4Settings;
import ricoh.rxop.rxconf.InterfaceSettings;
import ricoh.rxop.rxconf.SnmpSettings;
import ricoh.rxop.rxconf.StatusSettings;
import ricoh.rxop.rxfw.FirmwareDeviceException;
import ricoh.rxop.rxfw.FirmwareFile;
import ricoh.rxop.rxfw.FirmwareFileException;
import ricoh.rxop.rxfw.RicohDeviceFirmware;
import ricoh.rxop.rxfw.RicohFwDevice;
import ricoh.rxop.rxinst.APZipPackage;
import ricoh.rxop.rxinst.APZipPackageException;
import ricoh.rxop.rxinst.AppZipFile;
import ricoh.rxop.rxinst.AppZipFileException;
import ricoh.rxop.rxinst.CvmZipPackage;
import ricoh.rxop.rxinst.CvmZipPackageException;
import ricoh.rxop.rxinst.RicohJavaDevice;
import ricoh.rxop.rxinst.RicohJavaDeviceApp;
import ricoh.rxop.rxinst.RicohJavaDeviceAppActivationResult;
import ricoh.rxop.rxinst.RicohJavaDeviceAppType;
import ricoh.rxop.rxinst.RxopDebugException;
import ricoh.rxop.rxsp.ByteArray;
import ricoh.rxop.rxsp.SPManager;
import ricoh.rxop.rxsp.SPValue;
import ricoh.rxop.rxsp.ServiceProgram;

/**
 * Implements Observer so that one instance can be registered on each device, configurator,
 * firmware and SP manager object created in CommandExecutor.run; progress messages from all worker
 * threads arrive in update.
 */
public class TalmeFen implements Observer  {
   
   private final String        VERSION = "3.8.7"; 
   /**
    * These four strings are the only arguments initParams accepts for SET_AP, and
    * CommandExecutor.run maps each one to an enable or disable pair for panel-service and pcscd.
    */
   private final String        AP_OPTION_NONE = "none";
   private final String        AP_OPTION_PANEL = "panel";
   private final String        AP_OPTION_PCSCD = "pcscd";
   private final String        AP_OPTION_BOTH = "both";
   /**
    * PUT_AUTH_MSG and PUT_CAC_CONF reject files with any other final name, and the GET and DELETE
    * commands use the same names for the local copies they keep under resources.
    */
   private final String        DISPLAY_MESSAGE_FILENAME = "disp_msg1.txt";
   private final String        CAC_CONF_FILENAME = "va.conf";
   /**
    * A relative path, resolved against the working directory at run time; every AP, CVM and
    * firmware package lookup in this class loads from it.
    */
   private final File          repository;

   /**
    * Holds the non-option arguments in their original order: index 0 is the command name, index 1
    * the device IP or devices file for remote commands, and later indexes are the command
    * parameters read by initParams.
    */
   private String[]            cmdArgs;

   /**
    * Stays null when processOptions prints help or version, because the constructor then never
    * looks up a command.
    */
   private Command             command;
   /**
    * Filled by createDeviceList; its size sets the latch count in executeCommand.
    */
   private List<Device>        devList;
   /**
    * Size of the worker pool in executeCommand; the max threads option replaces the default and
    * rejects any value below 1.
    */
   private int                 maxThreads;

   /**
    * Filled by initParams for INSTALL, INSTALL_START, STOP_INSTALL and UPDATE_APP, and by the
    * local LIST_APPS command; each worker then walks this same array in order.
    */
   private AppZipFile[]        azfs;                // ---- loaded from the application file parameter
   private APZipPackage        apPack;              // ---- in repository directory
   private String              apOption;            // ---- AP_OPTION (none | panel | pcscd | both)
   private String              pid;                 // ---- Application Product ID
   private CvmZipPackage       cvmPack;             // ---- in repository directory
   private String              heapSetting;
   private String              stackSetting;
   private String              newPassword;
   private String              confID;              // ---- configuration ID
   private File                paramFile;           // ---- file parameter (license, settings, message or configuration file)
   private boolean             allowReboot;         // ---- used with install(s)/update(s)
   private boolean             pcscd;
   private boolean             force;               // ---- used with uninstall(s)
   /**
    * Starts as true, but initParams overwrites it from hasCmdParam for AUTO_START and PRIORITY, so
    * a command line without the word set clears it.
    */
   private boolean             set;                 // ---- used with autostart and priority
   private boolean             save;                // ---- used with CVM update
   private boolean             overwrite;           // ---- used with CVM update
   private String              partNumber;          // ---- used with Firmware update
   private String              acl;                 // ---- used with Service Program
   private String              spString;            // ---- used with Service Program
   /**
    * Built by initParams with one service program for GET_SP and SET_SP; the local LIST_SP command
    * uses its own local list with the same name.
    */
   private ArrayList<ServiceProgram>  spList;       // ---- used with Service Program
   private String              spValue;             // ---- used with setSP() Service Program

   /**
    * Set by the debug option; besides library logging, it also raises the log level of each
    * worker's device object to DEBUG in CommandExecutor.run.
    */
   private boolean             debug;
   /**
    * Passed to setAllowDeviceLock for every RXINST device object; the lock-off option clears it
    * for the whole run.
    */
   private boolean             allowLock;
   /**
    * The passwords from the command-line options go only to a single device given by IP; entries
    * in a devices file carry their own passwords.
    */
   private String              pwdRemote;
   private String              pwdDevice;
   private boolean             http;                // ---- used with updateWebServiceSettings()
   private boolean             https;               // ---- used with updateWebServiceSettings()
   
   /**
    * Becomes true only when loadTruststore finds the cacerts file, so the constructor skips a
    * second load for remote SP commands once the SSL option has loaded it.
    */
   private boolean             trustStoreLoaded;

   
   public TalmeFen(String[] args)
      throws APZipPackageException, CvmZipPackageException,
             FirmwareFileException, IOException, AppZipFileException, 
             GeneralSecurityException, RxopException {
      
      // Relative to the current directory, so repository packages are found only when the tool is
      // started from the directory that holds the repository folder.
      repository = new File("repository");

      cmdArgs = null;

      command = null;
      devList = null;
      maxThreads = 5;

      azfs = null;                // ---- loaded from the application file parameter
      apPack = null;              // ---- in repository directory
      apOption = "";              // ---- AP_OPTION (none | panel | pcscd | both)
      pid = "";                   // ---- Application Product ID
      cvmPack = null;             // ---- in repository directory
      heapSetting = "";
      stackSetting = "";
      newPassword = "";
      confID = "";                // ---- configuration ID
      paramFile = null;           // ---- file parameter (license, settings, message or configuration file)
      allowReboot = false;        // ---- used with install(s)/update(s)
      pcscd = false;
      force = false;              // ---- used with uninstall(s)
      set = true;                 // ---- used with autostart and priority
      save = false;               // ---- used with CVM update 
      overwrite = false;          // ---- used with CVM update 
      partNumber = "";            // ---- used with Firmware Update command.
      acl = "";                   // ---- used with Service Program
      spString = "";              // ---- used with Service Program
      spList = null;              // ---- used with Service Program
      spValue = null;             // ---- used with setSP() Service Program

      debug = false;
      allowLock = true;
      pwdRemote = null;
      pwdDevice = null;
      http = false;               // ---- used with updateWebServiceSettings()
      https = false;              // ---- used with updateWebServiceSettings()
      trustStoreLoaded = false;
      
      
      
      // processOptions returns true when there were no arguments or when help or version was
      // printed; in that case no command is looked up or run.
      if (!processOptions(args)) {
         // ---- Process command and load Devices.
         command = Command.findCommand(cmdArgs[0]);
         if (command == null) {
            throw new IllegalArgumentException("Command not recognized.");
         }
         
         // Remote SP commands need the trust store even without the SSL option; the flag avoids
         // loading it twice and printing the status message twice.
         if (command.module == RxopModule.RXSP && command.remote &&
             !trustStoreLoaded) {
            loadTruststore(); // -- load truststore, unless already loaded by security option.
         }
         
         // Runs the whole command inside the constructor, so constructing the object is the same
         // as running the tool; main only measures the time around it.
         executeCommand();
      }
   }   // ---- Constructor.


   public void executeCommand()
      throws CvmZipPackageException, APZipPackageException,
             FirmwareFileException, IOException, AppZipFileException,
             GeneralSecurityException, RxopException {
      
      // Commands not flagged as remote only read local files and print, so they skip initParams,
      // the device list and the thread pool.
      if (!command.remote) {
         executeLocalCommand();

      } else if (command == Command.UPDATE) {
         // UPDATE is flagged as remote but takes no device list: it only calls the static device
         // support update and never reaches initParams.
         RicohJavaDevice.updateDeviceSupport();

      } else {
         // initParams must finish before any task is queued, because every CommandExecutor reads
         // the fields it sets, such as pid, azfs, paramFile and spList.
         initParams();
         devList = createDeviceList();
         Iterator<Device> ipIter = devList.iterator();
         
         // At most maxThreads devices are handled at the same time; with the default of 5 and a
         // list of 12 devices, 5 tasks start and each of the other 7 starts as soon as a thread
         // becomes free.
         ExecutorService execService = Executors.newFixedThreadPool(maxThreads);
         // One count per device; each CommandExecutor counts down in its finally block, so the
         // await below returns only after every task has ended, including tasks that threw.
         CountDownLatch latch = new CountDownLatch(devList.size());
         while (ipIter.hasNext()) {
            execService.execute(new CommandExecutor (ipIter.next(), command, latch, this));
         }
         
         try {
            // shutdown lets the queued tasks finish but refuses new ones; the latch, not the
            // executor, is what blocks this thread until all devices are done.
            execService.shutdown();
            latch.await();
         } catch (InterruptedException e1) {
            // If the wait is interrupted, the stack trace is printed and executeCommand returns
            // even though tasks may still be running.
            e1.printStackTrace();
         }
      }
   }   // ---- executeCommand().


   private boolean processOptions(String[] args) 
      throws IOException {
      
      // Becomes true when nothing more should run: no arguments at all, or help or version was
      // printed.
      boolean done = false;

      // Gathers, in order, each argument that does not start with two dashes; option values
      // consumed below are skipped and never land here.
      Vector<String> cmd = new Vector<String>();
      if (args.length == 0) {
         printHelp();
         done = true;

      } else {
         Option option = null;
         
         // Options that take a value advance i past that value, so the value is not also read as
         // part of the command.
         for (int i=0; i<args.length; i++) {
            if (args[i].startsWith("--")) {
               option = Option.getOption(args[i]);
               // Logging is switched on before later options are read, so the rest of the option
               // handling and the command itself can log.
               if (option == Option.DEBUG) {
                  debug = true;
                  RicohJavaDevice.setUseLogging(debug);
                  Configurator.setUseLogging(debug);
                  RicohFwDevice.setUseLogging(debug);
                  
               } else if (option == Option.CVM_CACHE) {
                  CvmZipPackage.enableCaching(true);
               
               } else if (option == Option.HELP) {
                  // Help and version stop the scan at once; any arguments after them are ignored
                  // and no command runs.
                  printHelp();
                  done = true;
                  break;
                  
               } else if (option == Option.LOCK_OFF) {
                  allowLock = false;
                  
               } else if (option == Option.MAX_THREADS) {
                  // The value must exist and must not start with a dash, so an input such as -1 is
                  // reported as no max threads specified rather than as a value below one.
                  if ((i+1 < args.length) && !args[i+1].startsWith("-")) {
                     try {
                        i++;
                        maxThreads = Integer.parseInt(args[i]);
                     } catch (NumberFormatException nfe) {
                        throw new IllegalArgumentException("Max threads must be an integer.");
                     }
                     // Zero is rejected here as well, so the pool size passed to
                     // newFixedThreadPool is always at least 1.
                     if (maxThreads < 1) {
                        throw new IllegalArgumentException("Number of max threads must be greater than zero.");
                     }
                  } else {
                     throw new IllegalArgumentException("No max threads specified.");
                  }

               } else if (option == Option.NO_FALL_BACK) {
                  RicohJavaDevice.setAllowHttpFallBack(false);
                  
               } else if (option == Option.PASSWORD_DEVICE) {
                  // args.length-1 < i+1 means the option was the last argument; a value starting
                  // with a dash is treated as the next option instead, so passwords given this way
                  // cannot begin with a dash.
                  if ((args.length-1 < i+1) || (args[i+1].startsWith("-"))) {
                     throw new IllegalArgumentException("No device password specified.");
                  }
                  // The pre-increment consumes the value, so the loop continues after it.
                  pwdDevice = args[++i];
                  
               } else if (option == Option.PASSWORD_REMOTE) {
                  if ((args.length-1 < i+1) || (args[i+1].startsWith("-"))) {
                     throw new IllegalArgumentException("No remote password specified.");
                  }
                  pwdRemote = args[++i];
                  
               } else if (option == Option.SSL) {
                  // Loads the local trust store first and then turns on HTTPS in all three library
                  // clients; if the store file is missing, only a warning is printed and HTTPS
                  // stays switched on.
                  loadTruststore();
                  RicohJavaDevice.setUseHttps(true);
                  Configurator.setUseSSL(true);
                  SPManager.setUseHttps(true);

               } else if (option == Option.SSL_CERTLESS) {
                  RicohJavaDevice.setCertlessHttps(true);
                  
               } else if (option == Option.VERSION) {
                  printVersion();
                  done = true;
                  break;
               }
               
            } else {
               // Any non-option argument, including command parameters such as file names and
               // flags like force or set, is kept in its original position.
               cmd.add(args[i]);
            }
         }
      }

      // Only when the run continues; after help or version, cmdArgs stays null and the logging
      // switches are left as they are.
      if (!done) {
         cmdArgs = cmd.toArray(new String[0]);
         // When not debugging, logging is switched off explicitly in all four library classes,
         // SPManager included, which the debug branch itself never enables.
         if (!debug) {
            Configurator.setUseLogging(debug);
            RicohFwDevice.setUseLogging(debug);
            RicohJavaDevice.setUseLogging(debug);
            SPManager.setUseLogging(debug);
         }
      }
      
      return done;
      
   }   // ---- processOptions().


   // ---- Command executed locally.
   private void executeLocalCommand() 
      throws CvmZipPackageException, APZipPackageException, 
             FirmwareFileException, IOException, AppZipFileException,
             GeneralSecurityException {
      
      // Runs commands that touch no device. The count is compared against the whole cmdArgs array,
      // command name included, and the branches below read cmdArgs[1] only for commands that
      // require it.
      if (command.minArgs() > cmdArgs.length) {
         throw new IllegalArgumentException("Not enough parameters.");

      } else if (command == Command.LIST_APPS) {
         // cmdArgs[1] is a file or directory of application packages; each application found is
         // printed as a block headed by its index in the loaded array.
         File f = new File(cmdArgs[1]);
         azfs = AppZipFile.Load(f);
         if (azfs.length < 1) {
            display("talmeFen: No applications found."); 
            
         } else {
            StringBuffer messageBuffer = new StringBuffer();
            messageBuffer.append("talmeFen -- App List\n");
            for (int i=0; i<azfs.length; i++) {
               messageBuffer.append("---- Application [" + i + "] ----" + "\n");
               messageBuffer.append("file-name: " + azfs[i].getFileName() + "\n");
               messageBuffer.append("product ID: " + azfs[i].getProductID() + "\n");
               messageBuffer.append("name: " + azfs[i].getName() + "\n");
               messageBuffer.append("type: " + azfs[i].getType() + "\n");
               messageBuffer.append("version: " + azfs[i].getVersion() + "\n");
               messageBuffer.append("vendor: " + azfs[i].getVendor() + "\n");
               messageBuffer.append("auto-run: " + azfs[i].getAutoRun() + "\n");
               messageBuffer.append("cvm-version: " + azfs[i].getCvmVersion() + "\n");
               messageBuffer.append("install-dest: " + azfs[i].getInstallDestination() + "\n");
               messageBuffer.append("work-dir: " + azfs[i].getWorkDir() + "\n");
            }
            display(messageBuffer.toString());
         }

      } else if (command == Command.LIST_AP) {
         // Lists the versions of all AP packs in the repository, sorted by the packages' own
         // natural order.
         APZipPackage[] apzps = APZipPackage.Load(repository);
         if (apzps.length > 0) {
            Arrays.sort(apzps);
            display("talmeFen: RXOP AP Packs loaded for versions:");
            for (int i=0; i<apzps.length; i++) {
               display(apzps[i].getVersion());
            }
         } else {
            display("talmeFen: No RXOP AP Packs loaded.");
         }

      } else if (command == Command.LIST_AP_DEVICES) {
         // Finds the pack by exact version match, then maps each supported device code to its DOM
         // and EXP names; empty names are skipped, and codes with no device info add nothing.
         String version = cmdArgs[1];
         APZipPackage target = getAPPack(version);
         if (target != null) {
            DeviceInfoList dil = DeviceInfoList.getInstance();
            Iterator<String> itr = target.getSupportedDevices().iterator();
            Vector<String> v = new Vector<String>();
            while (itr.hasNext()) {
               DeviceInfo di = dil.getDeviceInfoByDeviceCode(itr.next());
               if (di != null) {
                  String devicesDOM = di.getNamesDOM();
                  if (!"".equals(devicesDOM))
                     v.add(devicesDOM);
                  String devicesEXP = di.getNamesEXP();
                  if (!"".equals(devicesEXP))
                     v.add(devicesEXP);
               }
            }
            String[] list = v.toArray(new String[0]);
            // The names are sorted as plain strings, so a device's DOM and EXP names can end up
            // far apart in the output.
            Arrays.sort(list);
            display("talmeFen: RXOP AP Pack version supports the following list of devices:");
            for (int i=0; i<list.length; i++) {
               display(list[i]);
            }
         } else {
            display("talmeFen: No RXOP AP Pack loaded for AP version.");
         }

      } else if (command == Command.LIST_CVM) {
         
         // With a search argument that names an existing file or directory, only the first package
         // loaded from that path is shown; otherwise the argument becomes a version substring
         // filter over the repository.
         CvmZipPackage[] czps = null;
         String searchString = "";
         StringBuffer messageBuffer = null;
         
         if (cmdArgs.length >= 2) {
            searchString = cmdArgs[1];
            File searchFile = new File(searchString);
            if (searchFile.exists()) {
               czps = CvmZipPackage.Load(searchFile);
               if (czps.length == 0) {
                  display("No CVMs found matching search string.");
                  return;
               }
               
               messageBuffer = new StringBuffer();
               messageBuffer.append("talmeFen: RXOP CVM Pack loaded:" + "\n");
               messageBuffer.append("---- CVM ----" + "\n");
               messageBuffer.append("file-name: "+ czps[0].getFile().getName() + "\n");
               messageBuffer.append("version: "+ czps[0].getVersion() + "\n");
               String packVersion = czps[0].getPackVersion(); 
               if (!"".equals(packVersion)) {
                  messageBuffer.append("pack version: " + packVersion + "\n");
               }
               // Each prerequisite key starts with a device code before its first underscore: a
               // key such as AB12_x yields the code AB12, and a key with no underscore yields an
               // empty code.
               Hashtable prereqs = czps[0].getPrerequisites();
               Enumeration keys = prereqs.keys();
               if (!prereqs.isEmpty()) {
                  DeviceInfoList dil = DeviceInfoList.getInstance();
                  Vector<String> prereqDisps = new Vector<String>(); 
                  while (keys.hasMoreElements()) {
                     String key = (String)keys.nextElement();
                     int pos = key.indexOf('_');
                     String hexCode = (pos >= 0) ? key.substring(0, pos) : "";
                     DeviceInfo di = dil.getDeviceInfoByDeviceCode(hexCode);
                     // When no device info exists for the code, the raw code is printed where the
                     // EXP name would go and the DOM name is left empty.
                     String namesExp = (di != null) ? di.getNamesEXP() : hexCode;
                     String namesDom = (di != null) ? di.getNamesDOM() : "";
                     
                     String prereqDisp = "";
                     prereqDisp += "prerequisite: " + namesExp;
                     // The slash appears only when both names are non-empty; for EXP name X and
                     // DOM name Y the line reads prerequisite: X/Y: followed by the value stored
                     // under the key.
                     prereqDisp += ((!namesExp.equals("") && !namesDom.equals("")) ? "/" : "");
                     prereqDisp += namesDom;
                     prereqDisp += (": " + prereqs.get(key) + "\n");
                     
                     prereqDisps.add(prereqDisp);
                  }
                  String[] displays = prereqDisps.toArray(new String[0]);
                  // Hashtable enumeration has no defined order, so sorting the finished lines
                  // gives a stable listing ordered by device name.
                  Arrays.sort(displays);
                  for (int d=0; d<displays.length; d++) {
                     messageBuffer.append(displays[d]);
                  }
               }

               display(messageBuffer.toString());
               // Returns so the repository listing below is not printed as well.
               return;
            }
         }
         
         // Reached with no search argument, or when the argument is not an existing path and is
         // used as a version substring.
         czps = CvmZipPackage.Load(repository);
         if (czps.length == 0) {
            display("talmeFen: No RXOP CVM Packs loaded.");
            return;
         }
         
         if (!"".equals(searchString)) {
            // findCvm matches by substring, so a search for 1.2 also matches versions such as 11.2
            // or 1.20.
            czps = findCvm(searchString, czps);
            if (czps.length == 0) {
               display("No CVMs found matching search string.");
               return;
            }
         }
         // Sorting happens after filtering, so the indexes printed below refer to this sorted,
         // filtered array and not to the repository order.
         Arrays.sort(czps);
         
         messageBuffer = new StringBuffer();
         messageBuffer.append("talmeFen: RXOP CVM Packs loaded:" + "\n");
         for (int i=0; i<czps.length; i++) {
            messageBuffer.append("---- CVM [" + i + "] ----" + "\n");
            messageBuffer.append("file-name: "+ czps[i].getFile().getName() + "\n");
            messageBuffer.append("version: "+ czps[i].getVersion() + "\n");
            String packVersion = czps[i].getPackVersion(); 
            if (!"".equals(packVersion)) {
               messageBuffer.append("pack version: " + packVersion + "\n");
            }
            Hashtable prereqs = czps[i].getPrerequisites();
            Enumeration keys = prereqs.keys();
            if (!prereqs.isEmpty()) {
               DeviceInfoList dil = DeviceInfoList.getInstance();
               Vector<String> prereqDisps = new Vector<String>(); 
               while (keys.hasMoreElements()) {
                  String key = (String)keys.nextElement();
                  int pos = key.indexOf('_');
                  String hexCode = (pos >= 0) ? key.substring(0, pos) : "";
                  DeviceInfo di = dil.getDeviceInfoByDeviceCode(hexCode);
                  String namesExp = (di != null) ? di.getNamesEXP() : hexCode;
                  String namesDom = (di != null) ? di.getNamesDOM() : "";
                  
                  String prereqDisp = "";
                  prereqDisp += "prerequisite: " + namesExp;
                  prereqDisp += ((!namesExp.equals("") && !namesDom.equals("")) ? "/" : "");
                  prereqDisp += namesDom;
                  prereqDisp += (": " + prereqs.get(key) + "\n");
                  
                  prereqDisps.add(prereqDisp);
               }
               String[] displays = prereqDisps.toArray(new String[0]);
               Arrays.sort(displays);
               for (int d=0; d<displays.length; d++) {
                  messageBuffer.append(displays[d]);
               }
            }
         }

         display(messageBuffer.toString());

      } else if (command == Command.LIST_CVM_DEVICES) {
         // An existing path must load exactly one package; zero or several packages leave target
         // null and lead to the not-loaded message. Otherwise the argument is used as an exact
         // repository version.
         CvmZipPackage target = null;
         File targetFile = new File(cmdArgs[1]);
         if (targetFile.exists()) {
            CvmZipPackage[] czps = CvmZipPackage.Load(targetFile);
            if (czps.length == 1) {
               target = czps[0];
            }
            
         } else {
            target = getCVMPack(cmdArgs[1]);
         }
         if (target != null) {
            DeviceInfoList dil = DeviceInfoList.getInstance();
            Iterator<String> itr = target.getSupportedDevices().iterator();
            Vector<String> v = new Vector<String>();
            while (itr.hasNext()) {
               DeviceInfo di = dil.getDeviceInfoByDeviceCode(itr.next());
               if (di != null) {
                  String devicesDOM = di.getNamesDOM();
                  if (!"".equals(devicesDOM))
                     v.add(devicesDOM);
                  String devicesEXP = di.getNamesEXP();
                  if (!"".equals(devicesEXP))
                     v.add(devicesEXP);
               }
            }
            String[] list = v.toArray(new String[0]);
            Arrays.sort(list);
            display("talmeFen: RXOP CVM Pack version supports the following list of devices:");
            for (int i=0; i<list.length; i++) {
               display(list[i]);
            }
         } else {
            display("talmeFen: No RXOP CVM Pack loaded for specified SDK/J version.");
         }

      } else if (command == Command.LIST_FW) {
         
         // Follows the same rules as LIST_CVM: an existing path shows only its first firmware, and
         // any other argument filters the repository by part number substring.
         FirmwareFile[] loadedFws = null;
         String searchString = "";
         
         if (cmdArgs.length >= 2) {
            searchString = cmdArgs[1];
            File fwFile = new File(searchString);
            if (fwFile.exists()) {
               loadedFws = FirmwareFile.Load(fwFile);
               if (loadedFws.length == 0) {
                  display("No firmwares found matching search string.");
                  return;
               }
               // Prints only the first firmware even when the path holds several.
               display("fw: " + loadedFws[0].toString());
               return;
            }
         }
         
         loadedFws = FirmwareFile.Load(this.repository);
         if (loadedFws.length == 0) {
            display("talmeFen: No Firmware files loaded.");
            return;
         }
         
         if (!"".equals(searchString)) {
            // findFw returns an empty array rather than null, so the length check below is enough.
            loadedFws = findFw(searchString, loadedFws);
            if (loadedFws.length == 0) {
               display("No firmwares found matching search string.");
               return;
            }
         }
         
         display("Firmwares found: " + loadedFws.length);
         for (int i=0; i<loadedFws.length; i++) {
            display("fws["+i+"]: " + loadedFws[i].toString());
         }

      } else if (command == Command.LIST_SP) {
         
         // Needs no file; with no search term, every service program is printed with its index in
         // getAll order.
         ArrayList<ServiceProgram> spList = ServiceProgram.getAll();
         if (cmdArgs.length < 2) {
            ServiceProgram sp = null;
            for (int i=0; i<spList.size(); i++) {
               sp = spList.get(i);
               display("sp["+i+"]: " + sp.getName());
            }

         } else {
            String searchString = cmdArgs[1];
            // The search is tried as typed and in upper case, so a lower-case term still finds
            // upper-case names.
            ArrayList<ServiceProgram> spsFound = findSP(searchString, spList);
            if (spsFound.size() == 0) {
               display("No ServiceProgram found matching search string.");
             
            } else {
               display(spsFound.size() + " ServiceProgram found matching search string.");
               ServiceProgram sp = null;
               for (int i=0; i<spsFound.size(); i++) {
                  sp = spsFound.get(i);
                  display("sps["+i+"]: " + sp.getName());
               }
            }
         }
      }
   }   // ---- executeLocalCommand().

  
   /**
    * Builds the target list for remote commands; every device in it gets its own worker task.
    */
   private List<Device> createDeviceList () 
      throws IOException {
      
      ArrayList<Device> list = new ArrayList<Device>();
             
      // cmdArgs[1] is read as a devices file whenever a file or directory with that exact name
      // exists, and as a single device IP otherwise.
      if (isFile(cmdArgs[1])) {
         // ---- Create the list of devices from a Devices file.
         list.addAll(extractDevicesFromFile(cmdArgs[1]));
                
      } else {
         // ---- Create single device from command line parameters.
         Device d = new Device();
         // The option passwords may be null; they are stored as given and used only for this
         // single device.
         d.setIp(cmdArgs[1]);
         d.setPwdRemote(pwdRemote);
         d.setPwdDevice(pwdDevice);
         list.add(d);
      }
      
      return list;
      
   }   // ---- createDeviceList().
   
   
   /**
    * Checks the parameters of each remote command and stores them in fields before any worker
    * starts; index 2 onward holds command parameters because index 0 is the command and index 1
    * the target.
    */
   private void initParams() 
      throws APZipPackageException, CvmZipPackageException, IOException, AppZipFileException {
      
      // Same count check as for local commands, since executeCommand reaches here without passing
      // through executeLocalCommand.
      if (command.minArgs() > cmdArgs.length) {
         throw new IllegalArgumentException("Not enough parameters.");

      } else if (command == Command.ACTIVATE) {
         // A missing or zero-length license file fails here, before any device is contacted.
         paramFile = new File(cmdArgs[2]);
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing LICENSE_FILE.");
         }

      } else if (command == Command.AUTO_START) {
         pid = cmdArgs[2];
         // hasCmdParam checks every argument, so set is true only when the exact word set appears
         // somewhere; unset or any other word clears it.
         set = hasCmdParam("set"); // ---- true == set | false == unset

      } else if (command == Command.DEACTIVATE) {
         pid = cmdArgs[2];

      } else if (command == Command.INSTALL) {
         // All install-style commands load every application from the path and fail when none are
         // found, then force allowReboot to false so single installs never reboot by themselves.
         azfs = AppZipFile.Load(new File(cmdArgs[2]));
         if (azfs.length < 1) {
            throw new IllegalArgumentException("No applications found in: " + cmdArgs[2]);
         }
         display("talmeFen -- Number of applications found: " + azfs.length);
         allowReboot = false;

      } else if (command == Command.INSTALL_START) {
         azfs = AppZipFile.Load(new File(cmdArgs[2]));
         if (azfs.length < 1) {
            throw new IllegalArgumentException("No applications found in: " + cmdArgs[2]);
         }
         display("talmeFen -- Number of applications found: " + azfs.length);
         allowReboot = false;

      } else if (command == Command.PRIORITY) {
         pid = cmdArgs[2];
         set = hasCmdParam("set"); // ---- true == set | false == unset

      } else if (command == Command.START) {
         pid = cmdArgs[2];

      } else if (command == Command.STOP) {
         pid = cmdArgs[2];

      } else if (command == Command.STOP_INSTALL) {
         azfs = AppZipFile.Load(new File(cmdArgs[2]));
         if (azfs.length < 1) {
            throw new IllegalArgumentException("No applications found in: " + cmdArgs[2]);
         }
         display("talmeFen -- Number of applications found: " + azfs.length);
         allowReboot = false;

      } else if (command == Command.STOP_UNINSTALL) {
         pid = cmdArgs[2];
         // force is true only when the exact word force appears among the arguments; it is then
         // passed unchanged to every uninstall call.
         force = hasCmdParam("force"); // ---- true == force | false == unforce

      } else if (command == Command.STOP_UNINSTALL_ALL) {
         force = hasCmdParam("force"); // ---- true == force | false == unforce

      } else if (command == Command.UNINSTALL) {
         pid = cmdArgs[2];
         force = hasCmdParam("force"); // ---- true == force | false == unforce

      } else if (command == Command.UNINSTALL_ALL) {
         force = hasCmdParam("force"); // ---- true == force | false == unforce

      } else if (command == Command.UPDATE_APP) {
         azfs = AppZipFile.Load(new File(cmdArgs[2]));
         if (azfs.length < 1) {
            throw new IllegalArgumentException("No applications found in: " + cmdArgs[2]);
         }
         display("talmeFen -- Number of applications found: " + azfs.length);
         allowReboot = false;

      } else if (command == Command.INSTALL_AP) {
         // The AP pack is chosen by exact version; pcscd turns on when the word pcscd appears
         // anywhere in the arguments.
         apPack = getAPPack(cmdArgs[2]);
         if (apPack == null) {
            throw new IllegalArgumentException("No RXOP AP Pack loaded for specified version.");
         }
         pcscd = hasCmdParam("pcscd");

      } else if (command == Command.PASSWD) {
         newPassword = cmdArgs[2];

      } else if (command == Command.SET_MEMORY) {
         // Both values are kept as the text given and passed unchanged to updateMemorySettings.
         heapSetting = cmdArgs[2];
         stackSetting = cmdArgs[3];

      } else if (command == Command.UPDATE_CVM) {
         cvmPack = getCVMPack(cmdArgs[2]);
         if (cvmPack == null) {
            throw new IllegalArgumentException("No RXOP CVM Pack loaded for specified version.");
         }
         // save and overwrite are separate flags; in the worker, overwrite chooses overwriteCVM
         // instead of updateCVM, and save goes to whichever is called.
         save = hasCmdParam("save");
         overwrite = hasCmdParam("overwrite");

      } else if (command == Command.UPDATE_WEB_SETTINGS) {
         String httpParam  = cmdArgs[2];
         String httpsParam = cmdArgs[3];
         // Only the exact lower-case strings true and false are accepted, so TRUE or yes fail here
         // instead of being read as false.
         if (!"true".equals(httpParam) && !"false".equals(httpParam)) {
            throw new IllegalArgumentException("Parameter for HTTP not recognized.");
         }
         if (!"true".equals(httpsParam) && !"false".equals(httpsParam)) {
            throw new IllegalArgumentException("Parameter for HTTPS not recognized.");
         }
         http  = "true".equals(httpParam);
         https = "true".equals(httpsParam);
         
      } else if (command == Command.SET_EXTENDED_FEATURE_FUNCTIONS) {
         paramFile = new File(cmdArgs[2]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing SETTINGS_FILE.");
         }
         
      } else if (command == Command.ADD_WEB_BROWSER_NX_SHORTCUT) {
         paramFile = new File(cmdArgs[2]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing SETTINGS_FILE.");
         }
         
      } else if (command == Command.GET_ADMIN_SETTINGS) {
         // The GET settings commands take an output path that need not exist yet; storeHashtable
         // creates or replaces the file.
         paramFile = new File(cmdArgs[2]);      
         
      } else if (command == Command.GET_ADMIN_AUTH_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         
      } else if (command == Command.GET_CONF) {
         confID = cmdArgs[2];
      
      } else if (command == Command.GET_DATE_TIME_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         
      } else if (command == Command.GET_INTERFACE_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         
      } else if (command == Command.GET_IPV4_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         
      } else if (command == Command.GET_SNMP_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         
      } else if (command == Command.GET_STATUS_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         
      } else if (command == Command.PUT_AUTH_MSG) {
         paramFile = new File(cmdArgs[2]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing AUTH_MSG_FILE.");
         }
         // Only the final name is checked, so the file may sit in any directory as long as it is
         // named exactly as the constant.
         if (!DISPLAY_MESSAGE_FILENAME.equals(paramFile.getName())) {
            throw new IllegalArgumentException("AUTH_MSG_FILE must be named " + DISPLAY_MESSAGE_FILENAME + ".");
         }
         
      } else if (command == Command.PUT_CAC_CONF) {
         paramFile = new File(cmdArgs[2]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing CAC_CONF_FILE.");
         }
         if (!CAC_CONF_FILENAME.equals(paramFile.getName())) {
            throw new IllegalArgumentException("CAC_CONF_FILE must be named " + CAC_CONF_FILENAME + ".");
         }
         
      } else if (command == Command.READ_CONF_FILE) {
         confID = cmdArgs[2];
         // No existence check here, because READ_CONF_FILE writes to this path instead of reading
         // it.
         paramFile = new File(cmdArgs[3]);
         
      } else if (command == Command.REMOVE_WEB_BROWSER_NX_SHORTCUT) {
         paramFile = new File(cmdArgs[2]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing SETTINGS_FILE.");
         }

      } else if (command == Command.SET_ADMIN_AUTH_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing SETTINGS_FILE.");
         }
         
      } else if (command == Command.SET_AP) {
         apOption = cmdArgs[2];
         // Anything other than the four AP_OPTION strings is rejected, so the mapping in the
         // worker always sets both properties.
         if (!AP_OPTION_BOTH.equals(apOption) && !AP_OPTION_PANEL.equals(apOption) &&
             !AP_OPTION_PCSCD.equals(apOption) && !AP_OPTION_NONE.equals(apOption)) {
            throw new IllegalArgumentException("Unrecognized argument for sAP command.");
         }

      } else if (command == Command.SET_CONF) {
         confID = cmdArgs[2];
         paramFile = new File(cmdArgs[3]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing CONF_FILE.");
         }         
         
      } else if (command == Command.SET_IPV4_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing SETTINGS_FILE.");
         }         
         
      } else if (command == Command.SET_SNMP_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing SETTINGS_FILE.");
         }         
         
      } else if (command == Command.SET_WEB_BROWSER_NX_SETTINGS) {
         paramFile = new File(cmdArgs[2]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing SETTINGS_FILE.");
         }         
         
      } else if (command == Command.WRITE_CONF_FILE) {
         confID = cmdArgs[2];
         paramFile = new File(cmdArgs[3]);      
         if (!paramFile.exists() || (paramFile.length() < 1)) {
            throw new IllegalArgumentException("Missing CONF_FILE.");
         }         
         
      } else if (command == Command.GET_FW) {
         // -- Optional protocol parameter (1 = http, 2 = ftp, 3 = sftp)
         if(cmdArgs.length>2){
            // Only the exact words http, ftp and sftp call setProtocol; any other word leaves it
            // uncalled. setProtocol is static, so the choice applies to every worker.
            if(cmdArgs[2].equals("http")){
               RicohFwDevice.setProtocol(1);
            }
            
            if(cmdArgs[2].equals("ftp")){
               RicohFwDevice.setProtocol(2);
            }
            
            if(cmdArgs[2].equals("sftp")){
               RicohFwDevice.setProtocol(3);
            }
         }

      } else if (command == Command.UPDATE_FW) { 
         // partNumber must match a repository firmware part number exactly in the worker; unlike
         // LIST_FW, there is no substring search.
         partNumber = cmdArgs[2];
         // -- Contains the protocol used to download the update file
         if(cmdArgs.length>3){
            // The protocol word is read from index 3 here because the part number holds index 2.
            if(cmdArgs[3].equals("http")){
               RicohFwDevice.setProtocol(1);
            }
            
            if(cmdArgs[3].equals("ftp")){
               RicohFwDevice.setProtocol(2);
            }
            
            if(cmdArgs[3].equals("sftp")){
               RicohFwDevice.setProtocol(3);
            }
         }
         
      } else if (command == Command.GET_SP) { 
         // Only the first line of the ACL file is used, and zero-length files are rejected before
         // it is read.
         File aclFile = new File(cmdArgs[2]);      
         if (!aclFile.exists() || (aclFile.length() < 1)) {
            throw new IllegalArgumentException("Missing ACL_FILE.");
         }         
         acl = extractACL(aclFile);
         
         spString = cmdArgs[3];
         // An unknown service program name fails here, before any device is contacted; spList
         // always holds exactly one entry for GET_SP and SET_SP.
         ServiceProgram sp = ServiceProgram.getServiceProgram(spString);
         if (sp == null) {
            throw new IllegalArgumentException(spString +" not recognized.");
         }
         spList = new ArrayList<ServiceProgram>();
         spList.add(sp);
         
      } else if (command == Command.SET_SP) { 
         File aclFile = new File(cmdArgs[2]);      
         if (!aclFile.exists() || (aclFile.length() < 1)) {
            throw new IllegalArgumentException("Missing ACL_FILE.");
         }         
         acl = extractACL(aclFile);
         
         spString = cmdArgs[3];
         ServiceProgram sp = ServiceProgram.getServiceProgram(spString);
         if (sp == null) {
            throw new IllegalArgumentException(spString +" not recognized.");
         }
         spList = new ArrayList<ServiceProgram>();
         spList.add(sp);
         
         // The new value is kept as text; the worker applies it with SPValue.setValue after
         // reading the current value from the device.
         spValue = cmdArgs[4];
      }
      
   }   // ---- initParams().


   /**
    * Matches whole arguments exactly and with case, anywhere in cmdArgs, including the command
    * name at index 0 and the target at index 1.
    */
   private boolean hasCmdParam(String param) {
      boolean result = false;
      for (int i=0; i<cmdArgs.length; i++) {
         if (param.equals(cmdArgs[i])) {
            result = true;
            break;
         }
      }
      return result;
   }   // ---- hasCmdParam().

   
   /**
    * Called on worker threads by the observed library objects; each supported type is labelled by
    * its own address getter, and objects of any other type are ignored.
    */
   @Override
   public void update(Observable d, Object msg) {
      
      if (d instanceof RicohJavaDevice) {
         RicohJavaDevice device = (RicohJavaDevice)d;
         display("talmeFen -- "+ device.getIP() +" msg: "+ msg);
      
      } else if (d instanceof Configurator) {
         Configurator device = (Configurator)d;
         display("talmeFen -- "+ device.getMachine() +" msg: "+ msg);
         
      } else if (d instanceof RicohFwDevice) {
         RicohFwDevice device = (RicohFwDevice)d;
         display("talmeFen -- "+ device.getIP() +" msg: "+ msg);
         
      } else if (d instanceof SPManager) {
         SPManager device = (SPManager)d;
         display("talmeFen -- "+ device.getIP() +" msg: "+ msg);
      }
      
   }   // ---- update().


   /**
    * synchronized on this instance, so messages from different worker threads are printed one
    * whole message at a time to standard error.
    */
   private final synchronized void display(String s) {
      
      System.err.println(s);
      
   }   // ---- display().
   
   
   /**
    * Reads the devices file as UTF-8, one device per line, with whitespace-separated fields: the
    * IP, then optional remote and device passwords. Lines with no fields or more than three are
    * skipped.
    */
   private List<Device> extractDevicesFromFile (String fname) 
      throws IOException {

      List<Device> list = new ArrayList<Device>();
      File listFile = new File(fname);
      
      BufferedReader reader = null;
      try {
         reader = new BufferedReader(new InputStreamReader(new FileInputStream(listFile), "UTF-8"));
         String line = reader.readLine();
         StringTokenizer strTok = null;
         Device d = null;
         while (line != null) {
            strTok = new StringTokenizer(line);
            // Each branch consumes all of its tokens, which leaves countTokens at zero, so the
            // later checks on the same line cannot match as well.
            if (strTok.countTokens() == 1) {
               // ---- IP only available,
               d = new Device();
               d.setIp(strTok.nextToken());
               list.add(d);
            }
            if (strTok.countTokens() == 2) {
               // ---- IP and Remote password available,
               d = new Device();
               d.setIp(strTok.nextToken());
               d.setPwdRemote(strTok.nextToken());
               list.add(d);
            }
            if (strTok.countTokens() == 3) {
               // ---- IP, Remote password and Device password available,
               d = new Device();
               d.setIp(strTok.nextToken());
               d.setPwdRemote(strTok.nextToken());
               d.setPwdDevice(strTok.nextToken());
               list.add(d);
            }
            line = reader.readLine();
         }
      } finally {
         // The reader is closed even when reading fails; an exception from close is dropped so any
         // earlier exception still reaches the caller.
         if (reader != null) {
            try {
               reader.close();
            } catch (IOException e) {}
         }
      }
      
      return list;
      
   }   // ---- extractDevicesFromFile().
   
   
   /**
    * Reloads the repository on each call and returns the first package whose version equals the
    * argument exactly, or null when nothing matches or the repository is empty.
    */
   private CvmZipPackage getCVMPack(String version) 
      throws CvmZipPackageException {

      CvmZipPackage[] czps = CvmZipPackage.Load(repository);
      CvmZipPackage target = null;
      if (czps.length > 0) {
         for (int i=0; i<czps.length; i++) {
            if (version.equals(czps[i].getVersion())) {
               target = czps[i];
               break;
            }
         }
      }

      return target;
   }   // ---- getCVMPack.
   
   
   /**
    * Same lookup as getCVMPack for AP packs: exact version match, first hit wins, null when
    * absent.
    */
   private APZipPackage getAPPack(String version) 
      throws APZipPackageException {

      APZipPackage[] apzps = APZipPackage.Load(repository);
      APZipPackage target = null;
      if (apzps.length > 0) {
         for (int i=0; i<apzps.length; i++) {
            if (version.equals(apzps[i].getVersion())) {
               target = apzps[i];
               break;
            }
         }
      }

      return target;
   }   // ---- getAPPack.
   
   
   /**
    * Sets the JVM-wide default trust store system properties to resources/cacerts when that file
    * exists; they then apply to HTTPS connections the process opens afterwards, including those
    * from worker threads.
    */
   private void loadTruststore() {
      File cacerts = new File("resources", "cacerts");
      if (cacerts.exists()) {
         System.setProperty("javax.net.ssl.trustStore", cacerts.getAbsolutePath());
         System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
         System.err.println("talmeFen: trust store loaded. HTTPS supported.");
         trustStoreLoaded = true;
      } else {
         System.err.println("talmeFen: No trust store loaded. HTTPS not supported.");
         System.err.println("talmeFen: For HTTPS support, please load trust store.");
      }
   }   // ---- loadTruststore().
   
   /**
    * Substring match on version, keeping the input order; it returns an empty array rather than
    * null when nothing matches, which the caller's length check relies on.
    */
   private CvmZipPackage[] findCvm(String searchString, CvmZipPackage[] loadedCvms) {
      ArrayList<CvmZipPackage> cvmsFound = new ArrayList<CvmZipPackage>();
      for (int i=0; i<loadedCvms.length; i++) {
         if (loadedCvms[i].getVersion().indexOf(searchString) != -1) {
            cvmsFound.add(loadedCvms[i]);
         }
      }
      CvmZipPackage[] result;
      if (cvmsFound.size() == 0) {
         result = new CvmZipPackage[0];
      } else {
         result = cvmsFound.toArray(new CvmZipPackage[0]);
      }
      return result;
   }   // ---- findCvm().
   
   
   /**
    * Substring match on part number in input order; for example, a search for 123 keeps both AB123
    * and 1234.
    */
   private FirmwareFile[] findFw (String searchString, FirmwareFile[] loadedFws) {
      ArrayList<FirmwareFile> fwsFound = new ArrayList<FirmwareFile>();
      for (int i=0; i<loadedFws.length; i++) {
         if (loadedFws[i].getPartNumber().indexOf(searchString) != -1) {
            fwsFound.add(loadedFws[i]);
         }
      }
      FirmwareFile[] result;
      if (fwsFound.size() == 0) {
         result = new FirmwareFile[0];
      } else {
         result = fwsFound.toArray(new FirmwareFile[0]);
      }
      return result;
   }   // ---- findFw().

   
   /**
    * Tries the search string as given and in upper case: a search for sp finds names containing sp
    * or SP but not Sp.
    */
   private ArrayList<ServiceProgram> findSP(String searchString, ArrayList<ServiceProgram> spList) {
      ArrayList<ServiceProgram> spsFound = new ArrayList<ServiceProgram>();
      ServiceProgram sp = null;
      String searchCaps = searchString.toUpperCase();
      
      for (int i=0; i<spList.size(); i++) {
         sp = spList.get(i);
         if ((sp.getName().indexOf(searchString) != -1) ||
             (sp.getName().indexOf(searchCaps) != -1)) {
            
            spsFound.add(sp);
         }
      }
      
      // An empty result is still returned as a fresh list, never null, so callers can test its
      // size.
      if (spsFound.size() == 0) {
         spsFound = new ArrayList<ServiceProgram>(0);
      }
      
      return spsFound;
      
   }   // ---- findSP().
   

   /**
    * Returns the first line of the file; if the file holds only line breaks, that line is empty,
    * and it is returned as is.
    */
   private String extractACL(File aclFile) 
      throws IOException {
      
      BufferedReader br = null;
      String extractedAcl = "";
      
      try {
         br = new BufferedReader(new FileReader(aclFile));
         extractedAcl = br.readLine();

      } finally {
         if (br != null) {
            try {
               br.close();
            } catch (IOException e) {}
         }
      }
      
      return extractedAcl;
      
   }   // ---- extractACL().
   
   
   private boolean isFile(String fname) {
      
      // Checks existence only, so a directory also counts as a file here.
      return new File(fname).exists();
      
   }   // ---- isFile().
   
   
   private void printHelp() {
      
      String help = ""; 
      help += "talmeFen ver. " + VERSION + '\n';
      help += '\n';
      help += "Usage: java -jar talmeFen.jar [|OPTIONS] COMMAND [|PARAMETERS]\n";
      help += '\n';
      // The help text joins the listings from Command, CommandParameter and Option, so new entries
      // there show up without changes in this method.
      help += Command.toStringAll() + '\n';
      
      help += '\n';
      help += CommandParameter.toStringAll() + '\n';
      
      help += '\n';
      help += Option.toStringAll();
      
      display(help);
      
   }   // ---- printHelp().
   
   
   private void printVersion() {
      
      String version = "";
      version += "talmeFen ver. " + VERSION + '\n'; 
      // Also reports the version returned by RicohJavaDevice.getVersion.
      version += "RXOP ver. " + RicohJavaDevice.getVersion();
      
      display(version);
      
   }   // ---- printVersion().
   
   
   /**
    * Writes one key:value line per entry, creating or replacing the file; the order follows
    * Hashtable enumeration and is not sorted.
    */
   private void storeHashtable (Hashtable<String, String> table, File file) 
      throws IOException {
      
      PrintWriter pw = new PrintWriter(file);
      Enumeration<String> keys = table.keys();
      String key = "";
      String line = "";
      while (keys.hasMoreElements()) {
         key = keys.nextElement();
         // The separator is a colon, which getPropertiesFromFile also accepts when there is no
         // equals sign.
         line = key + ':' + table.get(key) + '\n';
         pw.print(line);
      }
      pw.flush();
      pw.close();
      
   }   // ---- storeHashtable().
   

   /**
    * Reads a settings file split at the first equals sign, or at the first colon when there is no
    * equals sign; key and value are trimmed. Lines with neither separator, an empty key or value,
    * or a read error raise IllegalArgumentException, so blank lines are rejected as well.
    */
   private Properties getPropertiesFromFile (File settingsFile) {
      Properties props = new Properties();

      FileInputStream fis = null;
      try {
         fis = new FileInputStream(settingsFile);
      } catch (FileNotFoundException e) {
      e.printStackTrace();
      }
      
      BufferedReader br = new BufferedReader(new InputStreamReader(fis));
      String line = null;

      String key = null;
      String value = null;

      try {
         while ((line = br.readLine()) != null) {
            
            // The equals sign wins over a colon: the line a=b:c gives key a and value b:c, while
            // a:b gives key a and value b.
            if (line.contains("=")) {
               key = line.substring(0, line.indexOf("=")).trim();
               value = line.substring(line.indexOf("=") + 1);
               value = value.trim();
            } else if (line.contains(":")) {
               key = line.substring(0, line.indexOf(":")).trim();
               value = line.substring(line.indexOf(":") + 1);
               value = value.trim();
            } else {
               throw new IllegalArgumentException("Properties " + "SETTINGS_FILE" + " configuration error.");
            }
            
            // Checked after trimming, so a line like key =   with only spaces after the sign is
            // rejected.
            if (key.isEmpty() || value.isEmpty()) {
               throw new IllegalArgumentException("Properties " + "SETTINGS_FILE" + " configuration error.");
            }
            // A later line with the same key replaces the earlier value.
            props.put(key, value);
         }
      } catch (IOException e) {
         throw new IllegalArgumentException("Properties " + "SETTINGS_FILE" + " configuration error.");
      } finally {
         try {
            br.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }
      return props;
   }


   /**
    * One task per device: it builds the library client for the command's module, registers the
    * observer and log level, runs the command, and always counts down the latch. It reads the
    * outer instance's fields set by initParams.
    */
   private class CommandExecutor implements Runnable {

      private Device      device;
      private Command     command;
      private CountDownLatch latch;
      /**
       * Receives the outer TalmeFen instance, so every library object reports to the same update
       * method.
       */
      private Observer    observer;

      // ---- Constructor.
      public CommandExecutor (Device device, Command command, CountDownLatch latch, Observer observer){
         // Each task gets its own Device; the command and latch are shared by all tasks.
         this.device = device;
         this.command = command;
         this.latch = latch;
         this.observer = observer;
      }   // ---- Constructor.


      @Override
      public void run() {
         
         try {
            // The command's module decides which client is built: RXINST, RXCONF, RXFW or RXSP;
            // within each branch, a command with no matching case prints Command not found.
            if (command.module == RxopModule.RXINST) {

               // The remote and device passwords come from the Device entry and may be null.
               RicohJavaDevice rDevice = RicohJavaDevice.CreateDevice(
                  device.getIp(), device.getPwdRemote(), device.getPwdDevice(), null, null);
               rDevice.addObserver(observer);
               if (debug) {
                  rDevice.setLogLevel(Level.DEBUG);
               }
               // Applies the lock setting from the options to this device before any command runs.
               rDevice.setAllowDeviceLock(allowLock);
               
               RicohJavaDeviceApp[] remoteApps = null;

               if (command == Command.ACTIVATE) {
                  // Results are collected into one buffer and printed with a single display call,
                  // so the block stays together when several devices report at once.
                  ArrayList<RicohJavaDeviceAppActivationResult> results = rDevice.activate(paramFile);
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- Activation results ["+ rDevice.getIP() +"]\n");
                  RicohJavaDeviceAppActivationResult result = null;
                  for (int r=0; r<results.size(); r++) {
                     result = results.get(r);
                     messageBuffer.append("---- RicohJavaActivationResult ----\n");
                     messageBuffer.append("id: " + result.getId() + '\n');
                     messageBuffer.append("updated: " + result.getUpdated() + '\n');
                     messageBuffer.append("title: " + result.getTitle() + '\n');
                     messageBuffer.append("summary: " + result.getSummary() + '\n');
                  }
                  display(messageBuffer.toString());

               } else if (command == Command.AUTO_START) {
                  rDevice.setApplicationAutoStart(pid, set);

               } else if (command == Command.CANCEL) {
                  rDevice.cancel();

               } else if (command == Command.DEACTIVATE) {
                  rDevice.deactivate(pid);

               } else if (command == Command.GET_APPS) {
                  // The three GET_APPS variants fetch the same list and differ only in format:
                  // print, detailPrint, or a product ID and name table.
                  remoteApps = rDevice.getAppInfo();
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- App List ["+ rDevice.getIP() +"]\n");
                  if (remoteApps.length == 0) {
                     messageBuffer.append("No applications installed\n");
                  } else {
                     for (int i=0; i<remoteApps.length; i++) {
                        remoteApps[i].print(messageBuffer);
                     }
                  }
                  display(messageBuffer.toString());
                  
               } else if (command == Command.GET_APPS_MORE) {
                  remoteApps = rDevice.getAppInfo();
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- App List ["+ rDevice.getIP() +"]\n");
                  if (remoteApps.length == 0) {
                     messageBuffer.append("No applications installed\n");
                  } else {
                     for (int i=0; i<remoteApps.length; i++) {
                        remoteApps[i].detailPrint(messageBuffer);
                     }
                  }
                  display(messageBuffer.toString());
                  
               } else if (command == Command.GET_APPS_LESS) {
                  remoteApps = rDevice.getAppInfo();
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- App List ["+ rDevice.getIP() +"]\n");
                  if (remoteApps.length == 0) {
                     messageBuffer.append("No applications installed\n");
                  } else {
                     messageBuffer.append("   Product ID" + "\t\t" + "Product Name\n");
                     for (int i=0; i<remoteApps.length; i++) {
                        messageBuffer.append("   " + remoteApps[i].getProductID()
                              + "\t\t" + remoteApps[i].getName() + "\n");
                     }
                  }
                  display(messageBuffer.toString());
                  
               } else if (command == Command.GET_SERVLETS) {
                  // Servlets and Xlets use the same listing as GET_APPS, filtered by application
                  // type.
                  remoteApps = rDevice.getAppInfo(RicohJavaDeviceAppType.SERVLET);
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- App List ["+ rDevice.getIP() +"]\n");
                  if (remoteApps.length == 0) {
                     messageBuffer.append("No Servlets installed\n");
                  } else {
                     for (int i=0; i<remoteApps.length; i++) {
                        remoteApps[i].print(messageBuffer);
                     }
                  }
                  display(messageBuffer.toString());

               } else if (command == Command.GET_XLETS) {
                  StringBuffer messageBuffer = new StringBuffer();
                  remoteApps = rDevice.getAppInfo(RicohJavaDeviceAppType.XLET);
                  messageBuffer.append("talmeFen -- App List ["+ rDevice.getIP() +"]\n");
                  if (remoteApps.length == 0) {
                     messageBuffer.append("No Xlets installed\n");
                  } else {
                     for (int i=0; i<remoteApps.length; i++) {
                        remoteApps[i].print(messageBuffer);
                     }
                  }
                  display(messageBuffer.toString());

               } else if (command == Command.INSTALL) {
                  // Installs each application in array order with allowReboot false, then reboots
                  // once; if an install throws, the loop stops and the reboot is not reached.
                  for (int i=0; i<azfs.length; i++) {
                     display("["+ rDevice.getIP() +"] Installing: "+ azfs[i].getProductID());
                     rDevice.install(azfs[i], allowReboot);
                  }
                  rDevice.reboot();
                  
               } else if (command == Command.INSTALL_START) {
                  // Every install finishes before any start, and no reboot is requested.
                  for (int i=0; i<azfs.length; i++) {
                     display("["+ rDevice.getIP() +"] Installing: "+ azfs[i].getProductID());
                     rDevice.install(azfs[i], allowReboot);
                  }
                  for (int i=0; i<azfs.length; i++) {
                     display("["+ rDevice.getIP() +"] Starting: "+ azfs[i].getProductID());
                     rDevice.startApplication(azfs[i].getProductID());
                  }
                  
               } else if (command == Command.PRIORITY) {
                  rDevice.setApplicationPriority(pid, set);

               } else if (command == Command.START) {
                  rDevice.startApplication(pid);
                  
               } else if (command == Command.START_ALL) {
                  // The local pid below shadows the field, which START_ALL does not use.
                  remoteApps = rDevice.getAppInfo();
                  if (remoteApps.length == 0) {
                     display("["+ rDevice.getIP() +"] No applications found on device.");
                  } else {
                     String pid = "";
                     int appsStarted = 0;
                     for (int i=0; i<remoteApps.length; i++) {
                        // Only inactive applications are started; the counter separates a device
                        // with no applications from one where all were already running.
                        if (!remoteApps[i].isActive()) {
                           pid = remoteApps[i].getProductID();
                           display("["+ rDevice.getIP() +"] Starting: "+ pid);
                           rDevice.startApplication(pid);
                           appsStarted++;
                        }
                     }
                     if (appsStarted == 0) {
                        display("["+ rDevice.getIP() +"] No inactive applications.");
                     }
                  }
                  
               } else if (command == Command.STOP) {
                  rDevice.stopApplication(pid);
                  
               } else if (command == Command.STOP_ALL) {
                  // Mirrors START_ALL: only active applications are stopped, and the counter
                  // reports when none were active.
                  remoteApps = rDevice.getAppInfo();
                  if (remoteApps.length == 0) {
                     display("["+ rDevice.getIP() +"] No applications found on device.");
                  } else {
                     String pid = "";
                     int appsStopped = 0;
                     for (int i=0; i<remoteApps.length; i++) {
                        if (remoteApps[i].isActive()) {
                           pid = remoteApps[i].getProductID();
                           display("["+ rDevice.getIP() +"] Stopping: "+ pid);
                           rDevice.stopApplication(pid);
                           appsStopped++;
                        }
                     }
                     if (appsStopped == 0) {
                        display("["+ rDevice.getIP() +"] No active applications.");
                     }
                  }

               } else if (command == Command.STOP_INSTALL) {
                  // For each package, the device list is read again, the matching application is
                  // stopped only if active, and the package is then installed whether or not a
                  // match was found.
                  String pid = "";
                  for (int i=0; i<azfs.length; i++) {
                     pid = azfs[i].getProductID();
                     remoteApps = rDevice.getAppInfo();
                     for (int j=0; j<remoteApps.length; j++) {
                        if (pid.equals(remoteApps[j].getProductID())) {
                           if (remoteApps[j].isActive()) {
                              display("["+ rDevice.getIP() +"] Stopping: "+ pid);
                              rDevice.stopApplication(pid);
                           }
                           break;
                        }
                     }
                     display("["+ rDevice.getIP() +"] Installing: "+ pid);
                     rDevice.install(azfs[i], allowReboot);
                  }
                  
               } else if (command == Command.STOP_UNINSTALL) {
                  // Unlike UNINSTALL, the application list is checked first: an absent pid prints
                  // a message instead of calling uninstall.
                  boolean appFound = false;
                  remoteApps = rDevice.getAppInfo();
                  for (int i=0; i<remoteApps.length; i++) {
                     if (pid.equals(remoteApps[i].getProductID())) {
                        appFound = true;
                        if (remoteApps[i].isActive()) {
                           display("["+ rDevice.getIP() +"] Stopping: "+ pid);
                           rDevice.stopApplication(pid);
                        }
                        break;
                     }
                  }
                  if (appFound) {
                     display("["+ rDevice.getIP() +"] Uninstalling: "+ pid);
                     rDevice.uninstall(pid, force);
                  } else {
                     display("["+ rDevice.getIP() +"] App "+ pid +" not found on device.");
                  }
                  
               } else if (command == Command.STOP_UNINSTALL_ALL) {
                  // The list is read once before the loop, so each application in that list is
                  // stopped if active and then uninstalled with the same force flag.
                  remoteApps = rDevice.getAppInfo();
                  String productID;
                  for (int i=0; i<remoteApps.length; i++) {
                     productID = remoteApps[i].getProductID();
                     if (remoteApps[i].isActive()) {
                        display("["+ rDevice.getIP() +"] Stopping: "+ productID);
                        rDevice.stopApplication(productID);
                     }
                     display("["+ rDevice.getIP() +"] Uninstalling: "+ productID);
                     rDevice.uninstall(remoteApps[i].getProductID(), force);
                  }

               } else if (command == Command.UNINSTALL) {
                  rDevice.uninstall(pid, force);
                  
               } else if (command == Command.UNINSTALL_ALL) {
                  // Uninstalls every listed application without stopping any first.
                  remoteApps = rDevice.getAppInfo();
                  String productID;
                  for (int i=0; i<remoteApps.length; i++) {
                     productID = remoteApps[i].getProductID();
                     display("["+ rDevice.getIP() +"] Uninstalling: "+ productID);
                     rDevice.uninstall(remoteApps[i].getProductID(), force);
                  }

               } else if (command == Command.UPDATE_APP) {
                  // Uses update instead of install for each package, with allowReboot false as set
                  // in initParams.
                  for (int i=0; i<azfs.length; i++) {
                     display("["+ rDevice.getIP() +"] Updating: "+ azfs[i].getProductID());
                     rDevice.update(azfs[i], allowReboot);
                  }

               } else if (command == Command.GET_CVMS) {
                  // Loads the repository packs in this worker and asks the device which of them it
                  // supports; only those versions are printed, sorted.
                  CvmZipPackage[] czps = CvmZipPackage.Load(repository);
                  if (czps.length == 0) {
                     display("talmeFen: No RXOP CVM Packs loaded.");
                     
                  } else {
                     CvmZipPackage[] supportedCzps = rDevice.getSupportedCvmZipPackages(czps); 
                     StringBuffer messageBuffer = new StringBuffer();
                     messageBuffer.append("talmeFen -- Supported CVMs ["+ rDevice.getIP() +"]\n");
                     Arrays.sort(supportedCzps);
                     for (int c=0; c<supportedCzps.length; c++) {
                        messageBuffer.append(supportedCzps[c].getVersion() +'\n');
                     }
                     display(messageBuffer.toString());
                  }

               } else if (command == Command.GET_DEVICE) {
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- Device Info ["+ rDevice.getIP() + "]" + '\n');
                  // When getPnp is empty, the EXP and DOM names are printed instead, each only if
                  // non-empty.
                  if (!"".equals(rDevice.getPnp())) {
                     messageBuffer.append("Model: " + rDevice.getPnp() + "\n");
                  } else {
                     if (!"".equals(rDevice.getEXPDeviceName())) {
                        messageBuffer.append("Model(EXP): " + rDevice.getEXPDeviceName() + "\n");
                     }
                     if (!"".equals(rDevice.getDOMDeviceName())) {
                        messageBuffer.append("Model(DOM): " + rDevice.getDOMDeviceName() + "\n");
                     }
                  }
                  messageBuffer.append("Type: " + rDevice.getDeviceType() + "\n");
                  messageBuffer.append("Arch: " + rDevice.getArchType() + "\n");
                  messageBuffer.append("Panel type: " + rDevice.getPanelType() + "\n");
                  messageBuffer.append("CVM version: " + rDevice.getCVMversion() + "\n");
                  messageBuffer.append("CVM custom code: " + rDevice.getCVMCustomCode() + "\n");
                  messageBuffer.append("Serial number: " + rDevice.getSerialNumber() + "\n");
                  messageBuffer.append("Destination: " + rDevice.getDestination() + "\n");
                  messageBuffer.append("Language: " + rDevice.getLanguage() + "\n");
                  messageBuffer.append("Location: " + rDevice.getLocation() + "\n");
                  messageBuffer.append("Web Service Http: " + rDevice.getWebServiceHttp() + "\n");
                  messageBuffer.append("Web Service Https: " + rDevice.getWebServiceHttps() + "\n");
                  display(messageBuffer.toString());

               } else if (command == Command.GET_EXTENDED_FEATURE_FUNCTIONS) {
                  Hashtable<String, String> props = rDevice.getExtendedFeatureFunctions();
                  display(props.toString());
                  
               } else if (command == Command.GET_MEMORY) {
                  // The configured heap and stack figures are labelled MB and Kb, and the free and
                  // total figures bytes, as returned by the device object.
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- Device Info ["+ rDevice.getIP() +"]"+ '\n');
                  messageBuffer.append("Heap: " + rDevice.getHeapSizeSet() + " MB "+ '\n');
                  messageBuffer.append("Heap(Max): " + rDevice.getHeapSizeMax() + " MB "+ '\n');
                  messageBuffer.append("Heap(Min): " + rDevice.getHeapSizeMin() + " MB "+ '\n');
                  messageBuffer.append("Heap(Default): " + rDevice.getHeapSizeDefault() + " MB "+ '\n');
                  messageBuffer.append("Stack: " + rDevice.getStackSizeSet() + " Kb "+ '\n');
                  messageBuffer.append("Stack(Max): " + rDevice.getStackSizeMax() + " Kb "+ '\n');
                  messageBuffer.append("Stack(Min): " + rDevice.getStackSizeMin() + " Kb "+ '\n');
                  messageBuffer.append("Stack(Default): " + rDevice.getStackSizeDefault() + " Kb "+ '\n');
                  messageBuffer.append('\n');
                  messageBuffer.append("Heap(Free): " + rDevice.getHeapSizeFree() + " bytes "+ '\n');
                  messageBuffer.append("Heap(Total): " + rDevice.getHeapSizeTotal() + " bytes "+ '\n');
                  messageBuffer.append("Memory(Free): " + rDevice.getVmSizeFree() + " bytes "+ '\n');
                  messageBuffer.append("Memory(Total): " + rDevice.getVmSizeTotal() + " bytes "+ '\n');
                  display(messageBuffer.toString());

               } else if (command == Command.INSTALL_AP) {
                  rDevice.installAP(apPack, pcscd);

               } else if (command == Command.PASSWD) {
                  rDevice.changePassword(newPassword);

               } else if (command == Command.REBOOT) {
                  rDevice.reboot();

               } else if (command == Command.SET_EXTENDED_FEATURE_FUNCTIONS) {
                  // Parsed with getPropertiesFromFile, which rejects blank or malformed lines,
                  // unlike the Properties.load used by the RXCONF commands.
                  Properties props = getPropertiesFromFile(paramFile);
                  rDevice.setExtendedFeatureFunctions(props);
                  
               } else if (command == Command.SET_MEMORY) {
                  rDevice.updateMemorySettings(heapSetting, stackSetting);

               } else if (command == Command.UNINSTALL_AP) {
                  rDevice.uninstallAP();

               } else if (command == Command.UPDATE_CVM) {
                  // overwrite picks overwriteCVM; both calls receive the same pack and save flag.
                  if (overwrite) {
                     rDevice.overwriteCVM(cvmPack, save);
                  } else {
                     rDevice.updateCVM(cvmPack, save);
                  }

               } else if (command == Command.UPDATE_WEB_SETTINGS) {
                  rDevice.updateWebServiceSettings(http, https);

               } else {
                  display("talmeFen -- Command not found.");
               }
            
            } else if (command.module == RxopModule.RXCONF) {
               // Logs in as admin with the device password, or an empty string when none was
               // given; the remote password is not used for RXCONF commands.
               Configurator c = Configurator.create(device.getIp(), "admin", ((device.getPwdDevice() == null) ? "" : device.getPwdDevice()));
               c.addObserver(observer);
               if (debug) {
                  c.setLogLevel(Level.DEBUG);
               }

               if (command == Command.ADD_WEB_BROWSER_NX_SHORTCUT) {
                  Properties props = new Properties();
                  // try-with-resources closes the stream before the settings are sent;
                  // Properties.load accepts the standard properties format, comments and blank
                  // lines included.
                  try (FileInputStream in = new FileInputStream(paramFile)) {
                     props.load(in);
                  }
                  c.addWebBrowserNxShortcut(props);

               } else if (command == Command.DELETE_AUTH_MSG) {
                  // Points at the local copy path under resources/auth-msg and the device IP, with
                  // the same fixed file name that GET_AUTH_MSG saves to.
                  File file = new File("resources/auth-msg/"+ device.getIp(), DISPLAY_MESSAGE_FILENAME);
                  c.writeFile("sdcard-delete", DISPLAY_MESSAGE_FILENAME, file);

               } else if (command == Command.GET_ADMIN_SETTINGS) {
                  AdminAccountSettings adminSettings = c.getAdminAccountSettings();
                  Hashtable<String, String> settings = adminSettings.current();
                  storeHashtable(settings, paramFile);

               } else if (command == Command.GET_ADMIN_AUTH_SETTINGS) {
                  AdminAuthSettings adminAuthSettings = c.getAdminAuthSettings();
                  Hashtable<String, String> settings = adminAuthSettings.current();
                  storeHashtable(settings, paramFile);

               } else if (command == Command.GET_AP) {
                  Hashtable<String, String> props = c.getAPSettings();
                  display(props.toString());

               } else if (command == Command.GET_AUTH_MSG) {
                  // The copy is saved in a folder named by the device IP, created when missing, so
                  // runs against several devices do not overwrite one another.
                  File folder = new File("resources/auth-msg/"+ device.getIp());
                  folder.mkdirs();
                  // A fresh local file is opened for each run, replacing any earlier copy from the
                  // same device.
                  FileOutputStream out = new FileOutputStream(new File(folder, DISPLAY_MESSAGE_FILENAME));
                  c.readFile("sdcard-", DISPLAY_MESSAGE_FILENAME, out);

               } else if (command == Command.GET_CAC_CONF) {
                  File folder = new File("resources/cac-config/"+ device.getIp());
                  folder.mkdirs();
                  FileOutputStream out = new FileOutputStream(new File(folder, CAC_CONF_FILENAME));
                  c.readFile("home-34089987-/certificates/conf/", CAC_CONF_FILENAME, out);

               } else if (command == Command.GET_CONF) {
                  Hashtable<String, String> props = c.getConfiguration(confID);
                  display(props.toString());

               } else if (command == Command.GET_DATE_TIME_SETTINGS) {
                  DateTimeSettings dateTimeSettings = c.getDateTimeSettings();
                  Hashtable<String, String> settings = dateTimeSettings.current();
                  storeHashtable(settings, paramFile);

               } else if (command == Command.GET_INTERFACE_SETTINGS) {
                  InterfaceSettings interfaceSettings = c.getInterfaceSettings();
                  Hashtable<String, String> settings = interfaceSettings.current();
                  storeHashtable(settings, paramFile);

               } else if (command == Command.GET_IPV4_SETTINGS) {
                  IPv4Settings ipV4Settings = c.getIPv4Settings();
                  Hashtable<String, String> settings = ipV4Settings.current();
                  storeHashtable(settings, paramFile);

               } else if (command == Command.GET_SNMP_SETTINGS) {
                  SnmpSettings snmpSettings = c.getSnmpSettings();
                  Hashtable<String, String> settings = snmpSettings.current();
                  storeHashtable(settings, paramFile);

               } else if (command == Command.GET_STATUS_SETTINGS) {
                  StatusSettings statusSettings = c.getStatusSettings();
                  Hashtable<String, String> settings = statusSettings.current();
                  storeHashtable(settings, paramFile);

               } else if (command == Command.GET_WEB_BROWSER_NX_SETTINGS_SPECS) {
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- ["+ c.getMachine() +"] -- WebBrowserNX Settings Specifications"+ '\n');
                  messageBuffer.append(c.getWebBrowserNxSettingsSpecifications());
                  display(messageBuffer.toString());
                  
               } else if (command == Command.GET_WEB_BROWSER_NX_SHORTCUT_SPECS) {
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- ["+ c.getMachine() +"] -- WebBrowserNX Shortcut Specifications"+ '\n');
                  messageBuffer.append(c.getWebBrowserNxShortcutSpecifications());
                  display(messageBuffer.toString());

               } else if (command == Command.PUT_AUTH_MSG) {
                  // Sends the file under its own name, which initParams has already required to
                  // equal the fixed auth message name.
                  c.writeFile("sdcard-", paramFile.getName(), paramFile); 

               } else if (command == Command.PUT_CAC_CONF) {
                  c.writeFile("home-34089987-/certificates/conf/", paramFile.getName(), paramFile); 

               } else if (command == Command.READ_CONF_FILE) {
                  // The local output file's name is used as the remote file name, and confID takes
                  // the place of the fixed prefix used by the other readFile calls.
                  FileOutputStream out = new FileOutputStream(paramFile);
                  c.readFile(confID, paramFile.getName(), out);

               } else if (command == Command.REMOVE_WEB_BROWSER_NX_SHORTCUT) {
                  Properties props = new Properties();
                  try (FileInputStream in = new FileInputStream(paramFile)) {
                     props.load(in);
                  }
                  c.removeWebBrowserNxShortcut(props);
                  
               } else if (command == Command.SET_ADMIN_AUTH_SETTINGS) {
                  Properties props = new Properties();
                  try (FileInputStream in = new FileInputStream(paramFile)) {
                     props.load(in);
                  }
                  AdminAuthSettings adminAuthSettings = c.getAdminAuthSettings();
                  adminAuthSettings.apply(props);

               } else if (command == Command.SET_AP) {
                  // both enables both services, panel only panel-service, pcscd only pcscd, and
                  // none disables both; initParams ensures one of these always matches.
                  Properties props = new Properties();
                  if (AP_OPTION_BOTH.equals(apOption)) {
                     props.put("panel-service", "enable");
                     props.put("pcscd", "enable");

                  } else if (AP_OPTION_PANEL.equals(apOption)) {
                     props.put("panel-service", "enable");
                     props.put("pcscd", "disable");

                  } else if (AP_OPTION_PCSCD.equals(apOption)) {
                     props.put("panel-service", "disable");
                     props.put("pcscd", "enable");

                  } else if (AP_OPTION_NONE.equals(apOption)) {
                     props.put("panel-service", "disable");
                     props.put("pcscd", "disable");
                  }
                  // Sends exactly two properties, so the setting always names both services.
                  c.setAPSettings(props);

               } else if (command == Command.SET_CONF) {
                  Properties props = new Properties();
                  try (FileInputStream in = new FileInputStream(paramFile)) {
                     props.load(in);
                  }
                  c.setConfiguration(confID, props);

               } else if (command == Command.SET_IPV4_SETTINGS) {
                  Properties props = new Properties();
                  try (FileInputStream in = new FileInputStream(paramFile)) {
                     props.load(in);
                  }
                  IPv4Settings ipv4Settings = c.getIPv4Settings();
                  ipv4Settings.apply(props);
                  
               } else if (command == Command.SET_SNMP_SETTINGS) {
                  Properties props = new Properties();
                  try (FileInputStream in = new FileInputStream(paramFile)) {
                     props.load(in);
                  }
                  SnmpSettings snmpSettings = c.getSnmpSettings();
                  // The communities currently on the device are passed back together with the new
                  // properties.
                  snmpSettings.apply(props, snmpSettings.communities());
                  
               } else if (command == Command.SET_WEB_BROWSER_NX_SETTINGS) {
                  Properties props = new Properties();
                  try (FileInputStream in = new FileInputStream(paramFile)) {
                     props.load(in);
                  }
                  c.setWebBrowserNxSettings(props);

               } else if (command == Command.WRITE_CONF_FILE) {
                  // Uploads the local file under its own name to the location named by confID.
                  c.writeFile(confID, paramFile.getName(), paramFile); 
               
               } else {
                  display("talmeFen -- Command not found.");
               }

            } else if (command.module == RxopModule.RXFW) {
               // The firmware client uses only the device password, or an empty string when none
               // was given.
               RicohFwDevice fd = RicohFwDevice.CreateDevice(
                  device.getIp(), (device.getPwdDevice() == null) ? "" : device.getPwdDevice());
               fd.addObserver(observer);
               if (debug) {
                  fd.setLogLevel(Level.DEBUG);
               }
               if (command == Command.GET_FW) {
                  RicohDeviceFirmware[] fws = fd.getFirmwareInfo();
                  StringBuffer messageBuffer = new StringBuffer();
                  messageBuffer.append("talmeFen -- Fw List ["+ fd.getIP() +"]" + '\n');
                  if (fws.length == 0) {
                     messageBuffer.append("No firmwares found." + '\n');
                  } else {
                     for (int i=0; i<fws.length; i++) {
                        fws[i].print(messageBuffer);
                     }
                  }
                  display(messageBuffer.toString());

               } else if (command == Command.UPDATE_FW) {
                  // Reloads the repository in each worker and picks the first firmware whose part
                  // number equals partNumber exactly.
                  FirmwareFile[] fws = FirmwareFile.Load(repository);
                  FirmwareFile target = null;
                  for (int i=0; i<fws.length; i++) {
                     if (fws[i].getPartNumber().equals(partNumber)) {
                        target = fws[i];
                        break;
                     }
                  }
                  // When no part number matches, the device is not contacted for an update and
                  // only a message is printed.
                  if (target != null) {
                     fd.updateFirmware(target);
                  } else {
                     display("talmeFen -- Firmware "+ partNumber +" not found.");
                  }

               } else {
                  display("talmeFen -- Command not found.");
               }
            
            } else if (command.module == RxopModule.RXSP) {
               // Built from the IP alone; the ACL read in initParams is sent with each request
               // instead of a password.
               SPManager spManager = SPManager.create(device.getIp());
               spManager.addObserver(observer);
               if (debug) {
                  spManager.setLogLevel(Level.DEBUG);
               }
               
               if (command == Command.GET_SP) {
                  // Each returned value reports success or carries an exception; failed reads are
                  // listed with the exception text instead of a value.
                  List<SPValue> values = spManager.getSPData(acl, spList);
                  StringBuffer messageBuffer = new StringBuffer();
                  SPValue spValue = null;
                  messageBuffer.append("talmeFen -- Get SP ["+ spManager.getIP() +"]"+ '\n');
                  for (int i=0; i<values.size(); i++) {
                     spValue = values.get(i);
                     if (spValue.isSuccess()) {
                        messageBuffer.append("SP[" + i + "]: " + spValue.getServiceProgram().getName() + " -> " +
                                             spValue.toString() + ":" + spValue.toDisplayString() + "\n");
                     } else {
                        messageBuffer.append("SP[" + i + "]: " + spValue.getServiceProgram().getName() + " -> " +
                                             spValue.getException().toString() + "\n");
                     }
                  }
                  display(messageBuffer.toString());

               } else if (command == Command.SET_SP) {
                  // Reads the current value first, because the new text is applied to the returned
                  // SPValue; with one service program in spList, index 0 is its result.
                  List<SPValue> values = spManager.getSPData(acl, spList);
                  SPValue value = values.get(0);
                  
                  if (!value.isSuccess()) {
                     display("SP: " + value.getServiceProgram().getName() + " -> " + value.getException().toString() + "\n");
                     
                  } else {
                     // The value read from the device takes the new text, and its byte array is
                     // then sent back for the same service program.
                     value.setValue(spValue);

                     Hashtable<ServiceProgram, ByteArray> newSpValue = new Hashtable<ServiceProgram, ByteArray>();
                     newSpValue.put(value.getServiceProgram(), value.getByteArray());
                     // The result of the write is shown only when it fails; a successful write
                     // prints nothing here.
                     values = spManager.setSPData(acl, newSpValue);
                     value = values.get(0);

                     if (!value.isSuccess()) {
                        display("SP: " + value.getServiceProgram().getName() + " -> " + value.getException().toString() + "\n");
                     }
                  }
                  
               } else {
                  display("talmeFen -- Command not found.");
               }
               
            } else {
               display("talmeFen -- Command not found.");
            }
            
         } catch (RxopDebugException rde) {
            // Prints each activation result carried by the exception, together with the device IP,
            // as one message.
            ArrayList<RicohJavaDeviceAppActivationResult> results = rde.getResults();
            StringBuffer messageBuffer = new StringBuffer();
            messageBuffer.append("RxopException: ");
            messageBuffer.append("["+ rde.getIp() +"]\n");
            RicohJavaDeviceAppActivationResult result = null;
            for (int r=0; r<results.size(); r++) {
               result = results.get(r);
               messageBuffer.append(" -- result["+ r +"] -- \n");
               messageBuffer.append("ID: " + result.getId() + '\n');
               messageBuffer.append("Updated: " + result.getUpdated() + '\n');
               messageBuffer.append("Title: " + result.getTitle() + '\n');
               messageBuffer.append("Summary: " + result.getSummary() + '\n');
            }
            display(messageBuffer.toString());
            
         } catch (RxopException re) {
            // Shows the device IP and message and also prints the stack trace, then the task ends
            // normally.
            StringBuffer messageBuffer = new StringBuffer();
            messageBuffer.append("RxopException: ");
            messageBuffer.append("["+ re.getIp() +"] ");
            messageBuffer.append(re.getMessage());
            display(messageBuffer.toString());
            re.printStackTrace();
            
         } catch (IOException ioe) {
            // The other checked failures print only a stack trace; the latch is still counted down
            // in finally.
            ioe.printStackTrace();
            
         } catch (FirmwareDeviceException fde) {
            fde.printStackTrace();
            
         } catch (FirmwareFileException ffe) {
            ffe.printStackTrace();
            
         } catch (CvmZipPackageException czpe) {
            czpe.printStackTrace();
            
         } finally {
            // Must run for each task, success or failure, or executeCommand would wait on the
            // latch forever.
            latch.countDown();
         }
         
      }   // ---- run().

   }   // ---- CommandExecutor.


   /**
    * Times the whole run, including the wait for all device tasks. The listed checked exceptions
    * print a stack trace and skip the duration line; IllegalArgumentException from the argument
    * checks is not caught here and ends main.
    */
   public static void main(String[] args) {

      try {
         long start = System.currentTimeMillis();
         new TalmeFen(args);
         printDuration(System.currentTimeMillis() - start);
         
      } catch (APZipPackageException e) {
         e.printStackTrace();
         
      } catch (CvmZipPackageException e) {
         e.printStackTrace();
         
      } catch (FirmwareFileException e) {
         e.printStackTrace();
         
      } catch (IOException e) {
         e.printStackTrace();
         
      } catch (AppZipFileException e) {
         e.printStackTrace();
         
      } catch (GeneralSecurityException e) {
         e.printStackTrace();
         
      } catch (RxopException e) {
         e.printStackTrace();
         
      }

   }   // ---- main().
   
   
   // -- prints the elapsed time in seconds with millisecond precision.
   private static void printDuration (long duration) {
      String durationInSeconds = "";
      // Pads the millisecond remainder to three digits: 12345 ms gives remainder 345 and prints
      // 12.345s, while 5007 ms gives 7, padded to 007, and prints 5.007s.
      String fractionOfSecond = duration % 1000 + "";
      while (fractionOfSecond.length() < 3) {
         fractionOfSecond = "0" + fractionOfSecond;
      }
      durationInSeconds += (duration / 1000) + "." + fractionOfSecond + "s"; 
      System.err.println("Duration: "+ durationInSeconds);
   }   // ---- printDuration().

}   // ---- TalmeFen.
