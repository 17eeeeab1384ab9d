/*
 * Sends the WebBrowser NX calls for a Configurator. The two specification reads return the
 * device's reply text unparsed. The three writes all go through send, which posts a braced object
 * under webbrowser/ and then reports a fixed message to the Configurator.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * Reads and writes the WebBrowser NX settings and shortcuts for a Configurator, as JSON under
 * webbrowser/ of the device's configuration API.
 */
class BrowserSettingsAccessor extends ConfigRequester {

	BrowserSettingsAccessor(Configurator configurator) {
		super(configurator);
	}

	/**
	 * The message goes out only after post returns, so a failed request throws and reports
	 * nothing.
	 */
	private void send(String path, Properties props, String done) throws IOException {
		post(buildBaseUrl() + "/webbrowser/" + path, "{" + formatProperties(props) + "}");
		configurator.message(done);
	}

	static String getSpecifications(BrowserSettingsAccessor accessor) throws IOException, URISyntaxException {
		return accessor.get(accessor.buildBaseUrl() + "/webbrowser/settings/specifications", false);
	}

	static void setSpecifications(BrowserSettingsAccessor accessor, Properties props) throws IOException {
		accessor.send("settings", props, "WebBrowser NX settings set.");
	}

	static String getShortcutSpecifications(BrowserSettingsAccessor accessor) throws IOException, URISyntaxException {
		return accessor.get(accessor.buildBaseUrl() + "/webbrowser/shortcuts/specifications", false);
	}

	static void addShortcut(BrowserSettingsAccessor accessor, Properties props) throws IOException {
		accessor.send("shortcuts", props, "WebBrowser NX shortcut added.");
	}

	/**
	 * Removal is a POST to shortcuts/remove with the same property body as an add, not a separate
	 * request method.
	 */
	static void removeShortcut(BrowserSettingsAccessor accessor, Properties props) throws IOException {
		accessor.send("shortcuts/remove", props, "WebBrowser NX shortcut removed.");
	}
}
