package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The device's AdminAuth settings.
 */
public class AdminAuthSettings {

	public Hashtable<String, String> current() throws IOException {
		throw new UnsupportedOperationException("AdminAuthSettings");
	}

	public void apply(Properties props) throws IOException {
		throw new UnsupportedOperationException("AdminAuthSettings");
	}
}
