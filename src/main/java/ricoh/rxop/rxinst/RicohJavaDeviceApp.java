package ricoh.rxop.rxinst;

/**
 * An application installed on the device.
 */
public class RicohJavaDeviceApp {

	private final AppInstallInfo info;
	private final RicohJavaDeviceAppType type;

	RicohJavaDeviceApp(AppInstallInfo info, RicohJavaDeviceAppType type) {
		this.info = info;
		this.type = type;
	}

	public String getProductID() {
		return info.getProductId();
	}

	public String getName() {
		return info.getName();
	}

	public boolean isActive() {
		return info.isActive();
	}

	RicohJavaDeviceAppType getType() {
		return type;
	}

	public void print(StringBuffer buffer) {
		info.print(buffer, false);
	}

	public void detailPrint(StringBuffer buffer) {
		info.print(buffer, true);
	}
}
