package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The device's SNMP settings and communities.
 */
public class SnmpSettings {

	public Hashtable<String, String> current() throws IOException {
		throw new UnsupportedOperationException("SnmpSettings");
	}

	public Hashtable<String, String> communities() throws IOException {
		throw new UnsupportedOperationException("SnmpSettings");
	}

	public void apply(Properties props, Hashtable<String, String> communities) throws IOException {
		throw new UnsupportedOperationException("SnmpSettings");
	}
}
