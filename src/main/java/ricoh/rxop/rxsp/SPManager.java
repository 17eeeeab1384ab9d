package ricoh.rxop.rxsp;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.Logger;

import ricoh.rxop.rxinst.ModuleLogger;

/**
 * Reads and writes the service programs of a device over HTTP (port 80) or HTTPS (443), each
 * request authorized by an ACL token. A value that the device refuses comes back as an SPValue
 * with its exception.
 */
public class SPManager extends Observable {

	private static boolean useHttps = false;
	private static boolean useLogging = true;

	private final String ip;
	private final Logger logger;

	private SPManager(String ip) throws IOException {
		this.ip = ip;
		logger = ModuleLogger.deviceLogger("rxsp", ip, new File("logs"), useLogging);
	}

	public static SPManager create(String ip) throws IOException {
		return new SPManager(ip);
	}

	public static void setUseHttps(boolean use) {
		useHttps = use;
	}

	public static void setUseLogging(boolean use) {
		useLogging = use;
	}

	public String getIP() {
		return ip;
	}

	public void setLogLevel(Level level) {
		if (useLogging) {
			ModuleLogger.setLevel(logger, level);
		}
	}

	private void message(String text) {
		logger.info(text);
		setChanged();
		notifyObservers(text);
	}

	public List<SPValue> getSPData(String acl, List<ServiceProgram> programs) {
		List<SPValue> values = new ArrayList<SPValue>();
		for (ServiceProgram program : programs) {
			try {
				HttpGet get = new HttpGet(new URIBuilder(base()).setParameter("name", program.getName()).build());
				values.add(new SPValue(program, ByteArray.fromHex(send(get, acl))));
			} catch (Exception e) {
				values.add(new SPValue(program, e));
			}
		}
		return values;
	}

	public List<SPValue> setSPData(String acl, Hashtable<ServiceProgram, ByteArray> values) {
		List<SPValue> results = new ArrayList<SPValue>();
		Enumeration<ServiceProgram> programs = values.keys();
		while (programs.hasMoreElements()) {
			ServiceProgram program = programs.nextElement();
			try {
				HttpPost post = new HttpPost(base());
				ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
				form.add(new BasicNameValuePair("name", program.getName()));
				form.add(new BasicNameValuePair("value", values.get(program).toString()));
				post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
				SPValue set = new SPValue(program, ByteArray.fromHex(send(post, acl)));
				results.add(set);
				message(program.getName() + " set to " + set.toDisplayString() + ".");
			} catch (Exception e) {
				results.add(new SPValue(program, e));
			}
		}
		return results;
	}

	private String base() {
		return (useHttps ? "https://" + ip + ":443" : "http://" + ip + ":80") + "/rxop/sp";
	}

	/**
	 * Sends the request with the ACL token; the device's answer is the value's hex digits.
	 */
	private String send(HttpRequestBase request, String acl) throws IOException {
		request.setHeader("X-Rxop-ACL", acl);
		HttpClientBuilder builder = HttpClients.custom();
		if (useHttps) {
			try {
				// the trust store that talmeFen loads, read anew for each client
				String store = System.getProperty("javax.net.ssl.trustStore");
				SSLContext context = store == null ? SSLContexts.createSystemDefault() : SSLContexts.custom()
						.loadTrustMaterial(new File(store), System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray()).build();
				builder.setSSLSocketFactory(new SSLConnectionSocketFactory(context));
			} catch (java.security.GeneralSecurityException e) {
				throw new IOException(e.getMessage(), e);
			}
		}
		CloseableHttpClient client = builder.build();
		try {
			logger.debug("Request: " + request.getMethod() + " " + request.getURI());
			CloseableHttpResponse response = client.execute(request);
			String body = EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8).trim();
			logger.debug("Answer: " + response.getStatusLine() + " " + body);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + ": " + body);
			}
			return body;
		} finally {
			request.releaseConnection();
			client.close();
		}
	}
}
