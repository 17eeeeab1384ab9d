/*
 * Reads and writes the SNMP settings at system/snmp and the communities at
 * system/snmp/communities, both through the shared accessor.
 */
package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The device's SNMP settings and communities (community name to access).
 */
public class SnmpSettings {

	private final SystemSettingsAccessor accessor;

	SnmpSettings(SystemSettingsAccessor accessor) {
		this.accessor = accessor;
	}

	public Hashtable<String, String> current() throws IOException {
		return accessor.read("snmp");
	}

	public Hashtable<String, String> communities() throws IOException {
		return accessor.read("snmp/communities");
	}

	/**
	 * The settings go first, so if that post throws, the communities are not sent. The communities
	 * are copied into a Properties because write takes only that type.
	 */
	public void apply(Properties props, Hashtable<String, String> communities) throws IOException {
		accessor.write("snmp", props, "SNMP settings applied.");
		Properties names = new Properties();
		names.putAll(communities);
		accessor.write("snmp/communities", names, "SNMP communities applied.");
	}
}
