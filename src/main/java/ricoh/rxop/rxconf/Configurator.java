package ricoh.rxop.rxconf;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Random;
import java.util.Vector;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpException;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;
import org.apache.logging.log4j.spi.LoggerContext;

import ricoh.rxop.rxcommon.LoggerDate;

public class Configurator extends Observable{
    private static final String delimiter;
	private static Object lock=new Object();	
	protected static Hashtable instances=new Hashtable();
	protected String machine;
	protected Vector listeners=new Vector();
	protected String session=null;
	protected String user=null;
	protected String password=null;
	protected String extra=null;	
	protected Object localHandle=null;
	protected Object pending=null;
	protected boolean ssl=false;	
	private static boolean useSSL=false;	
	private static boolean useLogging=true;
	private final static Random random=new Random(new Date().getTime());
	private static final String KEY1;
	private static String logKey;
	
	
	int searchOffset;


	private String logPath;

	Logger logger;
	private boolean logging;

	private List observers=new ArrayList();
	
	String label=null;
	private static final String KOFFSET1;
    private static final String KEY2;
    private static final String KEY3;
    private static final String KEY5;
    private static final String KEY4;
    private static final String KEY6;
    static final char[] invalidChars;

    public static String getVersion() {
    	return strings[14];
    }
    public static void setWorkPath(String s) {
    	if (s!=null && !"".equals(s)) {
    		synchronized (logKey) {
    			logKey=s;
    		}
    	}
    }
	private boolean ipv6=false;
	static SSLContext sslContext=null;
    public static void setSSLContext(SSLContext context) {
    	sslContext=context;
    }
    public static SSLContext getSSLContext() {
    	return sslContext;
    }
	private String tail(String label) {
		String newLabel="";
		{
			int idx=label.lastIndexOf("");
			if (idx!=-1) {
				idx=label.indexOf("",idx);
			}else{
				idx=label.indexOf("");
			}
			newLabel=label.substring(idx);
		}
		return newLabel;
	}
    public static void setUseLogging(boolean b) {
    	useLogging=b;
    }
    public static void setUseSSL(boolean sslMode) {
    	useSSL=sslMode;;
    }
    private static int randomId() {
		return random.nextInt(999999999);
	}

	public static Configurator create(Object hdl,String ext) throws IOException {
    	Configurator ret=(Configurator)instances.get(strings[53]);
		if (ret==null) {
	    	ret=new Configurator(hdl,ext);
		}
		return ret;
    }
    public static Configurator create(String machineid,String str) throws IOException {
    	return new Configurator(machineid,str);
    }
    public static Configurator create(String machineid,String usr,String pwd) throws IOException  {
    	return new Configurator(machineid,usr,pwd);
    }
    protected Configurator(Object hdl,String ext) throws IOException {
    	this.machine=strings[53];
    	label=strings[15];
    	localHandle=hdl;
    	extra=ext;
    	synchronized (lock) {
    		initLogger();
    	}
    	if (instances.containsKey(strings[53])) {
    		throw new IOException(strings[16]);
    	}
    	ssl=false;
        logger.debug(strings[71]+ssl);
        configAccessor=new ConfigUploader(this);
        instances.put(strings[53],this);
    }
    protected Configurator(String machineid,String str) throws IOException {
    	this.machine=strings[51];
    	label=strings[25];
        InetAddressValidator inetAddressValidator=InetAddressValidator.getInstance();
        ipv6=inetAddressValidator.isValidInet6Address(machineid);
        if (ipv6) {System.out.println(machineid+strings[26]);}
    	this.machine=machineid;
        session=str;
        initLogger();        
    	ssl=useSSL;    	
    	logger.debug(strings[19]+ssl);
    	instances.put(machineid,this);
    	configAccessor=new ConfigUploader(this);
    }
    protected Configurator(String machineid,String usr,String pwd) throws IOException {
    	this.machine=strings[53];
    	label=strings[15];
        InetAddressValidator inetAddressValidator=InetAddressValidator.getInstance();
        ipv6=inetAddressValidator.isValidInet6Address(machineid);
        if (ipv6) {System.out.println(machineid+strings[70]);}
    	this.machine=machineid;
        user=usr;
        password=pwd;
        initLogger();        
    	ssl=useSSL;    	
    	logger.debug(strings[71]+ssl);
    	instances.put(machineid,this);
    	configAccessor=new ConfigUploader(this);
    	systemAccessor=new SystemSettingsAccessor(this);
    	browserAccessor=new BrowserSettingsAccessor(this);
    	deviceAccessor = new ConfigRequests(this);
    }    
    public void setSSL(boolean b) {
    	if (!useSSL) {
    		ssl=b;
    	}
    }
    public void close() throws HttpException, IOException {
    	if (localHandle!=null) {
    		ConfigUploader.releaseRegistration(configAccessor);
    	}
    	instances.remove(machine);
    }
    
    final String displayMachine() {
    	if (ipv6) {
    		return ""+machine+"";
    	}else{
    		return machine;
    	}
    }
    
    private String sanitizedMachine() {
        String name = machine;
        for (int ii = 0; ii < invalidChars.length; ii++) {
            name = name.replace(invalidChars[ii], '_');
        }
        return name;
    }

    
    private void attachLogAppender(File logFile, String loggerPrefix) throws IOException {
        LoggerContext ctx = LogManager.getContext(false);
        if (ctx instanceof org.apache.logging.log4j.core.LoggerContext) {
            org.apache.logging.log4j.core.LoggerContext coreCtx = (org.apache.logging.log4j.core.LoggerContext) ctx;
            Configuration config = coreCtx.getConfiguration();
            Appender appender = FileAppender.newBuilder().setName(strings[73] + machine)
                    .setLayout(PatternLayout.newBuilder().withPattern(strings[1]).build())
                    .withFileName(logFile.getCanonicalPath()).build();
            appender.start();
            config.addAppender(appender);

            AppenderRef ref = AppenderRef.createAppenderRef(strings[81] + machine, null, null);
            AppenderRef[] refs = new AppenderRef[] { ref };
            LoggerConfig loggerConfig = LoggerConfig.createLogger(false, Level.ALL, loggerPrefix, strings[76],
                    refs, null, config, null);
            loggerConfig.addAppender(appender, Level.ALL, null);
            loggerConfig.setLevel(Level.INFO);
            config.addLogger(loggerPrefix, loggerConfig);
            coreCtx.updateLoggers();
        }
    }

    private void initLogger() throws IOException {
        if (useLogging) {
            final String name = strings[20] + this.machine
                    + "" + randomId() ;  
            LoggerDate ldate=new LoggerDate();
            
            String dt=ldate.getDate();
            
    		synchronized (logKey) {
    			logPath=logKey+strings[58]+""+sanitizedMachine();
    		}
            logPath=logPath
                    +strings[27];
            new File(logPath).mkdirs();

            File lpath = new File(logPath);
            File logFile = new File(lpath, dt + strings[49]);
            attachLogAppender(logFile, name);
            logger = LogManager.getLogger(name);
            String tm=ldate.getTime();
            logging=true;            
            logger.info(strings[35]+tm);                 
        } else {
            logger = LogManager.getLogger(strings[82] + this.machine);
        }
    }
    @Override
    public synchronized void addObserver(Observer o) {
    	super.addObserver(o);
    	observers.add(o);
    }
    @Override
    public synchronized void deleteObserver(Observer o) {
    	super.deleteObserver(o);
    	observers.remove(o);
    }
   @Override
   public synchronized void deleteObservers() {
    	super.deleteObservers();
    	observers.clear();
    }
    public void setLogLevel(Level level) {
    	if (useLogging) {
    		synchronized (lock) {
	    		org.apache.logging.log4j.core.LoggerContext lctx=(org.apache.logging.log4j.core.LoggerContext)LogManager.getContext(false);
	    		lctx.getConfiguration().getLoggerConfig(logger.getName()).setLevel(level);	    			
	    		lctx.updateLoggers();
    		}
    	}
    }
    public boolean isLogging() {
    	return logging;
    }
    public String getMachine() {
    	return machine;
    }
    public String getSession() {
    	return session;
    }
    public boolean isLocal() {
    	return localHandle!=null;
    }
	public void add(ConfigurationListener listener) {
		if (localHandle==null) {
			throw new Error(strings[3]);
		}
		listeners.add(listener);
	    try {
	    	configAccessor.executePost(strings[6],null);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void remove(ConfigurationListener listener) {
		if (localHandle==null) {
			throw new Error(strings[37]);
		}
		listeners.remove(listener);
	}

    public Hashtable getConfiguration(String cfigname) throws IOException {
    	Hashtable ret= ConfigUploader.fetchProperties(configAccessor,cfigname);	
    	return ret;
    }

    public Hashtable getAPSettings() throws IOException {
    	Hashtable ret= ConfigUploader.fetchDefaultProperties(configAccessor);	
    	return ret;
    }
    public AdminAccountSettings getAdminAccountSettings() throws IOException {
    	if (systemAccessor != null) {
	    	AdminAccountSettings ret= SystemSettingsAccessor.getAdminAccount(systemAccessor);	
	    	return ret;
    	}else{
    		throw new Error(strings[52]);
    	}
    }
    public AdminAuthSettings getAdminAuthSettings() throws IOException {
    	if (systemAccessor != null) {
	    	AdminAuthSettings ret= SystemSettingsAccessor.getAdminAuth(systemAccessor);	
	    	return ret;
    	}else{
    		throw new Error(strings[38]);
    	}
    }
    public StatusSettings getStatusSettings() throws IOException {
    	if (systemAccessor != null) {
	    	StatusSettings ret= SystemSettingsAccessor.getStatus(systemAccessor);	
	    	return ret;
    	}else{
    		throw new Error(strings[61]);
    	}
    }
    public SnmpSettings getSnmpSettings() throws IOException {
    	if (systemAccessor != null) {
	    	SnmpSettings ret= SystemSettingsAccessor.getSnmp(systemAccessor);	
	    	return ret;
    	}else{
    		throw new Error(strings[0]);
    	}
    }
    public DateTimeSettings getDateTimeSettings() throws IOException {
    	if (systemAccessor != null) {
	    	DateTimeSettings ret= SystemSettingsAccessor.getDateTime(systemAccessor);	
	    	return ret;
    	}else{
    		throw new Error(strings[41]);
    	}
    }
    
    public IPv4Settings getIPv4Settings() throws IOException {
    	if (systemAccessor != null) {
	    	IPv4Settings ret= SystemSettingsAccessor.getIPv4(systemAccessor);	
	    	return ret;
    	}else{
    		throw new Error(strings[32]);
    	}
    }    
    public InterfaceSettings getInterfaceSettings() throws IOException {
    	if (systemAccessor != null) {
	    	InterfaceSettings ret= SystemSettingsAccessor.getInterface(systemAccessor);	
	    	return ret;
    	}else{
    		throw new Error(strings[12]);
    	}
    }
    public void setConfiguration(String cfigname, Properties props) throws IOException {
    	ConfigUploader.sendProperties(configAccessor,cfigname,props);
    }
    public void setAPSettings(Properties props) throws IOException {
    	ConfigUploader.sendDefaultProperties(configAccessor,props);
    }
    
    public void enableCacAuthentication() throws IOException {
    	if (systemAccessor != null) {
    		SystemSettingsAccessor.enableCac(systemAccessor);	
    	}else{
    		throw new Error(strings[33]);
    	}
    }
    public void enableCacUserAuthentication() throws IOException {
    	if (systemAccessor != null) {
    		SystemSettingsAccessor.enableCacUser(systemAccessor);	
    	}else{
    		throw new Error(strings[65]);
    	}
    }
    public void enableCacAdministratorAuthentication() throws IOException {
    	if (systemAccessor != null) {
    		SystemSettingsAccessor.enableCacAdministrator(systemAccessor);	
    	}else{
    		throw new Error(strings[13]);
    	}
    }
    public void disableCacAuthentication() throws IOException {
    	if (systemAccessor != null) {
        	SystemSettingsAccessor.disableCac(systemAccessor);	
    	}else{
    		throw new Error(strings[4]);
    	}
    }
    public void disableUserCacAuthentication() throws IOException {
    	if (systemAccessor != null) {
        	SystemSettingsAccessor.disableUserCac(systemAccessor);	
    	}else{
    		throw new Error(strings[47]);
    	}
    }
    public void disableCacAdministratorAuthentication() throws IOException {
    	if (systemAccessor != null) {
        	SystemSettingsAccessor.disableCacAdministrator(systemAccessor);	
    	}else{
    		throw new Error(strings[47]);
    	}
    }
    public void mergeConfiguration(String cfigname, Properties props) throws IOException {
    	ConfigUploader.sendAppendedProperties(configAccessor,cfigname,props);
    }
    public void readFile(String key,String value,FileOutputStream strm) throws IOException {
    	ConfigUploader.downloadToStream(configAccessor,key,value,strm);
    }
    public void writeFile(String key,String value,File f) throws IOException {
    	ConfigUploader.uploadFile(configAccessor,key,value,f);
    }
    private ConfigUploader configAccessor=null;
    private SystemSettingsAccessor systemAccessor=null;
    private BrowserSettingsAccessor browserAccessor=null;
    private ConfigRequests deviceAccessor = null;

	public void SetCardReaderSetting(CardReaderSetting cardReaderSetting) throws IOException{
		if (deviceAccessor != null) {
			if (cardReaderSetting != null) {
				String jsonCardReaderSetting = serializeReaderSetting(cardReaderSetting);
				if (!"".equals(jsonCardReaderSetting)) {
					ConfigRequests.callPostValue(deviceAccessor, jsonCardReaderSetting);
				}
				else
					throw new IOException(strings[63]);
			} else {
				throw new IOException(strings[9]);
			}
		}else{
			throw new Error(strings[5]);
		}
	}
	
	private String serializeReaderSetting(CardReaderSetting cardReaderSetting) {
		String readerUsed = cardReaderSetting.getREADER_USED();
		if (readerUsed == null || "".equals(readerUsed)) 
			return "";
		Gson gson = new GsonBuilder().create();
		if (CardReaderSetting.NFC.equals(readerUsed)) {
			JsonElement element = gson.toJsonTree(cardReaderSetting.getNfcSetting());
			element.getAsJsonObject().addProperty(CardReaderSetting.READER_USED_KEY, CardReaderSetting.NFC);
			return gson.toJson(element);
		} else if (CardReaderSetting.USB.equals(readerUsed)) {
			JsonElement element = gson.toJsonTree(cardReaderSetting.getUsbSetting());
			element.getAsJsonObject().addProperty(CardReaderSetting.READER_USED_KEY, CardReaderSetting.USB);
			return gson.toJson(element);
		} else if (CardReaderSetting.NOT_USED.equals(readerUsed)) {
			JsonElement element = new JsonObject();
			element.getAsJsonObject().addProperty(CardReaderSetting.READER_USED_KEY, CardReaderSetting.NOT_USED);
			return gson.toJson(element);
		} else {
			return "";
		}
	}
	
	public CardReaderSetting getCardReaderSetting() throws IOException {
		if (deviceAccessor != null) {
			String jsonCardReaderSetting = "";
			try {
				jsonCardReaderSetting = ConfigRequests.callGetStatus(deviceAccessor);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
			return parseReaderSetting(jsonCardReaderSetting);
		}else{
			throw new Error(strings[57]);
		}
	}
	private CardReaderSetting parseReaderSetting(String jsonCardReaderSetting) {
		Gson gson = new GsonBuilder().create();
		CardReaderSetting cardReaderSetting = new CardReaderSetting();
		Map map = gson.fromJson(jsonCardReaderSetting, Map.class);
		Object readerUsed = map.get(CardReaderSetting.READER_USED_KEY);
		if (!(readerUsed instanceof String))
			return cardReaderSetting;
		JsonElement jsonElement = gson.toJsonTree(map);
		String readerUsedStr = (String) readerUsed;
		cardReaderSetting.setREADER_USED(readerUsedStr);
		if (readerUsedStr.equals(CardReaderSetting.NFC)){
			NFCCardReaderSetting nfcSetting = gson.fromJson(jsonElement, 
				NFCCardReaderSetting.class);
			cardReaderSetting.setNfcSetting(nfcSetting);
		} else if (readerUsedStr.equals(CardReaderSetting.USB)){
			USBCardReaderSetting usbSetting = gson.fromJson(jsonElement, 
					USBCardReaderSetting.class);
			cardReaderSetting.setUsbSetting(usbSetting);
		}
		return cardReaderSetting;
	}


	public FunctionPrioritySetting getFunctionPriority(String bundleLocation) throws IOException {
		if (deviceAccessor != null) {
			String jsonString="";
			try {
				jsonString = ConfigRequests.callFetchByKey(deviceAccessor, bundleLocation);
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
			logger.debug(strings[72] + jsonString);
			FunctionPrioritySetting setting = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create()
					.fromJson(jsonString, FunctionPrioritySetting.class);
			return setting; 
		}else{
			throw new Error(strings[21]);
		}	
	}

	public void setFunctionPriority(String packageName, Boolean flag) throws Exception {
		setFunctionPriority(packageName, flag, null, null);
	}
	public void setFunctionPriority(String packageName, Boolean flag,String username, String password) throws Exception {
		if (deviceAccessor != null) {
			if (username == null) {
				Hashtable adminAuthSettings = this.getAdminAuthSettings().current();
				String authMode = (String) adminAuthSettings.get(strings[62]);
				
				if (strings[76].equalsIgnoreCase(authMode)) {
					ConfigRequests.callPostOptionalEncrypted(deviceAccessor, packageName, flag, user, this.password);
					return;
				}
				ConfigRequests.callPostOptionalEncrypted(deviceAccessor, packageName, flag, strings[28],
						strings[66]);
			} else {
				ConfigRequests.callPostOptionalEncrypted(deviceAccessor, packageName, flag, username, password);
			}
		}else{
			throw new Error(strings[21]);
		}
	}
	
	public HomeScreenIconSetting getHomeScreenIconSettings(String bundleLocation) throws IOException {
		if (deviceAccessor != null) {
			String jsonString="";
			try {
				jsonString = ConfigRequests.callFetchByParam(deviceAccessor,bundleLocation);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
			AccessMarker strategy = new AccessMarker(this);
			HomeScreenIconSetting setting = new GsonBuilder().setFieldNamingStrategy(strategy).create().fromJson(jsonString, HomeScreenIconSetting.class); 
			return setting;
		}
		else{
			throw new Error(strings[69]);
		}	
	}

	public void setHomeScreenIconSetting(String packageName, Boolean flag) throws Exception {
		setHomeScreenIconSetting(packageName, flag, null, null);
	}
	public void setHomeScreenIconSetting(String packageName, Boolean flag, String username, String password) throws Exception {
		if (deviceAccessor != null) {
			if ( username  == null ) {
				Hashtable adminAuthSettings = this.getAdminAuthSettings().current();
				String authMode = (String) adminAuthSettings.get(strings[62]);
				
				if (strings[76].equalsIgnoreCase(authMode)) {
					ConfigRequests.callPostEncryptedFlag(deviceAccessor, packageName, flag, user, this.password);
					return;
				}
				ConfigRequests.callPostEncryptedFlag(deviceAccessor, packageName, flag, strings[36],
						strings[45]);
				
			} else {
				ConfigRequests.callPostEncryptedFlag(deviceAccessor, packageName, flag, username, password);
			}
		}else{
			throw new Error(strings[78]);
		}
	}
	/**
	 *  Home key setting
	 */
	public FunctionHomeKeySetting getFunctionHomeKey(String bundleLocation) throws IOException {
		if (deviceAccessor != null) {
			String jsonString="";
			try {
				jsonString = ConfigRequests.callFetchWithOptionalValue(deviceAccessor, bundleLocation);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			};
			logger.debug(strings[64] + jsonString);
			FunctionHomeKeySetting setting = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create()
					.fromJson(jsonString, FunctionHomeKeySetting.class);
			return setting; 
		}else{
			throw new Error(strings[67]);
		}	
	}

	public void setFunctionHomeKey(FunctionHomeKeySetting setting) throws IOException {
		setFunctionHomeKey(setting, null, null);
	}
	public void setFunctionHomeKey(FunctionHomeKeySetting setting, String username, String password) throws IOException {
		if (deviceAccessor != null) {
			if (username == null) {
				Hashtable adminAuthSettings = this.getAdminAuthSettings().current();
				String authMode = (String) adminAuthSettings.get(strings[29]);
				
				if (strings[68].equalsIgnoreCase(authMode)) {
					ConfigRequests.callPostHomeKeySetting(deviceAccessor, setting, user, this.password);
					return;
				}
				ConfigRequests.callPostHomeKeySetting(deviceAccessor, setting, strings[44],
						strings[34]);
			} else {
				ConfigRequests.callPostHomeKeySetting(deviceAccessor, setting, username, password);
			}
		}else{
			throw new Error(strings[56]);
		}	
	}

	public AuthLauncherSetting getCustomAuth() throws IOException {
		if (deviceAccessor != null) {
			String jsonString="";
			try {
				jsonString = ConfigRequests.callGetInfo(deviceAccessor);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
			
			logger.debug(strings[83]+jsonString);
			AuthLauncherSetting setting = new Gson().fromJson(jsonString, AuthLauncherSetting.class); 
			return setting;
		}else{
			throw new Error(strings[60]);
		}	
	}
	public void setCustomAuth(String packageName) throws IOException{
		if (deviceAccessor != null) {
			Gson gson = new Gson();
			AuthLauncherSetting authLauncherSetting = new AuthLauncherSetting();
			authLauncherSetting.setPackageName(packageName);
			String authLauncherSettingJson = gson.toJson(authLauncherSetting);
			logger.debug(strings[46]+authLauncherSettingJson);
			ConfigRequests.callPostConfig(deviceAccessor, authLauncherSettingJson);
		}else{
			throw new Error(strings[60]);
		}	
	}
	public AuthLauncherSetting getCustomizableLauncher() throws IOException {
		if (deviceAccessor != null) {
			String jsonString="";
			try {
				jsonString = ConfigRequests.callGetConfig(deviceAccessor);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
			logger.debug(strings[8]+jsonString);
			AuthLauncherSetting setting = new Gson().fromJson(jsonString, AuthLauncherSetting.class); 
			return setting;
		}else{
			throw new Error(strings[60]);
		}	
	}
	public void setCustomizableLauncher(String packageName) throws IOException{
		if (deviceAccessor != null) {
			Gson gson = new Gson();
			AuthLauncherSetting authLauncherSetting = new AuthLauncherSetting();
			authLauncherSetting.setPackageName(packageName);
			String authLauncherSettingJson = gson.toJson(authLauncherSetting);
			logger.debug(strings[18]+authLauncherSettingJson);
			ConfigRequests.callPostSetting(deviceAccessor, authLauncherSettingJson);
		}else{
			throw new Error(strings[11]);
		}	
	}

	public String getWebBrowserNxSettingsSpecifications() throws IOException {
		if (browserAccessor != null) {
			String jsonString="";
			try {
				return BrowserSettingsAccessor.getSpecifications(browserAccessor);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
		}else{
			throw new Error(strings[39]);
		}		
	}
	public void setWebBrowserNxSettings(Properties props) throws IOException {	
		if (browserAccessor != null) {
			BrowserSettingsAccessor.setSpecifications(browserAccessor,props);
		}else{
			throw new Error(strings[42]);
		}		
	}
	public String getWebBrowserNxShortcutSpecifications() throws IOException {
		if (browserAccessor != null) {
			String jsonString="";
			try {
				return BrowserSettingsAccessor.getShortcutSpecifications(browserAccessor);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
		}else{
			throw new Error(strings[50]);
		}		
	}
	public void addWebBrowserNxShortcut(Properties props) throws IOException {
		if (browserAccessor != null) {
			BrowserSettingsAccessor.addShortcut(browserAccessor,props);
		}else{
			throw new Error(strings[54]);
		}		
	}
	public void removeWebBrowserNxShortcut(Properties props) throws IOException {
		if (browserAccessor != null) {
			BrowserSettingsAccessor.removeShortcut(browserAccessor,props);
		}else{
			throw new Error(strings[80]);
		}		
	}


	private String extractBetween(String text,String keyword) {String ret=null;
		int p1=text.indexOf(keyword,searchOffset);
		if (p1!=-1) {
			p1+=keyword.length();
			int p2=text.indexOf("",p1);
			if (p2!=-1) {
				ret=text.substring(p1,p2);
				searchOffset=p2+1;
			}
		}
		
		return ret;	
	}

    public static void main(String[] args) {
        System.err.println(strings[30]);
    }

	static final String[] logKeysO;
	
	static final String[] logKeysP;
    static final String[] logKeysQ;
    static final String[] logKeysR;
    static final String[] logKeysS;
    static final String[] logKeysT;
    private static final String[] strings;
    // Decodes the obfuscated string table: length-prefixed chunks, each char XORed with a 7-byte key
    static {
    	int idx=0;
    	String[] strarr=new String[84];
		String encoded="";
		int total=encoded.length();
		int iv='b';
		int ov=-1;
		int km=-1;
    	for(;;){
			String s=encoded.substring(++ov,ov+iv);
			char[] ca=s.toCharArray();
			int ip=0;
			do {
				switch ((ip%7)) {
				case 0:
					ca[ip]^=0x3F;
					break;
				case 1:
					ca[ip]^=0x78;
					break;
				case 2:
					ca[ip]^=0x7F;
					break;
				case 3:
					ca[ip]^=0x6F;
					break;
				case 4:
					ca[ip]^=0x3E;
					break;
				case 5:
					ca[ip]^=0x20;
					break;
				default:
					ca[ip]^=0x47;
					break;
				}
			} while (++ip<ca.length);
			String str=new String(ca).intern();
			strarr[idx++]=str;
			if((ov += iv)<total){
				iv=encoded.charAt(ov);
				continue;
			}
			if (km==0) {
				break;
			}
			// second encoded block
			encoded="";
			total=encoded.length();
			iv='\u0006';
			ov=-1;
			km=0;
    	}
		strings=strarr;
		delimiter=strings[10];
		KEY6=strings[2];
		KOFFSET1=strings[22];
		KEY4=strings[40];
		KEY5=strings[77];
		KEY1=strings[48];
		KEY2=strings[55];
		KEY3=strings[74];
		
    	LogManager.getRootLogger();
		
		String[] tmp;
		tmp=new String[2];
		tmp[0]=strings[43];
		tmp[1]=strings[79];
		logKeysO=tmp;
		
		tmp=new String[2];
		tmp[0]=strings[23];
		tmp[1]=strings[59];
		logKeysP=tmp;
		tmp=new String[2];
		tmp[0]=strings[23];
		tmp[1]=strings[17];
		logKeysQ=tmp;
		tmp=new String[2];
		tmp[0]=strings[23];
		tmp[1]=strings[7];
		logKeysR=tmp;
		tmp=new String[2];
		tmp[0]=strings[23];
		tmp[1]=strings[31];
		logKeysS=tmp;					
		
		tmp=new String[2];
		tmp[0]=strings[23];
		tmp[1]=strings[24];
		logKeysT=tmp;					
		
    	logKey=System.getProperty(strings[75]);
    	char[] chda=
{};
    	invalidChars=chda;
    }
}
