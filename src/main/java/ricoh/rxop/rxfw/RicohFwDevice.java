package ricoh.rxop.rxfw;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Observable;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;
import org.apache.sshd.client.SshClient;
import org.apache.sshd.client.keyverifier.AcceptAllServerKeyVerifier;
import org.apache.sshd.client.keyverifier.KnownHostsServerKeyVerifier;
import org.apache.sshd.client.session.ClientSession;
import org.apache.sshd.sftp.client.SftpClient;
import org.apache.sshd.sftp.client.SftpClientFactory;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;

import ricoh.rxop.rxinst.FTPModuleID;
import ricoh.rxop.rxinst.ModuleLogger;
import ricoh.rxop.rxxml.xml.xpath.NodeList;
import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * A Ricoh device whose firmware modules are read and updated over HTTP (port 80), FTP (21) or
 * SFTP (22), as the administrator with the device password. Over FTP and SFTP the device's
 * module table is the file moduletable.txt, and firmware goes into firmware/.
 */
public class RicohFwDevice extends Observable {

	/**
	 * Indexed by protocol; index 0 is never used, as protocols count from 1.
	 */
	private static final String[] PROTOCOLS = { "", "http", "ftp", "sftp" };

	private static boolean useLogging = true;
	/**
	 * Shared by every device. A value other than 1 or 2 goes through SFTP; error messages index
	 * PROTOCOLS with it, so it must stay within 0-3.
	 */
	private static int protocol = 1;

	private final String ip;
	private final String password;
	private final Logger logger;

	private RicohFwDevice(String ip, String password) throws IOException {
		this.ip = ip;
		this.password = password;
		logger = ModuleLogger.deviceLogger("rxfw", ip, new File("logs"), useLogging);
	}

	public static RicohFwDevice CreateDevice(String ip, String password) throws FirmwareDeviceException {
		try {
			return new RicohFwDevice(ip, password);
		} catch (IOException e) {
			// A failure to open the device log is reported as a device failure.
			throw new FirmwareDeviceException(ip + ": " + e.getMessage());
		}
	}

	public static void setUseLogging(boolean use) {
		useLogging = use;
	}

	// 1 http, 2 ftp, 3 sftp
	public static void setProtocol(int p) {
		protocol = p;
	}

	public String getIP() {
		return ip;
	}

	public void setLogLevel(Level level) {
		if (useLogging) {
			ModuleLogger.setLevel(logger, level);
		}
	}

	/**
	 * Logged, then passed to the observers as the update argument.
	 */
	private void message(String text) {
		logger.info(text);
		setChanged();
		notifyObservers(text);
	}

	public RicohDeviceFirmware[] getFirmwareInfo() throws FirmwareDeviceException {
		try {
			if (protocol == 1) {
				return parseXml(http(new HttpGet()).getBody());
			}
			// ISO-8859-1 maps each byte to one char, so the table's column positions are kept.
			return parseTable(new String(protocol == 2 ? ftpRead() : sftpRead(), StandardCharsets.ISO_8859_1));
		} catch (IOException e) {
			throw new FirmwareDeviceException(ip + " (" + PROTOCOLS[protocol] + "): " + e.getMessage());
		}
	}

	/**
	 * Sends the firmware file to the device, which installs it on its module; the module's new
	 * version is then read back.
	 */
	public void updateFirmware(FirmwareFile file) throws FirmwareDeviceException, FirmwareFileException {
		byte[] data;
		try {
			// The file is read whole before any connection is made, so an unreadable file never
			// reaches the device.
			data = Files.readAllBytes(file.getFile().toPath());
		} catch (IOException e) {
			throw new FirmwareFileException("Cannot read " + file.getFile().getName() + ": " + e.getMessage());
		}
		try {
			if (protocol == 1) {
				HttpPost post = new HttpPost();
				post.setEntity(new ByteArrayEntity(data));
				http(post);
			} else if (protocol == 2) {
				// the device's FTP service and module table first
				FTPModuleID check = new FTPModuleID(ip, "admin", password);
				check.setLog(new ModuleLogger(logger));
				check.getModuleID();
				ftpWrite(file.getFile().getName(), data);
			} else {
				sftpWrite(file.getFile().getName(), data);
			}
		} catch (IOException e) {
			throw new FirmwareDeviceException(ip + " (" + PROTOCOLS[protocol] + "): " + e.getMessage());
		}
		// The install counts only when a module read back has both the file's module name and its
		// version. Otherwise the call fails even though the upload went through.
		RicohDeviceFirmware[] modules = getFirmwareInfo();
		for (int i = 0; i < modules.length; i++) {
			if (modules[i].getModule().equals(file.getModule()) && modules[i].getVersion().equals(file.getVersion())) {
				message("Firmware " + file.getPartNumber() + " installed: " + file.getModule() + " " + file.getVersion() + " (" + PROTOCOLS[protocol] + ").");
				return;
			}
		}
		throw new FirmwareDeviceException(ip + ": the device did not install " + file.getPartNumber() + ".");
	}

	// ---------------------------------------------------------------- HTTP

	private HttpResult http(HttpRequestBase request) throws IOException {
		// GET reads the module list and POST sends firmware, both on the same path.
		request.setURI(URI.create("http://" + ip + ":80/rxop/firmware"));
		// Basic authentication: Base64 of "admin:" plus the password, in UTF-8.
		request.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + password).getBytes(StandardCharsets.UTF_8)));
		// A new client for every request; the result is given the client and the response.
		CloseableHttpClient client = HttpClients.createDefault();
		CloseableHttpResponse response = client.execute(request);
		HttpResult result = new HttpResult(client, response, request);
		result.debug(logger);
		// Any status that is not OK becomes an IOException that carries the body.
		if (!result.isOk()) {
			throw new IOException("the device answered HTTP " + result.getStatusCode() + ": " + result.getBody());
		}
		return result;
	}

	private static RicohDeviceFirmware[] parseXml(String body) throws IOException {
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(new StringReader(body));
			Document document = new Document();
			document.parse(parser);
			XPath xpath = XPathFactory.newInstance().newXPath();
			NodeList modules = (NodeList) xpath.evaluate("/firmware/module", document, 3);
			RicohDeviceFirmware[] result = new RicohDeviceFirmware[modules.getLength()];
			for (int i = 0; i < result.length; i++) {
				Object m = modules.item(i);
				result[i] = new RicohDeviceFirmware(xpath.evaluate("@name", m), xpath.evaluate("@lid", m), xpath.evaluate("@version", m),
						xpath.evaluate("@type", m));
			}
			return result;
		} catch (Exception e) {
			throw new IOException("unreadable firmware list: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads a module table: two heading lines, then one module a line in columns (LID 1-17,
	 * module 18-34, version 35-51, install type from 52), up to a line of dashes.
	 */
	private static RicohDeviceFirmware[] parseTable(String table) throws IOException {
		BufferedReader reader = new BufferedReader(new StringReader(table));
		// The two heading lines are skipped unread; a table of fewer lines yields no modules.
		reader.readLine();
		reader.readLine();
		ArrayList<RicohDeviceFirmware> modules = new ArrayList<RicohDeviceFirmware>();
		String line;
		// Reading stops at the end of the text, an empty line or a line starting with a dash, so a
		// table without the closing dashes still ends.
		while ((line = reader.readLine()) != null && line.length() > 0 && line.charAt(0) != '-') {
			// Character 0 is never read. A line needs at least 52 chars for the version to fit,
			// and the install type may be empty. Columns 18-34 are substring(18, 35).
			if (line.length() < 52) {
				throw new IOException("unreadable module table line: " + line);
			}
			// The constructor takes the module first and the LID second, which is the reverse of
			// the column order.
			modules.add(new RicohDeviceFirmware(line.substring(18, 35).trim(), line.substring(1, 18).trim(), line.substring(35, 52).trim(),
					line.substring(52).trim()));
		}
		return modules.toArray(new RicohDeviceFirmware[0]);
	}

	// ---------------------------------------------------------------- FTP and SFTP

	private FTPClient ftp() throws IOException {
		FTPClient ftp = new FTPClient();
		ftp.connect(ip);
		if (!ftp.login("admin", password)) {
			// Disconnected before throwing, so a refused login leaves no open connection.
			ftp.disconnect();
			throw new IOException("FTP login refused");
		}
		// Passive mode: the client opens the data connections. Binary type keeps the firmware
		// bytes unchanged.
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		return ftp;
	}

	private byte[] ftpRead() throws IOException {
		FTPClient ftp = ftp();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// A false return means the server refused; its last reply goes into the message.
			if (!ftp.retrieveFile("moduletable.txt", out)) {
				throw new IOException("no module table: " + ftp.getReplyString().trim());
			}
			return out.toByteArray();
		} finally {
			// Logout and disconnect run on success and on failure alike.
			ftp.logout();
			ftp.disconnect();
		}
	}

	private void ftpWrite(String name, byte[] data) throws IOException {
		FTPClient ftp = ftp();
		try {
			// The path is relative to the directory the FTP login starts in.
			if (!ftp.storeFile("firmware/" + name, new java.io.ByteArrayInputStream(data))) {
				throw new IOException("upload refused: " + ftp.getReplyString().trim());
			}
		} finally {
			ftp.logout();
			ftp.disconnect();
		}
	}

	/** An SFTP operation on the device's files. */
	private interface SftpWork {
		byte[] run(SftpClient sftp) throws IOException;
	}

	private byte[] sftp(SftpWork work) throws IOException {
		SshClient client = SshClient.setUpDefaultClient();
		// the device's host key: kept in resources/known_hosts at the first connection, refused when it changes
		new File("resources").mkdirs();
		client.setServerKeyVerifier(new KnownHostsServerKeyVerifier(AcceptAllServerKeyVerifier.INSTANCE, Paths.get("resources", "known_hosts")));
		client.start();
		try {
			// Connecting and authenticating are each limited to 10 seconds.
			ClientSession session = client.connect("admin", ip, 22).verify(10000).getSession();
			try {
				session.addPasswordIdentity(password);
				session.auth().verify(10000);
				SftpClient sftp = SftpClientFactory.instance().createSftpClient(session);
				try {
					// The SFTP client, the session and the SSH client are closed in reverse order
					// of opening, whether or not the work succeeds.
					return work.run(sftp);
				} finally {
					sftp.close();
				}
			} finally {
				session.close();
			}
		} finally {
			client.stop();
		}
	}

	private byte[] sftpRead() throws IOException {
		return sftp(sftp -> {
			InputStream in = sftp.read("moduletable.txt");
			try {
				return in.readAllBytes();
			} finally {
				in.close();
			}
		});
	}

	private void sftpWrite(String name, byte[] data) throws IOException {
		sftp(sftp -> {
			OutputStream out = sftp.write("firmware/" + name);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			// The result of sftp() is not used for a write.
			return null;
		});
	}
}
