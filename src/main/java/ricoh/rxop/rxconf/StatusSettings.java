/*
 * Reads the device's status settings from system/status as a table of name to text; nothing here
 * writes them.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The device's status settings.
 */
public class StatusSettings {

	private final SystemSettingsAccessor accessor;

	StatusSettings(SystemSettingsAccessor accessor) {
		this.accessor = accessor;
	}

	public Hashtable<String, String> current() throws IOException {
		return accessor.read("status");
	}
}
