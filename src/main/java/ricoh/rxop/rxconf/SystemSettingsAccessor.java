/*
 * Serves the system settings classes, each of which wraps one shared accessor. read fetches a path
 * such as system/snmp and flattens the JSON reply into a table of text; write posts properties and
 * then reports a message. The static factories make a new wrapper on every call, and all of them
 * share the given accessor. The CAC calls build a two-property write to system/cac.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import com.google.gson.Gson;

/**
 * Reads and writes the device's system settings for a Configurator, as JSON objects under
 * system/NAME of the device's configuration API.
 */
class SystemSettingsAccessor extends ConfigRequester {

	SystemSettingsAccessor(Configurator configurator) {
		super(configurator);
	}

	Hashtable<String, String> read(String name) throws IOException {
		String json;
		try {
			json = get(buildBaseUrl() + "/system/" + name, false);
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
		Hashtable<String, String> settings = new Hashtable<String, String>();
		// Gson reads JSON numbers into a Map as Double, so a port of 8080 comes back as the text
		// 8080.0; nested objects and arrays become their toString text.
		Map map = new Gson().fromJson(json, Map.class);
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// String.valueOf turns a JSON null into the text null, so putting into the Hashtable,
			// which refuses null, does not throw here.
			settings.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
		}
		return settings;
	}

	void write(String name, Properties props, String done) throws IOException {
		post(buildBaseUrl() + "/system/" + name, "{" + formatProperties(props) + "}");
		// Reached only if post returns without throwing.
		configurator.message(done);
	}

	/**
	 * For example, target users with enabled false posts target=users and enabled=false, then
	 * reports CAC authentication of users disabled.
	 */
	private void cac(String target, boolean enabled) throws IOException {
		Properties props = new Properties();
		props.setProperty("target", target);
		props.setProperty("enabled", String.valueOf(enabled));
		write("cac", props, "CAC authentication of " + target + (enabled ? " enabled." : " disabled."));
	}

	static AdminAccountSettings getAdminAccount(SystemSettingsAccessor accessor) {
		return new AdminAccountSettings(accessor);
	}

	static AdminAuthSettings getAdminAuth(SystemSettingsAccessor accessor) {
		return new AdminAuthSettings(accessor);
	}

	static StatusSettings getStatus(SystemSettingsAccessor accessor) {
		return new StatusSettings(accessor);
	}

	static SnmpSettings getSnmp(SystemSettingsAccessor accessor) {
		return new SnmpSettings(accessor);
	}

	static DateTimeSettings getDateTime(SystemSettingsAccessor accessor) {
		return new DateTimeSettings(accessor);
	}

	static IPv4Settings getIPv4(SystemSettingsAccessor accessor) {
		return new IPv4Settings(accessor);
	}

	static InterfaceSettings getInterface(SystemSettingsAccessor accessor) {
		return new InterfaceSettings(accessor);
	}

	static void enableCac(SystemSettingsAccessor accessor) throws IOException {
		accessor.cac("all", true);
	}

	static void enableCacUser(SystemSettingsAccessor accessor) throws IOException {
		accessor.cac("users", true);
	}

	static void enableCacAdministrator(SystemSettingsAccessor accessor) throws IOException {
		accessor.cac("administrators", true);
	}

	static void disableCac(SystemSettingsAccessor accessor) throws IOException {
		accessor.cac("all", false);
	}

	static void disableUserCac(SystemSettingsAccessor accessor) throws IOException {
		accessor.cac("users", false);
	}

	static void disableCacAdministrator(SystemSettingsAccessor accessor) throws IOException {
		accessor.cac("administrators", false);
	}
}
