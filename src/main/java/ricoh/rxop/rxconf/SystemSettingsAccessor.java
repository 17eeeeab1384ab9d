package ricoh.rxop.rxconf;

import java.io.IOException;

/**
 * Reads and writes the device's system settings for a Configurator.
 */
class SystemSettingsAccessor {

	final Configurator configurator;

	SystemSettingsAccessor(Configurator configurator) {
		this.configurator = configurator;
	}

	static AdminAccountSettings getAdminAccount(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static AdminAuthSettings getAdminAuth(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static StatusSettings getStatus(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static SnmpSettings getSnmp(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static DateTimeSettings getDateTime(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static IPv4Settings getIPv4(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static InterfaceSettings getInterface(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static void enableCac(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static void enableCacUser(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static void enableCacAdministrator(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static void disableCac(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static void disableUserCac(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}

	static void disableCacAdministrator(SystemSettingsAccessor accessor) throws IOException {
		throw new UnsupportedOperationException("SystemSettingsAccessor");
	}
}
