package ricoh.rxop.rxcommon;

import java.io.InputStream;

/**
 * The known device models.
 */
public class DeviceInfoList {

	public static DeviceInfoList getInstance() {
		throw new UnsupportedOperationException("DeviceInfoList");
	}

	public static void update(String specName, InputStream spec) {
		throw new UnsupportedOperationException("DeviceInfoList");
	}

	public DeviceInfo getDeviceInfoByDeviceCode(String code) {
		throw new UnsupportedOperationException("DeviceInfoList");
	}
}
