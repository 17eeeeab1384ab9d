package ricoh.rxop.rxfw;

import java.util.Observable;

import org.apache.logging.log4j.Level;

/**
 * A Ricoh device whose firmware is read and updated over HTTP, FTP or SFTP.
 */
public class RicohFwDevice extends Observable {

	private static boolean useLogging = true;
	private static int protocol = 1;

	private final String ip;

	private RicohFwDevice(String ip) {
		this.ip = ip;
	}

	public static RicohFwDevice CreateDevice(String ip, String password) throws FirmwareDeviceException {
		throw new UnsupportedOperationException("RicohFwDevice.CreateDevice");
	}

	public static void setUseLogging(boolean use) {
		useLogging = use;
	}

	// 1 http, 2 ftp, 3 sftp
	public static void setProtocol(int p) {
		protocol = p;
	}

	public String getIP() {
		return ip;
	}

	public void setLogLevel(Level level) {
		throw new UnsupportedOperationException("RicohFwDevice");
	}

	public RicohDeviceFirmware[] getFirmwareInfo() throws FirmwareDeviceException {
		throw new UnsupportedOperationException("RicohFwDevice");
	}

	public void updateFirmware(FirmwareFile file) throws FirmwareDeviceException, FirmwareFileException {
		throw new UnsupportedOperationException("RicohFwDevice");
	}
}
