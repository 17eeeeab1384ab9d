package ricoh.rxop.rxcommon;

/**
 * A device model: its code, domestic and export names, hex code and type.
 */
public class DeviceInfo {

	public String getNamesDOM() {
		throw new UnsupportedOperationException("DeviceInfo");
	}

	public String getNamesEXP() {
		throw new UnsupportedOperationException("DeviceInfo");
	}

	public String getHexCode() {
		throw new UnsupportedOperationException("DeviceInfo");
	}

	public DevType getDevType() {
		throw new UnsupportedOperationException("DeviceInfo");
	}
}
