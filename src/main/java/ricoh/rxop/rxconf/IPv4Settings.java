/*
 * Reads the IPv4 settings from system/ipv4 and writes new ones back to the same path through the
 * shared accessor.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The device's IPv4 settings.
 */
public class IPv4Settings {

	private final SystemSettingsAccessor accessor;

	IPv4Settings(SystemSettingsAccessor accessor) {
		this.accessor = accessor;
	}

	public Hashtable<String, String> current() throws IOException {
		return accessor.read("ipv4");
	}

	/**
	 * Reports its message only when the post succeeds.
	 */
	public void apply(Properties props) throws IOException {
		accessor.write("ipv4", props, "IPv4 settings applied.");
	}
}
