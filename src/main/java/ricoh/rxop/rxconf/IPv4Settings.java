package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The device's IPv4 settings.
 */
public class IPv4Settings {

	public Hashtable<String, String> current() throws IOException {
		throw new UnsupportedOperationException("IPv4Settings");
	}

	public void apply(Properties props) throws IOException {
		throw new UnsupportedOperationException("IPv4Settings");
	}
}
