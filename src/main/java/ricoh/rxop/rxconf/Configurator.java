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

import org.apache.commons.validator.routines.InetAddressValidator;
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
    	useSSL=sslMode;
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
    public static Configurator create(String machineid,String session) throws IOException {
    	return new Configurator(machineid,session);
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
    protected Configurator(String machineid,String session) throws IOException {
    	this.machine=strings[51];
    	label=strings[25];
        InetAddressValidator inetAddressValidator=InetAddressValidator.getInstance();
        ipv6=inetAddressValidator.isValidInet6Address(machineid);
        if (ipv6) {System.out.println(machineid+strings[26]);}
    	this.machine=machineid;
        this.session=session;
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
    	if (logging) {
    		org.apache.logging.log4j.core.LoggerContext lctx=(org.apache.logging.log4j.core.LoggerContext)LogManager.getContext(false);
    		Configuration config=lctx.getConfiguration();
    		LoggerConfig loggerConfig=config.getLoggers().get(logger.getName());
    		if (loggerConfig!=null) {
    			for (Appender appender : loggerConfig.getAppenders().values()) {
    				appender.stop();
    				config.getAppenders().remove(appender.getName(), appender);
    			}
    			config.removeLogger(logger.getName());
    			lctx.updateLoggers();
    		}
    	}
    }
    
    final String displayMachine() {
    	if (ipv6) {
    		return "["+machine+"]";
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
    void message(String text) {
    	logger.info(text);
    	setChanged();
    	notifyObservers(text);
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
	public void add(ConfigurationListener listener) throws HttpException, IOException {
		if (localHandle==null) {
			throw new Error(strings[3]);
		}
		listeners.add(listener);
	    try {
	    	configAccessor.executePost(strings[6],null);
		} catch (HttpException e) {
			listeners.remove(listener);
			throw e;
		} catch (IOException e) {
			listeners.remove(listener);
			throw e;
		}
	}
	
	public void remove(ConfigurationListener listener) {
		if (localHandle==null) {
			throw new Error(strings[37]);
		}
		listeners.remove(listener);
	}

    public Hashtable getConfiguration(String cfigname) throws IOException {
    	return ConfigUploader.fetchProperties(configAccessor,cfigname);
    }

    public Hashtable getAPSettings() throws IOException {
    	return ConfigUploader.fetchDefaultProperties(configAccessor);
    }
    public AdminAccountSettings getAdminAccountSettings() throws IOException {
    	if (systemAccessor != null) {
	    	return SystemSettingsAccessor.getAdminAccount(systemAccessor);
    	}else{
    		throw new Error(strings[52]);
    	}
    }
    public AdminAuthSettings getAdminAuthSettings() throws IOException {
    	if (systemAccessor != null) {
	    	return SystemSettingsAccessor.getAdminAuth(systemAccessor);
    	}else{
    		throw new Error(strings[38]);
    	}
    }
    public StatusSettings getStatusSettings() throws IOException {
    	if (systemAccessor != null) {
	    	return SystemSettingsAccessor.getStatus(systemAccessor);
    	}else{
    		throw new Error(strings[61]);
    	}
    }
    public SnmpSettings getSnmpSettings() throws IOException {
    	if (systemAccessor != null) {
	    	return SystemSettingsAccessor.getSnmp(systemAccessor);
    	}else{
    		throw new Error(strings[0]);
    	}
    }
    public DateTimeSettings getDateTimeSettings() throws IOException {
    	if (systemAccessor != null) {
	    	return SystemSettingsAccessor.getDateTime(systemAccessor);
    	}else{
    		throw new Error(strings[41]);
    	}
    }
    
    public IPv4Settings getIPv4Settings() throws IOException {
    	if (systemAccessor != null) {
	    	return SystemSettingsAccessor.getIPv4(systemAccessor);
    	}else{
    		throw new Error(strings[32]);
    	}
    }    
    public InterfaceSettings getInterfaceSettings() throws IOException {
    	if (systemAccessor != null) {
	    	return SystemSettingsAccessor.getInterface(systemAccessor);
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
					ConfigRequests.callPostCardReader(deviceAccessor, jsonCardReaderSetting);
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
				jsonCardReaderSetting = ConfigRequests.callGetCardReader(deviceAccessor);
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
				jsonString = ConfigRequests.callFetchFunctionPriority(deviceAccessor, bundleLocation);
			} catch (URISyntaxException e) {
				throw new IOException(e);
			}
			logger.debug(strings[72] + jsonString);
			return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create()
					.fromJson(jsonString, FunctionPrioritySetting.class);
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
					ConfigRequests.callPostFunctionPriority(deviceAccessor, packageName, flag, user, this.password);
					return;
				}
				ConfigRequests.callPostFunctionPriority(deviceAccessor, packageName, flag, strings[28],
						strings[66]);
			} else {
				ConfigRequests.callPostFunctionPriority(deviceAccessor, packageName, flag, username, password);
			}
		}else{
			throw new Error(strings[21]);
		}
	}
	
	public HomeScreenIconSetting getHomeScreenIconSettings(String bundleLocation) throws IOException {
		if (deviceAccessor != null) {
			String jsonString="";
			try {
				jsonString = ConfigRequests.callFetchHomeScreenIcons(deviceAccessor,bundleLocation);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
			return new GsonBuilder().setFieldNamingStrategy(new AccessMarker(this)).create().fromJson(jsonString, HomeScreenIconSetting.class);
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
					ConfigRequests.callPostHomeScreenIcon(deviceAccessor, packageName, flag, user, this.password);
					return;
				}
				ConfigRequests.callPostHomeScreenIcon(deviceAccessor, packageName, flag, strings[36],
						strings[45]);
				
			} else {
				ConfigRequests.callPostHomeScreenIcon(deviceAccessor, packageName, flag, username, password);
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
				jsonString = ConfigRequests.callFetchHomeKey(deviceAccessor, bundleLocation);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
			logger.debug(strings[64] + jsonString);
			return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create()
					.fromJson(jsonString, FunctionHomeKeySetting.class);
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
				jsonString = ConfigRequests.callGetCustomAuth(deviceAccessor);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
			
			logger.debug(strings[83]+jsonString);
			return new Gson().fromJson(jsonString, AuthLauncherSetting.class);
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
			ConfigRequests.callPostCustomAuth(deviceAccessor, authLauncherSettingJson);
		}else{
			throw new Error(strings[60]);
		}	
	}
	public AuthLauncherSetting getCustomizableLauncher() throws IOException {
		if (deviceAccessor != null) {
			String jsonString="";
			try {
				jsonString = ConfigRequests.callGetLauncher(deviceAccessor);
			} catch (URISyntaxException e) {
				throw new IOException(e.getMessage());
			}
			logger.debug(strings[8]+jsonString);
			return new Gson().fromJson(jsonString, AuthLauncherSetting.class);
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
			ConfigRequests.callPostLauncher(deviceAccessor, authLauncherSettingJson);
		}else{
			throw new Error(strings[11]);
		}	
	}

	public String getWebBrowserNxSettingsSpecifications() throws IOException {
		if (browserAccessor != null) {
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
    	int count=0;
    	String[] decoded=new String[84];
		String encoded="l62?\u001eS\"K\u000c\u0016\u0001YSg^\n\u001aOPO3\u001f\u0019\t\u000eWL&]\u0014\u001aU\u001eC5Z\u0019\u000b\n\u001eT/ZX<\u0000PF.X\r\r\u000eJO5\u001f\u000f\u0016\u001bV\u0000&\u001f\r\u000c\nL\u0000&Q\u001c_\u000e\u001eP&L\u000b\u0008\u0000LDk\u001f\u000c\u0010OLE&[X\u000b\u0007[Mi%\u001a\u001c\u0004\u0016GY>\u001252BZDgw0E\u0002S\u001a4LV,<m]g\u001aUJ\u001f\u001e\u0005*\u001a\u0016\u000bM\u0000\u001c\u0000PFiT\u001d\u0006Y5~X\u0013\u0006MT\"Q\u001d\rO]A)\u001f\u0017\u0011\u0003G\u0000%ZX\u001e\u000bZE#\u001f\u000c\u0010O_\u0000+P\u001b\u001e\u0003\u001ec(Q\u001e\u0016\u0008KR&K\u0017\rAX|9<O_U3W\u001d\u0011\u001bWC&K\u0011\u0010\u0001\u001eI4\u001f\u0016\u0010\u001b\u001eA1^\u0011\u0013\u000e\\L\"\u0005X\u001c\u001d[A3ZX\u000b\u0007[\u0000\u0004P\u0016\u0019\u0006YU5^\u000c\u0010\u001d\u001eW.K\u0010_\u000e\u001eU4Z\n_\u000ePDg^X\u000f\u000eMS0P\n\u001bA[|\u0019\r\u000b\u001eR\"^\u001c\u001a\u001d\u001eS\"K\u000c\u0016\u0001YSg^\n\u001aOPO3\u001f\u0019\t\u000eWL&]\u0014\u001aU\u001eC5Z\u0019\u000b\n\u001eT/ZX<\u0000PF.X\r\r\u000eJO5\u001f\u000f\u0016\u001bV\u0000&\u001f\r\u000c\nL\u0000&Q\u001c_\u000e\u001eP&L\u000b\u0008\u0000LDi\u0008S\u0011\u000c\u001b[N\"M\u0008L\u001d\u000b\u001bWN L\u001f|\r\u000c\u001bQM.E\u0019\u001d\u0003[\u0000+^\r\u0011\u000cVE5\u001f\u000b\u001a\u001bJI)XB_\u001dq\u0017_\u000c_R#\u001f\n\u001a\u000eZE5\u001f\u000b\u001a\u001bJI)XX\u0018\u0006HE)\u0011\u0001\u0013_k\u0010\u001aO]U4K\u0017\u0012\u0006DA%S\u001d_\u0003_U)\\\u0010\u001a\u001d\u001eI4\u001f\u0016\u0010\u001b\u001eA1^\u0011\u0013\u000e\\L\"\u0005X\u001c\u001d[A3ZX\u000b\u0007[\u0000\u0004P\u0016\u0019\u0006YU5^\u000c\u0010\u001d\u001eW.K\u0010_\u000e\u001eU4Z\n_\u000ePDg^X\u000f\u000eMS0P\n\u001bAYv\u0016\u000b\nLF&\\\u001d_\u001c[T3V\u0016\u0018\u001c\u001eA5ZX\u0011\u0000J\u0000&I\u0019\u0016\u0003_B+ZB_\u000cLE&K\u001d_\u001bVEg|\u0017\u0011\tWG2M\u0019\u000b\u0000L\u00000V\u000c\u0017O_\u00002L\u001d\rO_N#\u001f\u0019_\u001f_S4H\u0017\r\u000b\u0010f|9<O_D*V\u0016\u0016\u001cJR&K\u0017\rO_U3W\u001d\u0011\u001bWC&K\u0011\u0010\u0001\u001eI4\u001f\u0016\u0010\u001b\u001eA1^\u0011\u0013\u000e\\L\"\u0005X\u001c\u001d[A3ZX\u000b\u0007[\u0000\u0004P\u0016\u0019\u0006YU5^\u000c\u0010\u001d\u001eW.K\u0010_\u000e\u001eU4Z\n_\u000ePDg^X\u000f\u000eMS0P\n\u001bA\u0005\rVIA\u000e\u0011m 0?\u0013c(Q\u001e\u0016\u0008KR&K\u0017\r+~X\u0013\u0000]A+\u001f;\u0010\u0001XI J\n\u001e\u001bQRgV\u000b_\u001d[G.L\u000c\u001a\u001d[Dg^\u0014\r\n_D>\u0011\r\\\u0017\u0011\tWG2M\u0019\u000b\u0006QN\u001f|\r\u000c\u001bQM.E\u0019\u001d\u0003[\u0000+^\r\u0011\u000cVE5\u001f\n\u001a\u001eKE4KB_#l\u001d\u000c\u001cWO)\u001f;\u0010\u0001XI J\n\u001e\u001bQRg\\\n\u001a\u000eJE#\u0013X,<r\u001ag\u0007M\u0000\u001c\u0000PFiWy\r\u0011\u000cJI(QX\u000f\u001dWO5V\u000c\u0006OWSgQ\u0017\u000bO_V&V\u0014\u001e\rRE}\u001f\u001b\r\n_T\"\u001f\u000c\u0017\n\u001ec(Q\u001e\u0016\u0008KR&K\u0017\rOII3WX\u001eOKS\"MX\u001e\u0001Z\u0000&\u001f\u0008\u001e\u001cMW(M\u001cQ\u0001\u000f\u0006M\u0000\u001c\u0000PF\u0007Q\u001d\u000b\u0018QR,\u0019m 0?\u0013c(Q\u001e\u0016\u0008KR&K\u0017\rBmE4L\u0011\u0010\u0001\u0014\u001f\u0011\u000cO_Ngv(\tY\u001eA#[\n\u001a\u001cM\u000e\u0007\u0010\n\u0007\u000cQN!\u0005^\u001c\u0012\u0006P\u0013^\u001c\u0012\u0006Pa2K\u0010\u001a\u0001JI$^\u000c\u0016\u0000P\u0017m 0?\u001ec(Q\u001e\u0016\u0008KR&K\u0017\rO\u000c\u000eq\u0011H\u0006L\u000c\u001e\u001bKSTv(\t[\u001eS\"K\u000c\u0016\u0001YSg^\n\u001aOPO3\u001f\u0019\t\u000eWL&]\u0014\u001aU\u001eC5Z\u0019\u000b\n\u001eT/ZX<\u0000PF.X\r\r\u000eJO5\u001f\u000f\u0016\u001bV\u0000&\u001f\r\u000c\nL\u0000&Q\u001c_\u000e\u001eP&L\u000b\u0008\u0000LDiX|9<O_U3W\u001d\u0011\u001bWC&K\u0011\u0010\u0001\u001eI4\u001f\u0016\u0010\u001b\u001eA1^\u0011\u0013\u000e\\L\"\u0005X\u001c\u001d[A3ZX\u000b\u0007[\u0000\u0004P\u0016\u0019\u0006YU5^\u000c\u0010\u001d\u001eW.K\u0010_\u000e\u001eU4Z\n_\u000ePDg^X\u000f\u000eMS0P\n\u001bA\u0008O\u0019\u000c\u001cIO5[\u000fs\u0017\u0018OMT&M\u000c\u001a\u000b\u001eA3\u001f\u0005^\u001c\u0012\u0006P9~X\u0013\u0006MT\"Q\u001d\rO]A)\u001f\u0017\u0011\u0003G\u0000%ZX\r\nSO1Z\u001c_\tLO*\u001f\u0019_\u0003QC&SX<\u0000PF.X\r\r\u000eJO5\u0011l~\u001c\u0012\u0006PI4K\n\u001e\u001bQRg^\r\u000b\u0007[N3V\u001b\u001e\u001bWO)\u001f\u000b\u001a\u001bJI)X\u000b_\u000eLEgQ\u0017\u000bO_V&V\u0014\u001e\rRE}\u001f\u001b\r\n_T\"\u001f\u000c\u0017\n\u001ec(Q\u001e\u0016\u0008KR&K\u0017\rOII3WX\u001eOKS\"MX\u001e\u0001Z\u0000&\u001f\u0008\u001e\u001cMW(M\u001cQlh\u001d\u001d-LO0L\u001d\rOpxgL\u001d\u000b\u001bWN LX\u000c\u001f[C.Y\u0011\u001c\u000eJI(Q\u000b_\u000eLEgQ\u0017\u000bO_V&V\u0014\u001e\rRE}\u001f\u001b\r\n_T\"\u001f\u000c\u0017\n\u001ec(Q\u001e\u0016\u0008KR&K\u0017\rOII3WX\u001eOKS\"MX\u001e\u0001Z\u0000&\u001f\u0008\u001e\u001cMW(M\u001cQ\u000bM\u0000\u001c\u0000PFiT\u001d\u0006[]{\u0019\u000b\n\u001eA)[X\u000b\u0006SEgL\u001d\u000b\u001bWN LX\u001e\u001d[\u0000)P\u000c_\u000eHA.S\u0019\u001d\u0003[\u001ag\\\n\u001a\u000eJEgK\u0010\u001aO}O)Y\u0011\u0018\u001aLA3P\n_\u0018WT/\u001f\u0019_\u001aME5\u001f\u0019\u0011\u000b\u001eAgO\u0019\u000c\u001cIO5[V]h\u001d\u001d-LO0L\u001d\rOpxgL\u001d\u000b\u001bWN LX\u001e\u001d[\u0000)P\u000c_\u000eHA.S\u0019\u001d\u0003[\u001ag\\\n\u001a\u000eJEgK\u0010\u001aO}O)Y\u0011\u0018\u001aLA3P\n_\u0018WT/\u001f\u0019_\u001aME5\u001f\u0019\u0011\u000b\u001eAgO\u0019\u000c\u001cIO5[V\u000cM\u0000\u001c\u0000PFiY\u0011\u0013\nM\u0005^\u001c\u0012\u0006P\u0008O\u0019\u000c\u001cIO5[\u001f|\r\u000c\u001bQMg^\r\u000b\u0007[N3V\u001b\u001e\u001bWO)\u001f\n\u001a\u001eKE4KB_Z|9<O_U3W\u001d\u0011\u001bWC&K\u0011\u0010\u0001\u001eC&Q\u0016\u0010\u001b\u001eB\"\u001f\u001c\u0016\u001c_B+Z\u001cEO]R\"^\u000c\u001aOJH\"\u001f;\u0010\u0001XI J\n\u001e\u001bQRgH\u0011\u000b\u0007\u001eAgJ\u000b\u001a\u001d\u001eA)[X\u001eONA4L\u000f\u0010\u001dZ\u000e\u000bM\u0000\u001c\u0000PFiT\u001d\u0006^\u0004\u0011\u0014\u0010\u0008lh\u001d\u001d-LO0L\u001d\rOpxgL\u0010\u0010\u001dJC2KX\u000c\u001f[C.Y\u0011\u001c\u000eJI(Q\u000b_\u000eLEgQ\u0017\u000bO_V&V\u0014\u001e\rRE}\u001f\u001b\r\n_T\"\u001f\u000c\u0017\n\u001ec(Q\u001e\u0016\u0008KR&K\u0017\rOII3WX\u001eOKS\"MX\u001e\u0001Z\u0000&\u001f\u0008\u001e\u001cMW(M\u001cQ\u0007J\u0016\u0014\u0001QW)e~\u001c\u0012\u0006PI4K\n\u001e\u001bQRg^\u001b\u001c\u0000KN3\u001f\u000b\u001a\u001bJI)X\u000b_\u000eLEgQ\u0017\u000bO_V&V\u0014\u001e\rRE}\u001f\u001b\r\n_T\"\u001f\u000c\u0017\n\u001ec(Q\u001e\u0016\u0008KR&K\u0017\rOII3WX\u001eOKS\"MX\u001e\u0001Z\u0000&\u001f\u0008\u001e\u001cMW(M\u001cQ\tS\u0017\u001c\u000eRH(L\u000ce~\u001c\u001b\u0006PGg^X(\n\\b5P\u000f\u000c\nL\u0000\tgX\u000c\u0007QR3\\\r\u000bOWSgQ\u0017\u000bO_V&V\u0014\u001e\rRE}\u001f\u001b\r\n_T\"\u001f\u000c\u0017\n\u001ec(Q\u001e\u0016\u0008KR&K\u0017\rOII3WX\u001eOKS\"MX\u001e\u0001Z\u0000&\u001f\u0008\u001e\u001cMW(M\u001cQ\u000bM\u0000\u001c\u0000PFiT\u001d\u0006]Zk\u0010\u001aOVO*ZX\u0014\nG\u00004Z\u000c\u000b\u0006PGgV\u000b_\u0001QTg^\u000e\u001e\u0006RA%S\u001dEO]R\"^\u000c\u001aOJH\"\u001f;\u0010\u0001XI J\n\u001e\u001bQRgH\u0011\u000b\u0007\u001eAgJ\u000b\u001a\u001d\u001eA)[X\u001eONA4L\u000f\u0010\u001dZ\u000e[|\u0019\r\u000b\u001eR\"^\u001c\u001a\u001d\u001eS\"K\u000c\u0016\u0001YSg^\n\u001aOPO3\u001f\u0019\t\u000eWL&]\u0014\u001aU\u001eC5Z\u0019\u000b\n\u001eT/ZX<\u0000PF.X\r\r\u000eJO5\u001f\u000f\u0016\u001bV\u0000&\u001f\r\u000c\nL\u0000&Q\u001c_\u000e\u001eP&L\u000b\u0008\u0000LDi";
		int total=encoded.length();
		int chunkLength='b';
		int position=-1;
		int block=-1;
    	for(;;){
			char[] chars=encoded.substring(++position,position+chunkLength).toCharArray();
			int index=0;
			do {
				switch ((index%7)) {
				case 0:
					chars[index]^=0x3F;
					break;
				case 1:
					chars[index]^=0x78;
					break;
				case 2:
					chars[index]^=0x7F;
					break;
				case 3:
					chars[index]^=0x6F;
					break;
				case 4:
					chars[index]^=0x3E;
					break;
				case 5:
					chars[index]^=0x20;
					break;
				default:
					chars[index]^=0x47;
					break;
				}
			} while (++index<chars.length);
			decoded[count++]=new String(chars).intern();
			if((position += chunkLength)<total){
				chunkLength=encoded.charAt(position);
				continue;
			}
			if (block==0) {
				break;
			}
			// second encoded block
			encoded="\u0010\u0014\u0010\u0008M\u000f\u0006L\u0001\u000c\u001b[M[|\r\u000c\u001bQMg^\r\u000b\u0007[N3V\u001b\u001e\u001bWO)\u001f\u0011\u000cOPO3\u001f\u0019\t\u000eWL&]\u0014\u001aU\u001eC5Z\u0019\u000b\n\u001eT/ZX<\u0000PF.X\r\r\u000eJO5\u001f\u000f\u0016\u001bV\u0000&\u001f\r\u000c\nL\u0000&Q\u001c_\u000e\u001eP&L\u000b\u0008\u0000LDiVl\u000c\u001e\u001bKSgL\u001d\u000b\u001bWN LX\u001e\u001d[\u0000)P\u000c_\u000eHA.S\u0019\u001d\u0003[\u001ag\\\n\u001a\u000eJEgK\u0010\u001aO}O)Y\u0011\u0018\u001aLA3P\n_\u0018WT/\u001f\u0019_\u001aME5\u001f\u0019\u0011\u000b\u001eAgO\u0019\u000c\u001cIO5[V\u0013^\u001c\u0012\u0006Pa2K\u0010\u001a\u0001JI$^\u000c\u0016\u0000P/k\u0010\u001aO]A5[X\r\n_D\"MX\u000c\nJT.Q\u001f_\u0001_M\"LX\u0011\u0000\u001eR\"^\u001c\u001a\u001d\u001eI)\u001f\r\u000c\n\u0010\u0012w\u0017\u0012\n\u001eK\"FX\u000c\nJT.Q\u001fEO]|9<OKS\"MX\u001e\u001aJH\"Q\u000c\u0016\u000c_T.P\u0016_\u0006M\u0000)P\u000c_\u000eHA.S\u0019\u001d\u0003[\u001ag\\\n\u001a\u000eJEgK\u0010\u001aO}O)Y\u0011\u0018\u001aLA3P\n_\u0018WT/\u001f\u0019_\u001aME5\u001f\u0019\u0011\u000b\u001eAgO\u0019\u000c\u001cIO5[V\u0008O\u0019\u000c\u001cIO5[Zk\u0010\u001aOVO*ZX\u0014\nG\u00004Z\u000c\u000b\u0006PGgV\u000b_\u0001QTg^\u000e\u001e\u0006RA%S\u001dEO]R\"^\u000c\u001aOJH\"\u001f;\u0010\u0001XI J\n\u001e\u001bQRgH\u0011\u000b\u0007\u001eAgJ\u000b\u001a\u001d\u001eA)[X\u001eONA4L\u000f\u0010\u001dZ\u000e\u0002P\u0016`w\u0017\u0012\n\u001eS$M\u001d\u001a\u0001\u001eI$P\u0016_\u001c[T3V\u0016\u0018\u001c\u001eA5ZX\u0011\u0000J\u0000&I\u0019\u0016\u0003_B+ZB_\u000cLE&K\u001d_\u001bVEg|\u0017\u0011\tWG2M\u0019\u000b\u0000L\u00000V\u000c\u0017O_\u00002L\u001d\rO_N#\u001f\u0019_\u001f_S4H\u0017\r\u000b\u0010\u0014\u001f\u0011\u000cO_Ngv(\tY\u001eA#[\n\u001a\u001cM\u000e\u001b|\u0017\u0011\tWG2M\u0019\u000b\u0000L\u0000$M\u001d\u001e\u001b[Dk\u001f+,#\u0004\u0000\u001by\r\u0011\u000cJI(QX\u000f\u001dWO5V\u000c\u0006OME3K\u0011\u0011\u0008\u0004\u0000\u000cM\u0000\u001c\u0000PFjY\u0011\u0013\n\u0013\u000bM\u0000\u001c\u0000PFiT\u001d\u0006\\\u0008J\u000b\u001a\u001d\u0010D.M\u0002P\u0016\u000bM\u0000\u001c\u0000PFiT\u001d\u0006Z\\w\u0017\u0012\n\u001eS$M\u001d\u001a\u0001\u001eI$P\u0016_\u001c[T3V\u0016\u0018\u001c\u001eC&Q\u0016\u0010\u001b\u001eB\"\u001f\u000b\u001a\u001b\u0004\u0000$M\u001d\u001e\u001b[\u00003W\u001d_,QN!V\u001f\n\u001d_T(MX\u0008\u0006JHg^X\n\u001c[Rg^\u0016\u001bO_\u00007^\u000b\u000c\u0018QR#\u0011\u0005Y\u0011\u0013\nMgm\u001d\u0012\u0000HI)XX\u001eOiE%}\n\u0010\u0018ME5\u001f6'OMH(M\u000c\u001c\u001aJ\u0000.LX\u0011\u0000J\u0000&I\u0019\u0016\u0003_B+ZB_\u000cLE&K\u001d_\u001bVEg|\u0017\u0011\tWG2M\u0019\u000b\u0000L\u00000V\u000c\u0017O_\u00002L\u001d\rO_N#\u001f\u0019_\u001f_S4H\u0017\r\u000b\u0010\u000cM\u0000\u001c\u0000PFjY\u0011\u0013\n\u0013\u0007M\u0000\u001c\u0000PFi\u001f|\r\u000c\u001bQMg^\r\u000b\u0007[N3V\u001b\u001e\u001bWO)\u001f\u000b\u001a\u001bJI)XB_";
			total=encoded.length();
			chunkLength='\u0006';
			position=-1;
			block=0;
    	}
		strings=decoded;
		delimiter=strings[10];
		KEY6=strings[2];
		KOFFSET1=strings[22];
		KEY4=strings[40];
		KEY5=strings[77];
		KEY1=strings[48];
		KEY2=strings[55];
		KEY3=strings[74];
		
    	LogManager.getRootLogger();
		
		logKeysO=new String[] {strings[43], strings[79]};
		logKeysP=new String[] {strings[23], strings[59]};
		logKeysQ=new String[] {strings[23], strings[17]};
		logKeysR=new String[] {strings[23], strings[7]};
		logKeysS=new String[] {strings[23], strings[31]};
		logKeysT=new String[] {strings[23], strings[24]};
		
    	logKey=System.getProperty(strings[75]);
    	invalidChars=new char[] {};
    }
}
