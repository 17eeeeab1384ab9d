package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * STAND-IN for a Ricoh device (no device is to be had on these machines). It binds a loopback
 * address, answers the RXOP requests on the device's ports (HTTP 80 and 8080, HTTPS 443 and 51443 with
 * a self-signed certificate; FTP 21 and SFTP 22 in FirmwareServers), keeps its state in memory (DeviceState, ConfigState) and computes every answer from that state
 * and from what it is sent. Every request must carry the device password it was started with
 * (HTTP Basic authentication); application operations also the remote password. Licences are
 * never validated: activation is always refused.
 *
 * Service programs are read and written with the ACL token it is started with (--acl, default acl-token).
 *
 * Start: mvn -q exec:java@device -Dexec.args="[IP] [--password P] [--remote-password R] [--acl TOKEN] [--cacerts FILE]"
 * --cacerts writes a trust store (password changeit) that holds the device's certificate.
 */
public class StandInDevice {

	final String ip;
	final DeviceState state;
	final ConfigState config;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final String password;
	private FirmwareServers firmwareServers;
	private final X509Certificate certificate;
	private final SSLContext sslContext;

	public StandInDevice(String ip, String password, String remotePassword) throws Exception {
		this(ip, password, remotePassword, "acl-token");
	}

	public StandInDevice(String ip, String password, String remotePassword, String acl) throws Exception {
		this.ip = ip;
		this.state = new DeviceState(password, remotePassword, acl);
		this.config = new ConfigState(ip, password);
		this.password = password == null ? "" : password;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		X500Name name = new X500Name("CN=" + ip);
		Date now = new Date();
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()),
				new Date(now.getTime() - 86400000L), new Date(now.getTime() + 3650L * 86400000L), name, pair.getPublic());
		builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, ip)));
		certificate = new JcaX509CertificateConverter().getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		keys.setKeyEntry("device", pair.getPrivate(), "changeit".toCharArray(), new X509Certificate[] { certificate });
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);
	}

	/** Writes a trust store (PKCS12, password changeit) holding this device's certificate. */
	public void writeTrustStore(File file) throws Exception {
		KeyStore trust = KeyStore.getInstance("PKCS12");
		trust.load(null, null);
		trust.setCertificateEntry("device-" + ip, certificate);
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		trust.store(out, "changeit".toCharArray());
		out.close();
	}

	public StandInDevice start() throws IOException {
		InetAddress address = InetAddress.getByName(ip);
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 16);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 16);
		HttpServer upload = HttpServer.create(new InetSocketAddress(address, 8080), 16);
		HttpsServer uploadSecure = HttpsServer.create(new InetSocketAddress(address, 51443), 16);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		uploadSecure.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		for (HttpServer server : new HttpServer[] { http, https, upload, uploadSecure }) {
			server.createContext("/rxop/", this::handle);
			server.createContext("/rxconf/", this::handle);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			servers.add(server);
		}
		firmwareServers = new FirmwareServers(state);
		firmwareServers.start(ip, password);
		return this;
	}

	public void stop() {
		for (HttpServer server : servers) {
			server.stop(0);
		}
		servers.clear();
		if (firmwareServers != null) {
			firmwareServers.stop();
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			boolean local = path.startsWith("/rxconf/") && !path.startsWith("/rxconf/api/") && password(exchange) == null
					&& (path.equals("/rxconf/register") || config.hasLocalClient());
			if ("/rxop/sp".equals(path)) {
				reply = state.serviceProgram(exchange.getRequestMethod(), form(exchange.getRequestURI().getRawQuery()),
						form(new String(body, StandardCharsets.UTF_8)), exchange.getRequestHeaders().getFirst("X-Rxop-ACL"));
			} else if (!local && !state.checkPassword(password(exchange))) {
				exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"device\"");
				reply = path.startsWith("/rxconf/") ? ConfigState.error(401, "Wrong device password.")
						: new Reply(401, "[auth][ERROR][Wrong device password.][" + ip + "\n<error code=\"401\">Wrong device password.</error>");
			} else if (path.startsWith("/rxconf/api/")) {
				reply = config.api(exchange.getRequestMethod(), path.substring("/rxconf/api/".length()), form(exchange.getRequestURI().getRawQuery()),
						exchange.getRequestHeaders().getFirst("Content-Type"), body, exchange.getRequestHeaders().getFirst("X-Rxop-Auth"));
			} else if (path.startsWith("/rxconf/")) {
				reply = config.upload(path.substring("/rxconf/".length()),
						ConfigState.multipart(exchange.getRequestHeaders().getFirst("Content-Type"), body));
			} else {
				String query = exchange.getRequestURI().getRawQuery();
				Map<String, String> params = form(query);
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
					params.putAll(form(new String(body, StandardCharsets.UTF_8)));
				}
				String remote = exchange.getRequestHeaders().getFirst("X-Remote-Password");
				reply = state.answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, body, remote);
			}
		} catch (RuntimeException e) {
			reply = new Reply(500, "[error][ERROR][" + e + "][" + ip + "\n<error code=\"500\">" + e + "</error>");
		}
		byte[] bytes = reply.body;
		exchange.getResponseHeaders().add("Content-Type", reply.type);
		exchange.sendResponseHeaders(reply.status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String password(HttpExchange exchange) {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth == null || !auth.startsWith("Basic ")) {
			return null;
		}
		String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
		return pair.substring(pair.indexOf(':') + 1);
	}

	static Map<String, String> form(String text) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** An answer: status, content type and body. */
	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String body) {
			this(status, "text/xml; charset=UTF-8", body);
		}

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	public static void main(String[] args) throws Exception {
		String ip = "127.0.0.1";
		String password = "";
		String remotePassword = "";
		String cacerts = null;
		String acl = "acl-token";
		for (int i = 0; i < args.length; i++) {
			if ("--password".equals(args[i])) {
				password = args[++i];
			} else if ("--remote-password".equals(args[i])) {
				remotePassword = args[++i];
			} else if ("--acl".equals(args[i])) {
				acl = args[++i];
			} else if ("--cacerts".equals(args[i])) {
				cacerts = args[++i];
			} else {
				ip = args[i];
			}
		}
		if (!InetAddress.getByName(ip).isLoopbackAddress()) {
			throw new IllegalArgumentException("The stand-in device binds loopback addresses only: " + ip);
		}
		StandInDevice device = new StandInDevice(ip, password, remotePassword, acl);
		if (cacerts != null) {
			device.writeTrustStore(new File(cacerts));
		}
		device.start();
		System.err.println("Stand-in device on " + ip + " (HTTP 80 and 8080, HTTPS 443 and 51443, FTP 21, SFTP 22). Ctrl-C ends it.");
		Thread.currentThread().join();
	}
}
