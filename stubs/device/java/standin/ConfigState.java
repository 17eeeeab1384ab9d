package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import com.google.gson.Gson;

import standin.StandInDevice.Reply;

/**
 * STAND-IN: the configuration side of the stand-in device, in memory. Configurator's uploads
 * (multipart, ports 8080 and 51443) read and write configurations (properties) and files; its
 * JSON API (/rxconf/api on ports 80 and 443) reads and writes the system settings and the
 * WebBrowser NX settings and shortcuts. Every answer is computed from this state.
 */
class ConfigState {

	private final String ip;
	private final String password;
	final List<String> localClients = new ArrayList<String>();
	final Map<String, String> cardReader = new LinkedHashMap<String, String>();
	final Map<String, Boolean> priorities = new LinkedHashMap<String, Boolean>();
	final Map<String, Boolean> icons = new LinkedHashMap<String, Boolean>();
	final Map<String, String> homeKey = new LinkedHashMap<String, String>();
	String customAuth = "";
	String launcher = "";
	final Map<String, Properties> configs = new LinkedHashMap<String, Properties>();
	final Map<String, Map<String, byte[]>> files = new LinkedHashMap<String, Map<String, byte[]>>();
	final Map<String, Map<String, String>> system = new LinkedHashMap<String, Map<String, String>>();
	final Map<String, String> browser = new LinkedHashMap<String, String>();
	final List<Map<String, String>> shortcuts = new ArrayList<Map<String, String>>();

	ConfigState(String ip, String password) {
		this.ip = ip;
		this.password = password == null ? "" : password;
		cardReader.put("readerUsed", "notUsed");
		priorities.put("jp.co.ricoh.scan", false);
		icons.put("jp.co.ricoh.scan", true);
		homeKey.put("homekey-func-id", "copy");
		homeKey.put("enable-assignment", "false");
		homeKey.put("permit-default-home-before-login", "false");
		homeKey.put("with-locked", "false");
		Properties ap = new Properties();
		ap.setProperty("panel-service", "enable");
		ap.setProperty("pcscd", "disable");
		configs.put("ap", ap);
		put("home-34089987-/certificates/conf/", "va.conf", "# CAC validation\nocsp=off\n".getBytes(StandardCharsets.UTF_8));
		system.put("adminAccount", map("adminName", "admin", "email", "admin@example.com", "permissions", "all"));
		system.put("adminAuth", map("adminAuthentication", "on", "userAdministrator", "on", "machineAdministrator", "on",
				"networkAdministrator", "on", "fileAdministrator", "on"));
		system.put("interface", map("macAddress", "00:00:74:D0:A1:01", "linkSpeed", "auto", "ethernet", "on", "wireless", "off"));
		system.put("ipv4", map("dhcp", "off", "ipAddress", ip, "subnetMask", "255.0.0.0", "gateway", "127.0.0.1"));
		system.put("snmp", map("snmpV1V2", "on", "snmpV3", "off", "trap", "off"));
		system.put("snmp/communities", map("public", "read-only", "admin", "read-write"));
		system.put("cac", map("users", "false", "administrators", "false"));
		browser.put("homepage", "http://intranet/");
		browser.put("javascript", "true");
		browser.put("cookies", "true");
		browser.put("cache", "false");
	}

	static Map<String, String> map(String... pairs) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			m.put(pairs[i], pairs[i + 1]);
		}
		return m;
	}

	private void put(String location, String name, byte[] content) {
		Map<String, byte[]> folder = files.get(location);
		if (folder == null) {
			folder = new LinkedHashMap<String, byte[]>();
			files.put(location, folder);
		}
		folder.put(name, content);
	}

	static Reply json(Object value) {
		return new Reply(200, "application/json", new Gson().toJson(value));
	}

	static Reply error(int status, String message) {
		return new Reply(status, "application/json", new Gson().toJson(map("errorCode", "E" + status, "errorMessage", message)));
	}

	// ---------------------------------------------------------------- the JSON API

	synchronized boolean hasLocalClient() {
		return !localClients.isEmpty();
	}

	/**
	 * Checks the AES header of a protected change: "admin:" and the Base64 AES of the
	 * Configurator's label with the administrator password, or with "password" while
	 * administrator authentication is off.
	 */
	private boolean authorized(String header) {
		String key = "on".equals(system.get("adminAuth").get("adminAuthentication")) ? password : "password";
		try {
			byte[] aesKey = java.util.Arrays.copyOf(java.security.MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(aesKey, "AES"));
			String label = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(header.substring(header.indexOf(':') + 1))), StandardCharsets.UTF_8);
			return header.startsWith("admin:") && label.startsWith("RXOP-Configurator");
		} catch (Exception e) {
			return false;
		}
	}

	synchronized Reply api(String method, String path, Map<String, String> query, String contentType, byte[] body, String auth) {
		boolean post = "POST".equals(method);
		Map<String, String> sent = new LinkedHashMap<String, String>();
		if (post && contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
			sent.putAll(StandInDevice.form(new String(body, StandardCharsets.UTF_8)));
			if (auth == null || !authorized(auth)) {
				return error(403, "The request is not authorized.");
			}
		} else if (post) {
			try {
				Map<?, ?> parsed = new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Map.class);
				for (Map.Entry<?, ?> e : parsed.entrySet()) {
					sent.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
			} catch (RuntimeException e) {
				return error(400, "The request is not a JSON object.");
			}
		}
		if (path.startsWith("system/")) {
			return systemSettings(path.substring(7), post, sent);
		} else if ("cardreader".equals(path)) {
			if (post) {
				String used = sent.get("readerUsed");
				if (!"nfc".equals(used) && !"usb".equals(used) && !"notUsed".equals(used)) {
					return error(400, "No such card reader: " + used);
				}
				cardReader.clear();
				cardReader.putAll(sent);
			}
			return json(cardReader);
		} else if ("functionpriority".equals(path) || "homescreen/icons".equals(path) || "homescreen/icon".equals(path)) {
			boolean priority = "functionpriority".equals(path);
			Map<String, Boolean> flags = priority ? priorities : icons;
			String name = post ? sent.get("packageName") : query.get("bundleLocation");
			if (name == null || name.isEmpty()) {
				name = flags.keySet().iterator().next();
			}
			if (post) {
				flags.put(name, Boolean.valueOf(sent.get("flag")));
			} else if (!flags.containsKey(name)) {
				return error(404, "No setting for " + name + ".");
			}
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put(priority ? "package-name" : "package_name", name);
			answer.put(priority ? "priority" : "displayed", flags.get(name));
			return json(answer);
		} else if ("homekey".equals(path)) {
			if (post) {
				for (Map.Entry<String, String> e : sent.entrySet()) {
					String key = e.getKey().replace('_', '-');
					if (!homeKey.containsKey(key)) {
						return error(400, "No such home key setting: " + e.getKey());
					}
					homeKey.put(key, e.getValue());
				}
			}
			return json(homeKey);
		} else if ("customauth".equals(path) || "launcher".equals(path)) {
			boolean auth2 = "customauth".equals(path);
			if (post) {
				if (auth2) {
					customAuth = sent.getOrDefault("packageName", "");
				} else {
					launcher = sent.getOrDefault("packageName", "");
				}
			}
			return json(map("packageName", auth2 ? customAuth : launcher));
		} else if ("webbrowser/settings/specifications".equals(path)) {
			Map<String, Object> specs = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, String> e : browser.entrySet()) {
				boolean flag = "true".equals(e.getValue()) || "false".equals(e.getValue());
				specs.put(e.getKey(), map("type", flag ? "boolean" : "string", "value", e.getValue()));
			}
			return json(specs);
		} else if ("webbrowser/settings".equals(path) && post) {
			for (Map.Entry<String, String> e : sent.entrySet()) {
				String old = browser.get(e.getKey());
				if (old == null) {
					return error(400, "No such WebBrowser NX setting: " + e.getKey());
				}
				boolean flag = "true".equals(old) || "false".equals(old);
				if (flag && !"true".equals(e.getValue()) && !"false".equals(e.getValue())) {
					return error(400, e.getKey() + " takes true or false.");
				}
			}
			browser.putAll(sent);
			return json(browser);
		} else if ("webbrowser/shortcuts/specifications".equals(path)) {
			Map<String, Object> specs = new LinkedHashMap<String, Object>();
			specs.put("fields", new String[] { "name", "url" });
			specs.put("shortcuts", shortcuts);
			return json(specs);
		} else if ("webbrowser/shortcuts".equals(path) && post) {
			String name = sent.get("name");
			if (name == null || sent.get("url") == null) {
				return error(400, "A shortcut needs a name and a url.");
			}
			if (find(name) != null) {
				return error(409, "A shortcut named " + name + " exists already.");
			}
			shortcuts.add(map("name", name, "url", sent.get("url")));
			return json(shortcuts);
		} else if ("webbrowser/shortcuts/remove".equals(path) && post) {
			Map<String, String> shortcut = find(sent.get("name"));
			if (shortcut == null) {
				return error(404, "No shortcut named " + sent.get("name") + ".");
			}
			shortcuts.remove(shortcut);
			return json(shortcuts);
		}
		return error(404, "No such request: " + method + " " + path);
	}

	private Map<String, String> find(String name) {
		for (Map<String, String> s : shortcuts) {
			if (s.get("name").equals(name)) {
				return s;
			}
		}
		return null;
	}

	private Reply systemSettings(String name, boolean post, Map<String, String> sent) {
		if ("dateTime".equals(name) && !post) {
			Date now = new Date();
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss");
			date.setTimeZone(TimeZone.getTimeZone("UTC"));
			time.setTimeZone(TimeZone.getTimeZone("UTC"));
			return json(map("date", date.format(now), "time", time.format(now), "timeZone", "UTC", "ntp", "off"));
		} else if ("status".equals(name) && !post) {
			return json(map("status", "ready", "toner", "ok", "paper", "ok", "configurations", String.valueOf(configs.size())));
		}
		Map<String, String> settings = system.get(name);
		if (settings == null) {
			return error(404, "No such settings: " + name);
		}
		if (!post) {
			return json(settings);
		}
		if ("adminAccount".equals(name) || "interface".equals(name)) {
			return error(403, "The " + name + " settings are read only.");
		}
		if ("cac".equals(name)) {
			String target = sent.get("target");
			if (!"all".equals(target) && !settings.containsKey(target)) {
				return error(400, "No such CAC target: " + target);
			}
			for (String key : settings.keySet()) {
				if ("all".equals(target) || key.equals(target)) {
					settings.put(key, sent.get("enabled"));
				}
			}
			return json(settings);
		}
		for (Map.Entry<String, String> e : sent.entrySet()) {
			String value = e.getValue();
			boolean known = settings.containsKey(e.getKey()) || "snmp/communities".equals(name);
			if (!known) {
				return error(400, "No such setting in " + name + ": " + e.getKey());
			}
			boolean ok;
			if ("snmp/communities".equals(name)) {
				ok = "read-only".equals(value) || "read-write".equals(value);
			} else if ("ipv4".equals(name) && !"dhcp".equals(e.getKey())) {
				ok = value.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
			} else {
				ok = "on".equals(value) || "off".equals(value);
			}
			if (!ok) {
				return error(400, "Not a value for " + e.getKey() + ": " + value);
			}
		}
		settings.putAll(sent);
		return json(settings);
	}

	// ---------------------------------------------------------------- the uploads

	/** A part of a multipart request: its file name (or null) and content. */
	static class Part {
		final String filename;
		final byte[] content;

		Part(String filename, byte[] content) {
			this.filename = filename;
			this.content = content;
		}

		String text() {
			return new String(content, StandardCharsets.UTF_8);
		}
	}

	static Map<String, Part> multipart(String contentType, byte[] body) {
		Map<String, Part> parts = new LinkedHashMap<String, Part>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String boundary = "--" + contentType.substring(b + 9).split(";")[0].replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String chunk : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = chunk.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String headers = chunk.substring(0, split);
			String content = chunk.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile(" name=\"([^\"]*)\"").matcher(headers);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				parts.put(name.group(1), new Part(file.find() ? file.group(1) : null, content.getBytes(StandardCharsets.ISO_8859_1)));
			}
		}
		return parts;
	}

	synchronized Reply upload(String address, Map<String, Part> parts) {
		if ("listener".equals(address)) {
			return new Reply(hasLocalClient() ? 200 : 403, "text/plain", hasLocalClient() ? "OK" : "Not registered.");
		}
		Part name = parts.get("name");
		if (name == null) {
			return new Reply(400, "text/plain", "No name.");
		}
		String key = name.text();
		if ("register".equals(address)) {
			localClients.add(key);
			return new Reply(200, "text/plain", "OK");
		} else if ("unregister".equals(address)) {
			return new Reply(localClients.remove(key) ? 200 : 404, "text/plain", "OK");
		} else if ("properties".equals(address)) {
			Part file = parts.get("file");
			if (file == null) {
				Properties props = configs.get(key);
				if (props == null) {
					return new Reply(404, "text/plain", "No configuration " + key);
				}
				return new Reply(200, "text/plain", store(props));
			}
			Properties sent = new Properties();
			try {
				sent.load(new ByteArrayInputStream(file.content));
			} catch (IOException e) {
				return new Reply(400, "text/plain", "Unreadable properties.");
			}
			Properties props = configs.get(key);
			if (props == null || !"true".equals(parts.get("append") == null ? "" : parts.get("append").text())) {
				props = new Properties();
				configs.put(key, props);
			}
			props.putAll(sent);
			if (hasLocalClient()) {
				// the device tells its local clients of the change
				jp.co.ricoh.dsdk.osgi.service.comManager.ComManager.getInstance().broadcast("configuration " + key + " changed");
			}
			return new Reply(200, "text/plain", "OK");
		} else if ("file".equals(address)) {
			Part content = parts.get("content");
			if (content == null) {
				Part file = parts.get("file");
				Map<String, byte[]> folder = files.get(key);
				byte[] data = (folder == null || file == null) ? null : folder.get(file.text());
				if (data == null) {
					return new Reply(404, "text/plain", "No such file.");
				}
				return new Reply(200, "application/octet-stream", data);
			}
			if (key.endsWith("delete")) {
				Map<String, byte[]> folder = files.get(key.substring(0, key.length() - "delete".length()));
				if (folder == null || folder.remove(content.filename) == null) {
					return new Reply(404, "text/plain", "No such file.");
				}
				return new Reply(200, "text/plain", "OK");
			}
			put(key, content.filename, content.content);
			return new Reply(200, "text/plain", "OK");
		}
		return new Reply(404, "text/plain", "No such request: " + address);
	}

	static String store(Properties props) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			props.store(out, null);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
	}
}
