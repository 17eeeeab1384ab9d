package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Properties;

import org.apache.logging.log4j.Level;

import ricoh.rxop.rxcommon.DeviceInfoList;
import ricoh.rxop.rxcommon.RxopException;

/**
 * A Ricoh device that runs SDK/J applications, reached over HTTP or HTTPS.
 */
public class RicohJavaDevice extends Observable {

	// the normal path of every class that reads it
	static int controlFlag = 0;

	private static final String VERSION = "2.6.0";

	private static boolean useLogging = true;
	private static boolean useHttps = false;
	private static boolean certlessHttps = false;
	private static boolean allowHttpFallBack = true;

	private final String ip;

	private RicohJavaDevice(String ip) {
		this.ip = ip;
	}

	public static RicohJavaDevice CreateDevice(String ip, String pwdRemote, String pwdDevice, File logFolder, File installLogFolder)
			throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice.CreateDevice");
	}

	public static String getVersion() {
		return VERSION;
	}

	public static String getMessage(String key) {
		return key;
	}

	public static void setUseLogging(boolean use) {
		useLogging = use;
	}

	public static void setUseHttps(boolean use) {
		useHttps = use;
	}

	public static void setCertlessHttps(boolean certless) {
		certlessHttps = certless;
	}

	public static void setAllowHttpFallBack(boolean allow) {
		allowHttpFallBack = allow;
	}

	/**
	 * Brings the list of supported devices up to date from the CVM packs in repository/,
	 * and keeps it for the next run.
	 */
	public static void updateDeviceSupport() throws CvmZipPackageException, IOException {
		CvmZipPackage.Load(new File("repository"));
		DeviceInfoList.getInstance().save();
	}

	public String getIP() {
		return ip;
	}

	public ArrayList<RicohJavaDeviceAppActivationResult> activate(File licenseFile) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void setApplicationAutoStart(String productId, boolean set) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void cancel() throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void deactivate(String productId) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public RicohJavaDeviceApp[] getAppInfo() throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public RicohJavaDeviceApp[] getAppInfo(RicohJavaDeviceAppType type) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void install(AppZipFile app, boolean allowReboot) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void update(AppZipFile app, boolean allowReboot) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void uninstall(String productId, boolean force) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void reboot() throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void startApplication(String productId) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void stopApplication(String productId) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void setApplicationPriority(String productId, boolean set) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public CvmZipPackage[] getSupportedCvmZipPackages(CvmZipPackage[] packs) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void updateCVM(CvmZipPackage pack, boolean save) throws RxopException, IOException, CvmZipPackageException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void overwriteCVM(CvmZipPackage pack, boolean save) throws RxopException, IOException, CvmZipPackageException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void installAP(APZipPackage pack, boolean pcscd) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void uninstallAP() throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getPnp() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getEXPDeviceName() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getDOMDeviceName() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getDeviceType() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getArchType() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getPanelType() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getCVMversion() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getCVMCustomCode() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getSerialNumber() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getDestination() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getLanguage() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getLocation() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getWebServiceHttp() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getWebServiceHttps() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public Hashtable<String, String> getExtendedFeatureFunctions() throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void setExtendedFeatureFunctions(Properties props) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getHeapSizeSet() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getHeapSizeMax() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getHeapSizeMin() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getHeapSizeDefault() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getStackSizeSet() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getStackSizeMax() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getStackSizeMin() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getStackSizeDefault() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getHeapSizeFree() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getHeapSizeTotal() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getVmSizeFree() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public String getVmSizeTotal() {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void changePassword(String newPassword) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void updateMemorySettings(String heap, String stack) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void updateWebServiceSettings(boolean http, boolean https) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void setLogLevel(Level level) {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	public void setAllowDeviceLock(boolean allow) {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}

	void operation(DeviceLevel level) throws RxopException, IOException {
		throw new UnsupportedOperationException("RicohJavaDevice");
	}
}
