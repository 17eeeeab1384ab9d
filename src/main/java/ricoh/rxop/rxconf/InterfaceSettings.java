/*
 * Reads the interface settings from system/interface as a table of setting name to text; it has no
 * write.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The device's interface settings.
 */
public class InterfaceSettings {

	private final SystemSettingsAccessor accessor;

	InterfaceSettings(SystemSettingsAccessor accessor) {
		this.accessor = accessor;
	}

	public Hashtable<String, String> current() throws IOException {
		return accessor.read("interface");
	}
}
