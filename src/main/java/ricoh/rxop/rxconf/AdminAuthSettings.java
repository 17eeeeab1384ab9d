/*
 * Reads the administrator authentication settings from system/adminAuth and writes them back to
 * the same path through a shared SystemSettingsAccessor.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The device's administrator authentication settings.
 */
public class AdminAuthSettings {

	private final SystemSettingsAccessor accessor;

	AdminAuthSettings(SystemSettingsAccessor accessor) {
		this.accessor = accessor;
	}

	public Hashtable<String, String> current() throws IOException {
		return accessor.read("adminAuth");
	}

	/**
	 * Sends the given properties as one object; the success message is reported only if the post
	 * throws nothing.
	 */
	public void apply(Properties props) throws IOException {
		accessor.write("adminAuth", props, "Administrator authentication settings applied.");
	}
}
