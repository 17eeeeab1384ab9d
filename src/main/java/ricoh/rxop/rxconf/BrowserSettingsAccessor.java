package ricoh.rxop.rxconf;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Properties;

/**
 * Reads and writes the WebBrowser NX settings and shortcuts for a Configurator.
 */
class BrowserSettingsAccessor {

	final Configurator configurator;

	BrowserSettingsAccessor(Configurator configurator) {
		this.configurator = configurator;
	}

	static String getSpecifications(BrowserSettingsAccessor accessor) throws IOException, URISyntaxException {
		throw new UnsupportedOperationException("BrowserSettingsAccessor");
	}

	static void setSpecifications(BrowserSettingsAccessor accessor, Properties props) throws IOException {
		throw new UnsupportedOperationException("BrowserSettingsAccessor");
	}

	static String getShortcutSpecifications(BrowserSettingsAccessor accessor) throws IOException, URISyntaxException {
		throw new UnsupportedOperationException("BrowserSettingsAccessor");
	}

	static void addShortcut(BrowserSettingsAccessor accessor, Properties props) throws IOException {
		throw new UnsupportedOperationException("BrowserSettingsAccessor");
	}

	static void removeShortcut(BrowserSettingsAccessor accessor, Properties props) throws IOException {
		throw new UnsupportedOperationException("BrowserSettingsAccessor");
	}
}
