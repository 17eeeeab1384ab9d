package standin;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.StandInDevice.Reply;

/**
 * STAND-IN: the state of the stand-in device, in memory, and the answers computed from it.
 * Device-level answers start with a line "[kind][OK|ERROR][description][summary"; application
 * answers are plain XML, an error element where the device refuses.
 */
class DeviceState {

	/** An installed application. */
	static class App {
		String id, name, version, vendor, type, destination, installDate;
		boolean active, autoStart, high, licensed;

		App(String id, String name, String version, String type, boolean autoStart) {
			this.id = id;
			this.name = name;
			this.version = version;
			this.vendor = "RICOH";
			this.type = type;
			this.destination = "sd";
			this.installDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			this.autoStart = autoStart;
			this.active = autoStart;
		}
	}

	private String password;
	private String remotePassword;
	final String code = "D0A1";
	final String serial = "3100R000001";
	String cvmVersion = "4.20.00";
	boolean http = true;
	boolean https = true;
	int heap = 64, stack = 512;
	final int heapMin = 16, heapMax = 256, stackMin = 128, stackMax = 2048;
	boolean locked = false;
	String apVersion = null;
	boolean apPcscd = false;
	final Map<String, String[]> firmware = new LinkedHashMap<String, String[]>();
	java.io.File home = null;
	final Map<String, App> apps = new LinkedHashMap<String, App>();
	final Map<String, String> features = new LinkedHashMap<String, String>();

	private final String acl;
	final Map<String, String> sp = new LinkedHashMap<String, String>();
	final Map<String, Integer> spSize = new LinkedHashMap<String, Integer>();

	DeviceState(String password, String remotePassword, String acl) {
		this.password = password == null ? "" : password;
		this.acl = acl;
		// the device's service programs: those of RXOP's list, zero, but for a few set at the factory
		java.util.Scanner list = new java.util.Scanner(getClass().getResourceAsStream("/ricoh/rxop/rxsp/service-programs.csv"), "UTF-8");
		while (list.hasNextLine()) {
			String[] f = list.nextLine().split(",");
			if (f.length >= 3 && !f[0].startsWith("#")) {
				spSize.put(f[0], Integer.parseInt(f[2]));
				sp.put(f[0], "00".repeat(Integer.parseInt(f[2])));
			}
		}
		sp.put("SP5-302-002", "09");
		sp.put("SP5-811-001", "33313030523030303030310000000000" + "00");
		sp.put("SP5-828-050", "7F000001");
		this.remotePassword = remotePassword == null ? "" : remotePassword;
		apps.put("1000001", new App("1000001", "ScanTool", "1.0.3", "xlet", true));
		apps.put("1000002", new App("1000002", "WebPortal", "2.1.0", "servlet", false));
		features.put("JavaVMTimeout", "60");
		features.put("RemoteInstall", "on");
		features.put("AutoUpdate", "off");
		firmware.put("System", new String[] { "D0A15500", "1.05" });
		firmware.put("NetworkDocBox", new String[] { "D0A15600", "2.01" });
	}

	synchronized boolean checkPassword(String sent) {
		return password.equals(sent == null ? "" : sent);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	static Reply ok(String kind, String description, String xml) {
		return new Reply(200, "[" + kind + "][OK][" + description + "][done\n" + xml);
	}

	static Reply refuse(int status, String kind, String message) {
		return new Reply(status, "[" + kind + "][ERROR][" + message + "][refused\n<error code=\"" + status + "\">" + esc(message) + "</error>");
	}

	static Reply appError(int status, String message) {
		return new Reply(status, "<error code=\"" + status + "\">" + esc(message) + "</error>");
	}

	synchronized Reply answer(String method, String path, Map<String, String> params, byte[] body, String remote) {
		String[] parts = path.substring("/rxop/".length()).split("/");
		String what = parts[0];
		boolean post = "POST".equals(method);
		if ("profile".equals(what)) {
			return ok("profile", "Device profile", profile());
		} else if ("memory".equals(what)) {
			return post ? setMemory(params) : ok("memory", "Memory", memory());
		} else if ("features".equals(what)) {
			return post ? setFeatures(params) : ok("features", "Extended feature functions", features());
		} else if ("web".equals(what) && post) {
			http = Boolean.parseBoolean(params.get("http"));
			https = Boolean.parseBoolean(params.get("https"));
			return ok("web", "Web service: HTTP " + http + ", HTTPS " + https, "<web/>");
		} else if ("lock".equals(what) && post) {
			if (locked) {
				return refuse(409, "lock", "The device is locked by another client.");
			}
			locked = true;
			return ok("lock", "Locked", "<lock/>");
		} else if ("unlock".equals(what) && post) {
			locked = false;
			return ok("unlock", "Unlocked", "<lock/>");
		} else if ("cancel".equals(what) && post) {
			boolean was = locked;
			locked = false;
			return ok("cancel", was ? "The running operation was cancelled." : "No operation to cancel.", "<cancel/>");
		} else if ("reboot".equals(what) && post) {
			locked = false;
			for (App app : apps.values()) {
				app.active = app.autoStart;
			}
			return ok("reboot", "Rebooted", "<reboot/>");
		}
		if ("firmware".equals(what)) {
			if (post) {
				String error = installFirmware(body);
				if (error != null) {
					return new Reply(400, "text/plain", error);
				}
			}
			StringBuilder x = new StringBuilder("<firmware>");
			for (Map.Entry<String, String[]> m : firmware.entrySet()) {
				x.append("<module name=\"").append(esc(m.getKey())).append("\" lid=\"").append(m.getValue()[0]).append("\" version=\"")
				 .append(m.getValue()[1]).append("\" type=\"installed\"/>");
			}
			return new Reply(200, x.append("</firmware>").toString());
		} else if ("cvm".equals(what) && post) {
			return updateCvm(params, body);
		} else if ("ap".equals(what) && post) {
			if (parts.length > 1) {
				if (apVersion == null) {
					return refuse(409, "ap", "No AP pack is installed.");
				}
				apVersion = null;
				return ok("ap", "AP pack uninstalled", "<ap/>");
			}
			if (!isZip(body)) {
				return refuse(400, "ap", "The AP pack is not a pack.");
			}
			apVersion = params.get("version");
			apPcscd = Boolean.parseBoolean(params.get("pcscd"));
			return ok("ap", "AP pack " + apVersion + " installed", "<ap version=\"" + esc(apVersion) + "\" pcscd=\"" + apPcscd + "\"/>");
		}
		if (post && !remotePassword.equals(remote == null ? "" : remote)) {
			return "password".equals(what) ? refuse(403, "password", "Wrong remote password.") : appError(403, "Wrong remote password.");
		}
		if ("password".equals(what) && post) {
			remotePassword = params.getOrDefault("password", "");
			return ok("password", "Remote password changed", "<password/>");
		} else if ("activate".equals(what) && post) {
			return activate(new String(body, StandardCharsets.UTF_8));
		} else if (("install".equals(what) || "update".equals(what)) && post) {
			return install("update".equals(what), params.getOrDefault("product-id", ""), body);
		} else if ("apps".equals(what) && parts.length >= 2) {
			App app = apps.get(parts[1]);
			if (app == null) {
				return appError(404, "Application " + parts[1] + " is not installed.");
			}
			if (parts.length == 2) {
				return new Reply(200, appInfo(app));
			}
			String op = parts[2];
			boolean set = !"false".equals(params.get("set"));
			if ("start".equals(op)) {
				if (app.active) {
					return appError(409, "Application " + app.id + " is running already.");
				}
				app.active = true;
			} else if ("stop".equals(op)) {
				if (!app.active) {
					return appError(409, "Application " + app.id + " is not running.");
				}
				app.active = false;
			} else if ("autostart".equals(op)) {
				app.autoStart = set;
			} else if ("priority".equals(op)) {
				app.high = set;
			} else if ("uninstall".equals(op)) {
				if (app.active && !"true".equals(params.get("force"))) {
					return appError(409, "Application " + app.id + " is running: stop it, or uninstall with force.");
				}
				apps.remove(app.id);
			} else if ("deactivate".equals(op)) {
				app.licensed = false;
				app.active = false;
			} else {
				return appError(404, "No such operation: " + op);
			}
			return new Reply(200, appInfo(app));
		}
		return refuse(404, "unknown", "No such request: " + method + " " + path);
	}

	private String profile() {
		StringBuilder x = new StringBuilder("<profile>");
		x.append("<device code=\"").append(code).append("\" serial=\"").append(serial)
		 .append("\" arch=\"ARM\" custom-code=\"0000\" destination=\"EXP\" language=\"en\" location=\"Lab 2\" http=\"")
		 .append(http).append("\" https=\"").append(https).append("\"/>");
		x.append("<media version=\"").append(cvmVersion).append("\" country=\"us\" region=\"EXP\" panel=\"SMART\">")
		 .append("<medium name=\"sd\" free=\"").append(1048576 - 4096 * apps.size()).append("\" mount=\"/mnt/sd\"/>")
		 .append("<medium name=\"hdd\" free=\"20480000\" mount=\"/mnt/hdd\"/></media>");
		x.append("<title value=\"RICOH MP C3003\"/><firmware>");
		for (Map.Entry<String, String[]> m : firmware.entrySet()) {
			x.append("<module name=\"").append(esc(m.getKey())).append("\" part=\"").append(m.getValue()[0]).append("\" version=\"")
			 .append(m.getValue()[1]).append("\"/>");
		}
		x.append("</firmware>");
		x.append("<apps name=\"SDK/J\" default-media=\"sd\" model=\"").append(code).append("\" description=\"SDK/J platform\" vendor=\"RICOH\" id=\"sdkj\" icon=\"\" label=\"\">");
		for (App a : apps.values()) {
			x.append("<app id=\"").append(esc(a.id)).append("\" name=\"").append(esc(a.name)).append("\" version=\"").append(esc(a.version))
			 .append("\" vendor=\"").append(esc(a.vendor)).append("\" description=\"\" media=\"").append(esc(a.destination))
			 .append("\" type=\"").append(esc(a.type)).append("\" path=\"/mnt/sd/apps/").append(esc(a.id)).append("\"/>");
		}
		return x.append("</apps></profile>").toString();
	}

	private String appInfo(App a) {
		String[] v = a.version.split("\\.", 2);
		return "<application><product-id>" + esc(a.id) + "</product-id><message></message><name>" + esc(a.name)
				+ "</name><version>" + esc(a.version) + "</version><vendor>" + esc(a.vendor) + "</vendor><type>" + esc(a.type)
				+ "</type><state>" + (a.active ? "active" : "inactive") + "</state><priority>" + (a.high ? "high" : "normal")
				+ "</priority><auto-run>" + a.autoStart + "</auto-run><destination>" + esc(a.destination)
				+ "</destination><status>" + (a.licensed ? "licensed" : "installed") + "</status><uid>admin</uid><install-date>"
				+ a.installDate + "</install-date><major-version>" + v[0] + "</major-version><minor-version>"
				+ (v.length > 1 ? v[1] : "") + "</minor-version></application>";
	}

	/**
	 * Installs a firmware file ("RXFW PART MODULE VERSION" and the image) on its module; the
	 * reason where it is refused, or null.
	 */
	synchronized String installFirmware(byte[] file) {
		String header = new String(file, StandardCharsets.ISO_8859_1).split("\n", 2)[0].trim();
		String[] f = header.split("\\s+");
		if (f.length != 4 || !"RXFW".equals(f[0])) {
			return "Not a firmware file.";
		}
		if (!firmware.containsKey(f[2])) {
			return "No firmware module " + f[2] + " on this device.";
		}
		firmware.put(f[2], new String[] { f[1], f[3] });
		writeModuleTable();
		return null;
	}

	/** Writes moduletable.txt of the FTP and SFTP folder from the firmware modules. */
	synchronized void writeModuleTable() {
		if (home == null) {
			return;
		}
		StringBuilder t = new StringBuilder("MODULE TABLE\n LID              MODULE           VERSION          TYPE\n");
		for (Map.Entry<String, String[]> m : firmware.entrySet()) {
			t.append(' ').append(String.format("%-17s%-17s%-17s", m.getValue()[0], m.getKey(), m.getValue()[1])).append("installed\n");
		}
		t.append("----\n");
		try {
			java.nio.file.Files.write(new java.io.File(home, "moduletable.txt").toPath(), t.toString().getBytes(StandardCharsets.ISO_8859_1));
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads (GET name) or writes (POST name, value in hex) a service program, with the ACL token. */
	synchronized Reply serviceProgram(String method, Map<String, String> query, Map<String, String> form, String token) {
		if (!acl.equals(token)) {
			return new Reply(403, "text/plain", "The ACL is refused.");
		}
		boolean post = "POST".equals(method);
		String name = post ? form.get("name") : query.get("name");
		if (name == null || !sp.containsKey(name)) {
			return new Reply(404, "text/plain", "No service program " + name + ".");
		}
		if (post) {
			String value = form.getOrDefault("value", "");
			if (!value.matches("[0-9A-Fa-f]*") || value.length() != 2 * spSize.get(name)) {
				return new Reply(400, "text/plain", name + " takes " + spSize.get(name) + " byte(s).");
			}
			sp.put(name, value.toUpperCase());
		}
		return new Reply(200, "text/plain", sp.get(name));
	}

	static boolean isZip(byte[] body) {
		return body.length > 4 && body[0] == 'P' && body[1] == 'K';
	}

	/** The descriptor of the product in an application archive, as attribute name to value, or null. */
	static Map<String, String> descriptor(byte[] archive, String productId) {
		try {
			java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(archive));
			for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
				if (e.getName().toLowerCase().endsWith(".dalp")) {
					Map<String, String> attrs = new LinkedHashMap<String, String>();
					java.util.regex.Matcher m = java.util.regex.Pattern.compile("([\\w-]+)=\"([^\"]*)\"")
							.matcher(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
					while (m.find()) {
						attrs.put(m.group(1), m.group(2));
					}
					if (productId.equals(attrs.get("product-id"))) {
						return attrs;
					}
				}
			}
		} catch (java.io.IOException e) {
			// not an archive: no descriptor
		}
		return null;
	}

	private Reply install(boolean update, String productId, byte[] archive) {
		Map<String, String> d = descriptor(archive, productId);
		if (d == null) {
			return appError(400, "The archive holds no application " + productId + ".");
		}
		if (update && !apps.containsKey(productId)) {
			return appError(409, "Application " + productId + " is not installed.");
		}
		if (apps.containsKey(productId) && apps.get(productId).active) {
			return appError(409, "Application " + productId + " is running: stop it first.");
		}
		App app = new App(productId, d.getOrDefault("name", ""), d.getOrDefault("version", ""), d.getOrDefault("type", "xlet"),
				"true".equals(d.get("auto-run")));
		app.active = false;
		app.vendor = d.getOrDefault("vendor", "");
		app.destination = d.getOrDefault("install-destination", "sd");
		apps.put(productId, app);
		return new Reply(200, appInfo(app).replace("application>", "install>").replace("minor-version>", "minor-revision>"));
	}

	private Reply updateCvm(Map<String, String> params, byte[] body) {
		String version = params.getOrDefault("version", "");
		if (!isZip(body)) {
			return refuse(400, "cvm", "The CVM holds no files.");
		}
		if (!"true".equals(params.get("overwrite")) && compare(version, cvmVersion) <= 0) {
			return refuse(409, "cvm", "CVM " + cvmVersion + " is installed: " + version + " is not newer (overwrite replaces it).");
		}
		cvmVersion = version;
		return ok("cvm", "CVM " + version + " installed" + ("true".equals(params.get("save")) ? ", settings saved" : ""), "<cvm/>");
	}

	static int compare(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.min(pa.length, pb.length); i++) {
			int c = pa[i].matches("\\d+") && pb[i].matches("\\d+") ? Long.compare(Long.parseLong(pa[i]), Long.parseLong(pb[i])) : pa[i].compareTo(pb[i]);
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(pa.length, pb.length);
	}

	private String memory() {
		int used = 0;
		for (App a : apps.values()) {
			used += a.active ? 4 : 0;
		}
		long total = heap * 1048576L;
		return "<memory heap-set=\"" + heap + "\" heap-max=\"" + heapMax + "\" heap-min=\"" + heapMin + "\" heap-default=\"64\" stack-set=\""
				+ stack + "\" stack-max=\"" + stackMax + "\" stack-min=\"" + stackMin + "\" stack-default=\"512\" heap-free=\""
				+ (total - used * 1048576L) + "\" heap-total=\"" + total + "\" vm-free=\"" + (536870912L - total) + "\" vm-total=\"536870912\"/>";
	}

	private Reply setMemory(Map<String, String> params) {
		int h, s;
		try {
			h = Integer.parseInt(params.get("heap"));
			s = Integer.parseInt(params.get("stack"));
		} catch (NumberFormatException e) {
			return refuse(400, "memory", "Heap and stack sizes must be whole numbers.");
		}
		if (h < heapMin || h > heapMax) {
			return refuse(400, "memory", "Heap size must be between " + heapMin + " and " + heapMax + " MB.");
		}
		if (s < stackMin || s > stackMax) {
			return refuse(400, "memory", "Stack size must be between " + stackMin + " and " + stackMax + " Kb.");
		}
		heap = h;
		stack = s;
		return ok("memory", "Memory set", memory());
	}

	private String features() {
		StringBuilder x = new StringBuilder("<features>");
		for (Map.Entry<String, String> f : features.entrySet()) {
			x.append("<feature name=\"").append(esc(f.getKey())).append("\" value=\"").append(esc(f.getValue())).append("\"/>");
		}
		return x.append("</features>").toString();
	}

	private Reply setFeatures(Map<String, String> params) {
		for (String key : params.keySet()) {
			if (!features.containsKey(key)) {
				return refuse(400, "features", "No such extended feature function: " + key);
			}
		}
		features.putAll(params);
		return ok("features", "Extended feature functions set", features());
	}

	private Reply activate(String license) {
		StringBuilder feed = new StringBuilder("<feed>");
		int count = 0;
		String updated = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
		for (String line : license.split("\\r?\\n")) {
			String id = line.trim().split("\\s+")[0];
			if (id.isEmpty() || id.startsWith("#")) {
				continue;
			}
			count++;
			// no licence server is had: every licence is refused
			feed.append("<entry><id>").append(esc(id)).append("</id><updated>").append(updated).append("</updated><title>Activation refused</title><summary>")
				.append(apps.containsKey(id) ? "The licence could not be validated." : "The application is not installed.")
				.append("</summary></entry>");
		}
		if (count == 0) {
			feed.append("<entry><id></id><updated>").append(updated).append("</updated><title>Activation refused</title>")
				.append("<summary>The licence file holds no licence.</summary></entry>");
			return new Reply(400, feed.append("</feed>").toString());
		}
		return new Reply(200, feed.append("</feed>").toString());
	}
}
