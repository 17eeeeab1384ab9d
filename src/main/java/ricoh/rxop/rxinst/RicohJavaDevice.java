package ricoh.rxop.rxinst;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxcommon.DeviceInfo;
import ricoh.rxop.rxcommon.DeviceInfoList;
import ricoh.rxop.rxcommon.FileUtils;
import ricoh.rxop.rxcommon.RxopException;
import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * A Ricoh device that runs SDK/J applications, reached over HTTP (port 80) or HTTPS (port 443).
 * Every request carries the device password (HTTP Basic authentication); application operations
 * also the remote password. Operations that change the device lock it while they run, unless
 * device locking is off. Messages for the user go to the observers.
 */
public class RicohJavaDevice extends Observable {

	// the normal path of every class that reads it
	static int controlFlag = 0;

	/**
	 * The version that getVersion reports.
	 */
	private static final String VERSION = "2.6.0";

	/**
	 * Shared by every device. useLogging counts only when a device's logger is made; the HTTPS
	 * settings are read again on each request.
	 */
	private static boolean useLogging = true;
	private static boolean useHttps = false;
	private static boolean certlessHttps = false;
	private static boolean allowHttpFallBack = true;

	private final String ip;
	private String pwdRemote;
	private final String pwdDevice;
	private final File logFolder;
	private final File installLogFolder;
	private final Logger logger;
	private boolean allowDeviceLock = true;
	/**
	 * Once set, every later request of this device goes over HTTP, and HTTPS is not tried again.
	 */
	private boolean fellBack = false;

	private DeviceProfile profile = null;
	private Node device = null;
	private Node memory = null;
	private RicohJavaDeviceApp[] apps = new RicohJavaDeviceApp[0];
	private final ArrayList<String> unobserved = new ArrayList<String>();

	private RicohJavaDevice(String ip, String pwdRemote, String pwdDevice, File logFolder, File installLogFolder) throws IOException {
		this.ip = ip;
		// Null passwords become "", so the Basic credentials and the X-Remote-Password header
		// always carry a string.
		this.pwdRemote = pwdRemote == null ? "" : pwdRemote;
		this.pwdDevice = pwdDevice == null ? "" : pwdDevice;
		this.logFolder = logFolder == null ? new File("logs") : logFolder;
		// The default is logs/IP under the log folder actually used, which need not be logs/.
		this.installLogFolder = installLogFolder == null ? new File(this.logFolder, ip) : installLogFolder;
		this.logger = ModuleLogger.deviceLogger("rxinst", ip, this.logFolder, useLogging);
	}

	/**
	 * Connects to the device and reads its profile and memory settings. The log folder and the
	 * folder of the installation log default to logs/ and logs/IP/.
	 */
	public static RicohJavaDevice CreateDevice(String ip, String pwdRemote, String pwdDevice, File logFolder, File installLogFolder)
			throws RxopException, IOException {
		RicohJavaDevice device = new RicohJavaDevice(ip, pwdRemote, pwdDevice, logFolder, installLogFolder);
		// Profile and memory load in parallel. On any failure the exception is thrown and no
		// device is returned.
		device.load(DeviceLevel.PROFILE, DeviceLevel.MEMORY);
		return device;
	}

	public static String getVersion() {
		return VERSION;
	}

	/**
	 * The text of a message for the user.
	 */
	public static String getMessage(String key) {
		// Returns the key itself as the text.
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
		// Saves whatever the list holds once the packs are loaded.
		DeviceInfoList.getInstance().save();
	}

	public String getIP() {
		return ip;
	}

	public void setAllowDeviceLock(boolean allow) {
		allowDeviceLock = allow;
	}

	// ---------------------------------------------------------------- logging and messages

	public void setLogLevel(Level level) {
		if (useLogging) {
			ModuleLogger.setLevel(logger, level);
		}
	}

	private synchronized void message(String text) {
		logger.info(text);
		// Messages sent while no observer is registered are kept for addObserver to replay.
		if (countObservers() == 0) {
			unobserved.add(text);
		}
		setChanged();
		notifyObservers(text);
	}

	/**
	 * Adds the observer, and tells it the messages sent before any observer was there
	 * (those of CreateDevice).
	 */
	@Override
	public synchronized void addObserver(Observer observer) {
		super.addObserver(observer);
		for (int i = 0; i < unobserved.size(); i++) {
			// The kept messages go only to the first observer added, because the list is then
			// cleared.
			observer.update(this, unobserved.get(i));
		}
		unobserved.clear();
	}

	// ---------------------------------------------------------------- HTTP

	private boolean secure() {
		// Certless HTTPS alone is enough to turn HTTPS on.
		return useHttps || certlessHttps;
	}

	private CloseableHttpClient client(boolean https) throws IOException {
		HttpClientBuilder builder = HttpClients.custom();
		if (https) {
			try {
				if (certlessHttps) {
					SSLContext context = SSLContexts.custom().loadTrustMaterial(null, (X509Certificate[] chain, String auth) -> true).build();
					builder.setSSLSocketFactory(new SSLConnectionSocketFactory(context, NoopHostnameVerifier.INSTANCE));
				} else {
					// the trust store that --ssl names, read anew for each client
					String store = System.getProperty("javax.net.ssl.trustStore");
					// Without the trust store property, the system default context is used. A
					// missing password property is read as empty.
					SSLContext context = store == null ? SSLContexts.createSystemDefault() : SSLContexts.custom()
							.loadTrustMaterial(new File(store), System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray()).build();
					builder.setSSLSocketFactory(new SSLConnectionSocketFactory(context));
				}
			} catch (GeneralSecurityException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		return builder.build();
	}

	/** A request sent and its response, with the client to close. */
	private static final class Sent {
		final CloseableHttpClient client;
		final HttpRequestBase request;
		final HttpResponse response;

		Sent(CloseableHttpClient client, HttpRequestBase request, HttpResponse response) {
			this.client = client;
			this.request = request;
			this.response = response;
		}
	}

	/**
	 * Sends the request to the device over HTTPS where asked, falling back to HTTP when HTTPS fails
	 * and the fall-back is allowed; never when the device's certificate or the TLS handshake fails.
	 */
	private Sent send(HttpRequestBase request, String path) throws RxopException {
		// The headers are set once, before the loop, so the HTTP retry carries them too.
		request.setHeader("Authorization", "Basic "
				+ Base64.getEncoder().encodeToString(("admin:" + pwdDevice).getBytes(StandardCharsets.UTF_8)));
		request.setHeader("X-Remote-Password", pwdRemote);
		boolean https = secure() && !fellBack;
		while (true) {
			CloseableHttpClient client = null;
			try {
				client = client(https);
				// The URI is rebuilt on each pass, so the retry switches scheme and port from 443
				// to 80.
				request.setURI(URI.create((https ? "https://" : "http://") + ip + ":" + (https ? 443 : 80) + path));
				logger.debug("Request: " + request.getMethod() + " " + request.getURI());
				return new Sent(client, request, client.execute(request));
			} catch (IOException e) {
				// The failed attempt's connection and client are released before retrying or
				// throwing.
				request.releaseConnection();
				try {
					if (client != null) {
						client.close();
					}
				} catch (IOException ignored) {
					// closing only
				}
				// An SSLException never falls back; other I/O errors, such as a refused
				// connection, do when allowed. This happens at most once, since https is then
				// false.
				if (https && allowHttpFallBack && !(e instanceof SSLException)) {
					message("HTTPS failed (" + e.getMessage() + "), falling back to HTTP.");
					https = false;
					fellBack = true;
					continue;
				}
				// The scheme named is the one that failed last.
				throw new RxopException(ip, (https ? "HTTPS" : "HTTP") + " request failed: " + e.getMessage(), e);
			}
		}
	}

	private static HttpPost post(String... form) {
		HttpPost post = new HttpPost();
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Items are read in name-value pairs, and an odd trailing name is dropped: post("a", "1",
		// "b") sends a=1 only.
		for (int i = 0; i + 1 < form.length; i += 2) {
			pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		post.setEntity(new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8));
		return post;
	}

	/**
	 * A device-level request, whose answer the device labels OK or ERROR.
	 */
	private XmlHttpResponse deviceRequest(HttpRequestBase request, String path) throws RxopException, IOException {
		Sent sent = send(request, path);
		try {
			XmlHttpResponse response = new XmlHttpResponse(sent.response, sent.request, sent.client);
			response.debug(logger);
			// Both HTTP success and the label OK are needed. The device's description is preferred
			// as the error text.
			if (!response.isSuccess() || !"OK".equals(response.getLabel())) {
				throw new RxopException(ip, TextUtil.hasText(response.getDescription()) ? response.getDescription()
						: "The device answered HTTP " + response.getStatusCode() + " to " + path);
			}
			return response;
		} finally {
			// The connection is released and the client closed whether the request succeeds or
			// fails.
			sent.request.releaseConnection();
			sent.client.close();
		}
	}

	/**
	 * An application request, whose answer is an XML document, or an error element.
	 */
	private HttpXmlResponse appRequest(HttpRequestBase request, String path) throws RxopException, IOException {
		Sent sent = send(request, path);
		try {
			HttpXmlResponse response;
			try {
				response = new HttpXmlResponse(sent.response, sent.request);
			} catch (XPathExpressionException e) {
				throw new IOException(e.getMessage(), e);
			}
			response.debug(logger);
			return response;
		} finally {
			sent.request.releaseConnection();
			sent.client.close();
		}
	}

	private void checkApp(HttpXmlResponse response, String what) throws RxopException {
		// An answer fails unless it is successful and isNoMatch holds. The text of the error
		// element is preferred, else the status code.
		if (!response.isSuccess() || !response.isNoMatch()) {
			String error = text(response.getDocument(), "//error/text()");
			throw new RxopException(ip, what + ": " + (TextUtil.hasText(error) ? error : "HTTP " + response.getStatusCode()));
		}
	}

	private static String text(Object node, String path) {
		try {
			// A null node, a null result or an unreadable path all give "".
			String value = node == null ? "" : XPathFactory.newInstance().newXPath().evaluate(path, node);
			return value == null ? "" : value;
		} catch (XPathExpressionException e) {
			return "";
		}
	}

	private void lock() throws RxopException, IOException {
		// With locking off, changes run without lock and unlock requests.
		if (allowDeviceLock) {
			deviceRequest(post(), "/rxop/lock");
		}
	}

	private void unlock() throws RxopException, IOException {
		if (allowDeviceLock) {
			deviceRequest(post(), "/rxop/unlock");
		}
	}

	// ---------------------------------------------------------------- loading

	/**
	 * Loads the given levels of the device, each in a DeviceTask of its own, and waits for them.
	 */
	private void load(DeviceLevel... levels) throws RxopException, IOException {
		// One thread per level. All threads are joined before any error is reported, and only the
		// error kept in op is thrown.
		Thread[] threads = new Thread[levels.length];
		rxOperation op = new rxOperation();
		for (int i = 0; i < levels.length; i++) {
			threads[i] = new Thread(new DeviceTask(this, this, levels[i], op));
			threads[i].start();
		}
		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
				// An interrupt stops the waiting; threads not yet joined keep running.
				throw new RxopException(ip, "Interrupted while loading the device.", e);
			}
		}
		// RxopException and IOException are rethrown as they are; anything else is wrapped.
		if (op.error instanceof RxopException) {
			throw (RxopException) op.error;
		} else if (op.error instanceof IOException) {
			throw (IOException) op.error;
		} else if (op.error != null) {
			throw new RxopException(ip, op.error.toString(), op.error);
		}
	}

	void operation(DeviceLevel level) throws RxopException, IOException {
		try {
			if (level == DeviceLevel.PROFILE) {
				XmlHttpResponse response = deviceRequest(new HttpGet(), "/rxop/profile");
				DeviceProfile loaded = new DeviceProfile(response);
				loaded.debug(logger);
				Node node = (Node) XPathFactory.newInstance().newXPath().evaluate("/profile/device", response.getDocument(), 4);
				// Profile and device node are set together under the lock, so readers never see
				// one from a different answer than the other.
				synchronized (this) {
					profile = loaded;
					device = node;
				}
			} else if (level == DeviceLevel.MEMORY) {
				XmlHttpResponse response = deviceRequest(new HttpGet(), "/rxop/memory");
				Node node = (Node) XPathFactory.newInstance().newXPath().evaluate("/memory", response.getDocument(), 4);
				synchronized (this) {
					memory = node;
				}
			} else if (level == DeviceLevel.APPS) {
				// The profile is reloaded first, in the same thread, so the apps asked for match
				// the current profile.
				operation(DeviceLevel.PROFILE);
				RicohJavaDeviceProfileApp[] listed = profile.getApps();
				RicohJavaDeviceApp[] loaded = new RicohJavaDeviceApp[listed.length];
				for (int i = 0; i < listed.length; i++) {
					// One request per listed app, in order. A failure keeps the earlier app list
					// unchanged.
					HttpXmlResponse response = appRequest(new HttpGet(), "/rxop/apps/" + listed[i].getId());
					checkApp(response, listed[i].getId());
					XmlAppInstanceLoader info = new XmlAppInstanceLoader(response);
					info.debug(logger);
					loaded[i] = new RicohJavaDeviceApp(info.getAppInfo(), listed[i].getType());
				}
				synchronized (this) {
					apps = loaded;
				}
			}
		} catch (XPathExpressionException e) {
			throw new RxopException(ip, "Unreadable device answer: " + e.getMessage(), e);
		} catch (DeviceConfigException e) {
			throw new RxopException(ip, e.getMessage(), e);
		}
	}

	// ---------------------------------------------------------------- device information

	private String deviceAttribute(String name) {
		// "" where the profile is not loaded or lacks the attribute.
		return text(device, "@" + name);
	}

	private String memoryAttribute(String name) {
		return text(memory, "@" + name);
	}

	private DeviceInfo deviceInfo() {
		// The device code from the profile is looked up in DeviceInfoList. The result is null for
		// an unknown model, so the name and type getters return "".
		return DeviceInfoList.getInstance().getDeviceInfoByDeviceCode(deviceAttribute("code"));
	}

	public String getPnp() {
		return profile.getTitle();
	}

	public String getEXPDeviceName() {
		DeviceInfo info = deviceInfo();
		return info == null ? "" : info.getNamesEXP();
	}

	public String getDOMDeviceName() {
		DeviceInfo info = deviceInfo();
		return info == null ? "" : info.getNamesDOM();
	}

	public String getDeviceType() {
		DeviceInfo info = deviceInfo();
		return info == null ? "" : info.getDevType().toString();
	}

	public String getArchType() {
		return deviceAttribute("arch");
	}

	public String getPanelType() {
		return profile.getPanelType().toString();
	}

	public String getCVMversion() {
		return profile.getVersion();
	}

	public String getCVMCustomCode() {
		return deviceAttribute("custom-code");
	}

	public String getSerialNumber() {
		return deviceAttribute("serial");
	}

	public String getDestination() {
		return deviceAttribute("destination");
	}

	public String getLanguage() {
		return deviceAttribute("language");
	}

	public String getLocation() {
		return deviceAttribute("location");
	}

	public String getWebServiceHttp() {
		return deviceAttribute("http");
	}

	public String getWebServiceHttps() {
		return deviceAttribute("https");
	}

	public String getHeapSizeSet() {
		return memoryAttribute("heap-set");
	}

	public String getHeapSizeMax() {
		return memoryAttribute("heap-max");
	}

	public String getHeapSizeMin() {
		return memoryAttribute("heap-min");
	}

	public String getHeapSizeDefault() {
		return memoryAttribute("heap-default");
	}

	public String getStackSizeSet() {
		return memoryAttribute("stack-set");
	}

	public String getStackSizeMax() {
		return memoryAttribute("stack-max");
	}

	public String getStackSizeMin() {
		return memoryAttribute("stack-min");
	}

	public String getStackSizeDefault() {
		return memoryAttribute("stack-default");
	}

	public String getHeapSizeFree() {
		return memoryAttribute("heap-free");
	}

	public String getHeapSizeTotal() {
		return memoryAttribute("heap-total");
	}

	public String getVmSizeFree() {
		return memoryAttribute("vm-free");
	}

	public String getVmSizeTotal() {
		return memoryAttribute("vm-total");
	}

	// ---------------------------------------------------------------- device settings

	public Hashtable<String, String> getExtendedFeatureFunctions() throws RxopException, IOException {
		Hashtable<String, String> functions = new Hashtable<String, String>();
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			NodeList nodes = (NodeList) xpath.evaluate("/features/feature", deviceRequest(new HttpGet(), "/rxop/features").getDocument(), 3);
			for (int i = 0; i < nodes.getLength(); i++) {
				// Where two features share a name, the later one is kept.
				functions.put(xpath.evaluate("@name", nodes.item(i)), xpath.evaluate("@value", nodes.item(i)));
			}
		} catch (XPathExpressionException e) {
			throw new RxopException(ip, "Unreadable device answer: " + e.getMessage(), e);
		}
		return functions;
	}

	public void setExtendedFeatureFunctions(Properties props) throws RxopException, IOException {
		ArrayList<String> form = new ArrayList<String>();
		Enumeration<?> keys = props.propertyNames();
		while (keys.hasMoreElements()) {
			// propertyNames also lists the defaults of props, so those are sent too.
			String key = (String) keys.nextElement();
			form.add(key);
			form.add(props.getProperty(key));
		}
		changeDevice(post(form.toArray(new String[0])), "/rxop/features", "Extended feature functions set.");
	}

	public void updateMemorySettings(String heap, String stack) throws RxopException, IOException {
		// The units appear only in the message; the values are sent as given.
		changeDevice(post("heap", heap, "stack", stack), "/rxop/memory", "Memory set: heap " + heap + " MB, stack " + stack + " Kb.");
	}

	public void updateWebServiceSettings(boolean http, boolean https) throws RxopException, IOException {
		changeDevice(post("http", String.valueOf(http), "https", String.valueOf(https)), "/rxop/web",
				"Web service set: HTTP " + http + ", HTTPS " + https + ".");
	}

	public void changePassword(String newPassword) throws RxopException, IOException {
		changeDevice(post("password", newPassword), "/rxop/password", "Remote password changed.");
		// Replaced only after the device accepts the change, so later requests carry the new
		// password.
		pwdRemote = newPassword == null ? "" : newPassword;
	}

	public void reboot() throws RxopException, IOException {
		// Reboot and cancel are sent without locking the device.
		deviceRequest(post(), "/rxop/reboot");
		message("Device rebooted.");
	}

	public void cancel() throws RxopException, IOException {
		message(deviceRequest(post(), "/rxop/cancel").getDescription());
	}

	private void changeDevice(HttpRequestBase request, String path, String done) throws RxopException, IOException {
		// Unlock runs even when the request fails; the message is sent only on success.
		lock();
		try {
			deviceRequest(request, path);
		} finally {
			unlock();
		}
		message(done);
	}

	// ---------------------------------------------------------------- applications

	public RicohJavaDeviceApp[] getAppInfo() throws RxopException, IOException {
		load(DeviceLevel.APPS);
		// Every call reloads the profile and all the apps from the device.
		return apps;
	}

	public RicohJavaDeviceApp[] getAppInfo(RicohJavaDeviceAppType type) throws RxopException, IOException {
		RicohJavaDeviceApp[] all = getAppInfo();
		ArrayList<RicohJavaDeviceApp> typed = new ArrayList<RicohJavaDeviceApp>();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getType() == type) {
				typed.add(all[i]);
			}
		}
		return typed.toArray(new RicohJavaDeviceApp[0]);
	}

	private void changeApp(String productId, String operation, String done, String... form) throws RxopException, IOException {
		lock();
		try {
			// The answer is checked while the device is still locked; unlock follows in any case.
			checkApp(appRequest(post(form), "/rxop/apps/" + productId + "/" + operation), productId);
		} finally {
			unlock();
		}
		message(done);
	}

	public void startApplication(String productId) throws RxopException, IOException {
		changeApp(productId, "start", "Application " + productId + " started.");
	}

	public void stopApplication(String productId) throws RxopException, IOException {
		changeApp(productId, "stop", "Application " + productId + " stopped.");
	}

	public void setApplicationAutoStart(String productId, boolean set) throws RxopException, IOException {
		changeApp(productId, "autostart", "Auto start of " + productId + (set ? " set." : " unset."), "set", String.valueOf(set));
	}

	public void setApplicationPriority(String productId, boolean set) throws RxopException, IOException {
		changeApp(productId, "priority", "Priority of " + productId + (set ? " set." : " unset."), "set", String.valueOf(set));
	}

	public void deactivate(String productId) throws RxopException, IOException {
		changeApp(productId, "deactivate", "Application " + productId + " deactivated.");
	}

	/**
	 * Sends the licence file to the device; the device's answer for each application comes back
	 * as a result, or, where the device refuses the request, with an RxopDebugException.
	 */
	public ArrayList<RicohJavaDeviceAppActivationResult> activate(File licenseFile) throws RxopException, IOException {
		HttpPost post = new HttpPost();
		post.setEntity(new ByteArrayEntity(Files.readAllBytes(licenseFile.toPath())));
		HttpXmlResponse response;
		lock();
		try {
			response = appRequest(post, "/rxop/activate");
		} finally {
			unlock();
		}
		ArrayList<RicohJavaDeviceAppActivationResult> results = new ArrayList<RicohJavaDeviceAppActivationResult>();
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			Document document = response.getDocument();
			// An answer without a document gives an empty result list.
			NodeList entries = document == null ? new NodeList(new ArrayList()) : (NodeList) xpath.evaluate("/feed/entry", document, 3);
			for (int i = 0; i < entries.getLength(); i++) {
				Object entry = entries.item(i);
				results.add(new RicohJavaDeviceAppActivationResult(text(entry, "id/text()"), text(entry, "updated/text()"),
						text(entry, "title/text()"), text(entry, "summary/text()")));
			}
		} catch (XPathExpressionException e) {
			throw new RxopException(ip, "Unreadable device answer: " + e.getMessage(), e);
		}
		// Results are parsed before the status is checked, so a refused activation still carries
		// the per-app answers.
		if (!response.isSuccess()) {
			throw new RxopDebugException(ip, "Activation refused: HTTP " + response.getStatusCode(), results);
		}
		message("Activation answered for " + results.size() + " application(s).");
		return results;
	}

	// ---------------------------------------------------------------- installation

	private static HttpPost upload(byte[] data) {
		HttpPost post = new HttpPost();
		post.setEntity(new ByteArrayEntity(data));
		return post;
	}

	private static String query(String... pairs) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			list.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		// For example, query("product-id", "A 1", "reboot", "true") gives
		// "?product-id=A+1&reboot=true".
		return "?" + URLEncodedUtils.format(list, StandardCharsets.UTF_8);
	}

	private void installOrUpdate(AppZipFile app, boolean allowReboot, String operation) throws RxopException, IOException {
		HttpXmlResponse response;
		lock();
		try {
			// The whole application file is held in memory for the upload.
			response = appRequest(upload(Files.readAllBytes(app.getFile().toPath())), "/rxop/" + operation
					+ query("product-id", app.getProductID(), "reboot", String.valueOf(allowReboot)));
		} finally {
			unlock();
		}
		// Checked after unlocking, so a refused install still releases the lock.
		checkApp(response, app.getProductID());
		AppInstallResponse answer;
		try {
			answer = new AppInstallResponse(response);
		} catch (XPathExpressionException e) {
			throw new RxopException(ip, "Unreadable device answer: " + e.getMessage(), e);
		}
		answer.debug(logger);
		if (answer.getAppInfo() == null || !answer.isValid()) {
			throw new RxopException(ip, app.getProductID() + ": " + (answer.getAppInfo() == null ? "no answer" : answer.getAppInfo().getMessage()));
		}
		// The install record is written only after the device has confirmed the install.
		installLogFolder.mkdirs();
		try {
			new InstallLog(installLogFolder, RicohJavaDeviceAppType.fromString(app.getType())).writeInstallRecord(app);
		} catch (InstallException e) {
			throw new RxopException(ip, e.getMessage(), e);
		}
		// "install" becomes "installed" and "update" becomes "updated".
		message("Application " + app.getProductID() + " " + operation + (operation.endsWith("e") ? "d." : "ed."));
	}

	public void install(AppZipFile app, boolean allowReboot) throws RxopException, IOException {
		installOrUpdate(app, allowReboot, "install");
	}

	public void update(AppZipFile app, boolean allowReboot) throws RxopException, IOException {
		installOrUpdate(app, allowReboot, "update");
	}

	public void uninstall(String productId, boolean force) throws RxopException, IOException {
		changeApp(productId, "uninstall", "Application " + productId + " uninstalled.", "force", String.valueOf(force));
		// The log line is written only after the device has uninstalled the application.
		installLogFolder.mkdirs();
		try {
			new InstallLog(installLogFolder).appendLine("UNINSTALL " + productId);
		} catch (InstallException e) {
			throw new RxopException(ip, e.getMessage(), e);
		}
	}

	/**
	 * The packs that support this device: its device code in their device lists, and the device's
	 * firmware at the part and version of the pack's prerequisite for the device's hex code, if any.
	 */
	public CvmZipPackage[] getSupportedCvmZipPackages(CvmZipPackage[] packs) throws RxopException, IOException {
		DeviceInfo info = deviceInfo();
		String code = deviceAttribute("code");
		ArrayList<CvmZipPackage> supported = new ArrayList<CvmZipPackage>();
		for (int i = 0; i < packs.length; i++) {
			if (!packs[i].supportsDevice(code)) {
				continue;
			}
			// For a known model the key is its hex code plus "_prerequisite"; for an unknown one,
			// the device code plus the same suffix.
			String key = (info == null ? code : info.getHexCode()) + "_prerequisite";
			if (packs[i].getPrerequisites().containsKey(key)) {
				String installed = firmwareVersion(packs[i].getPrerequisitePartNumber(key));
				// A missing firmware part or an older version excludes the pack. A pack with no
				// such key is accepted on the device code alone.
				if (installed == null || CvmPackage.compareVersions(installed, packs[i].getPrerequisiteVersion(key)) < 0) {
					continue;
				}
			}
			supported.add(packs[i]);
		}
		return supported.toArray(new CvmZipPackage[0]);
	}

	/**
	 * The version of the device's firmware part, or null where the device lacks it.
	 */
	private String firmwareVersion(String part) {
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			// Read from the profile loaded last, not from the device anew.
			NodeList modules = (NodeList) xpath.evaluate("/profile/firmware/module", profile.getDocument(), 3);
			for (int i = 0; i < modules.getLength(); i++) {
				if (part.equals(xpath.evaluate("@part", modules.item(i)))) {
					return xpath.evaluate("@version", modules.item(i));
				}
			}
		} catch (XPathExpressionException e) {
			// an unreadable profile lists no firmware
		}
		return null;
	}

	public void updateCVM(CvmZipPackage pack, boolean save) throws RxopException, IOException, CvmZipPackageException {
		sendCVM(pack, save, false);
	}

	public void overwriteCVM(CvmZipPackage pack, boolean save) throws RxopException, IOException, CvmZipPackageException {
		sendCVM(pack, save, true);
	}

	/**
	 * Unpacks the pack for this device (through the cache where it is on; an overwrite into a
	 * folder of its own) and sends its files, zipped, to the device.
	 */
	private void sendCVM(CvmZipPackage pack, boolean save, boolean overwrite) throws RxopException, IOException, CvmZipPackageException {
		DeviceInfo info = deviceInfo();
		// An unknown model is refused even where the pack lists its device code.
		if (info == null || getSupportedCvmZipPackages(new CvmZipPackage[] { pack }).length == 0) {
			throw new RxopException(ip, "CVM " + pack.getVersion() + " does not support this device.");
		}
		File dir = FileUtils.createTempDir();
		DeviceData[] datas = overwrite ? pack.loadIntoDir(dir, info, pack.deviceSpec) : pack.loadForDevice(info, dir.getPath());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Every file is zipped in memory under its DeviceData name before anything is sent.
		for (int i = 0; i < datas.length; i++) {
			zip.putNextEntry(new ZipEntry(datas[i].getName()));
			zip.write(Files.readAllBytes(datas[i].getFile().toPath()));
			zip.closeEntry();
		}
		zip.close();
		changeDevice(upload(bytes.toByteArray()), "/rxop/cvm" + query("version", pack.getVersion(), "save", String.valueOf(save),
				"overwrite", String.valueOf(overwrite)), "CVM " + pack.getVersion() + (overwrite ? " overwritten." : " updated."));
		// The profile is reloaded so the CVM version reflects the change.
		load(DeviceLevel.PROFILE);
	}

	public void installAP(APZipPackage pack, boolean pcscd) throws RxopException, IOException {
		// The device code must appear exactly in the pack's device list.
		if (!pack.getSupportedDevices().contains(deviceAttribute("code"))) {
			throw new RxopException(ip, "AP pack " + pack.getVersion() + " does not support this device.");
		}
		changeDevice(upload(Files.readAllBytes(pack.getFile().toPath())), "/rxop/ap" + query("version", pack.getVersion(), "pcscd",
				String.valueOf(pcscd)), "AP pack " + pack.getVersion() + " installed" + (pcscd ? " with pcscd." : "."));
	}

	public void uninstallAP() throws RxopException, IOException {
		changeDevice(post(), "/rxop/ap/uninstall", "AP pack uninstalled.");
	}
}
