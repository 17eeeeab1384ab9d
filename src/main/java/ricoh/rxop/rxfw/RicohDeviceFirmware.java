/*
 * Holds one firmware module as reported for a device; part number and install type have no
 * getters, so print is the only way they leave the object.
 */
package ricoh.rxop.rxfw;

/**
 * A firmware module of a device: its name, part number, version and install type.
 */
public class RicohDeviceFirmware {

	private final String module;
	private final String partNumber;
	private final String version;
	private final String installType;

	RicohDeviceFirmware(String module, String partNumber, String version, String installType) {
		this.module = module;
		this.partNumber = partNumber;
		this.version = version;
		this.installType = installType;
	}

	public String getModule() {
		return module;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Appends a headed block with one field a line, so several modules can share one buffer.
	 */
	public void print(StringBuffer buffer) {
		buffer.append("---- Firmware ----\n");
		buffer.append("Module: " + module + "\n");
		buffer.append("Part number: " + partNumber + "\n");
		buffer.append("Version: " + version + "\n");
		buffer.append("Install type: " + installType + "\n");
	}
}
