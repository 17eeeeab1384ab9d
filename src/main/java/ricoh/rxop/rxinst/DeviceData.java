package ricoh.rxop.rxinst;

import java.io.File;

/**
 * A file of a CVM pack unpacked for a device: its name in the bundle and where it lies.
 */
final class DeviceData {

	private final String name;
	private final File file;

	DeviceData(String name, File file) {
		this.name = name;
		this.file = file;
	}

	String getName() {
		return name;
	}

	File getFile() {
		return file;
	}
}
