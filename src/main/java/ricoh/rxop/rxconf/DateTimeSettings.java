/*
 * Reads the device's date and time settings from system/dateTime as a table of name to text; it
 * offers no write.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The device's date and time settings.
 */
public class DateTimeSettings {

	private final SystemSettingsAccessor accessor;

	DateTimeSettings(SystemSettingsAccessor accessor) {
		this.accessor = accessor;
	}

	public Hashtable<String, String> current() throws IOException {
		return accessor.read("dateTime");
	}
}
