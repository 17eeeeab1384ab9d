/*
 * Gives read-only access to the device's administrator account settings: current() fetches
 * system/adminAccount through the shared accessor as a table of name to text.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The device's administrator account settings.
 */
public class AdminAccountSettings {

	private final SystemSettingsAccessor accessor;

	AdminAccountSettings(SystemSettingsAccessor accessor) {
		this.accessor = accessor;
	}

	public Hashtable<String, String> current() throws IOException {
		return accessor.read("adminAccount");
	}
}
