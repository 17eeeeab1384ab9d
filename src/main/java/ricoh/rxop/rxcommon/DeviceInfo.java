package ricoh.rxop.rxcommon;

/**
 * A device model: its device code, hex code, type, and domestic and export names.
 */
public class DeviceInfo {

	private final String code;
	private final String hexCode;
	private final DevType devType;
	private final String namesDOM;
	private final String namesEXP;

	DeviceInfo(String code, String hexCode, DevType devType, String namesDOM, String namesEXP) {
		this.code = code;
		this.hexCode = hexCode;
		this.devType = devType;
		this.namesDOM = namesDOM;
		this.namesEXP = namesEXP;
	}

	public String getCode() {
		return code;
	}

	public String getNamesDOM() {
		return namesDOM;
	}

	public String getNamesEXP() {
		return namesEXP;
	}

	public String getHexCode() {
		return hexCode;
	}

	public DevType getDevType() {
		return devType;
	}

	/**
	 * The line of a device list that holds this model.
	 */
	String toLine() {
		return code + ',' + hexCode + ',' + devType + ',' + namesDOM + ',' + namesEXP;
	}
}
