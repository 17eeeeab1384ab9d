package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The device's Interface settings.
 */
public class InterfaceSettings {

	public Hashtable<String, String> current() throws IOException {
		throw new UnsupportedOperationException("InterfaceSettings");
	}
}
