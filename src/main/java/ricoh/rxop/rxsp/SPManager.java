package ricoh.rxop.rxsp;

import java.util.Hashtable;
import java.util.List;
import java.util.Observable;

import org.apache.logging.log4j.Level;

/**
 * Reads and writes the service programs of a device.
 */
public class SPManager extends Observable {

	private static boolean useHttps = false;
	private static boolean useLogging = true;

	private final String ip;

	private SPManager(String ip) {
		this.ip = ip;
	}

	public static SPManager create(String ip) {
		throw new UnsupportedOperationException("SPManager.create");
	}

	public static void setUseHttps(boolean use) {
		useHttps = use;
	}

	public static void setUseLogging(boolean use) {
		useLogging = use;
	}

	public String getIP() {
		return ip;
	}

	public void setLogLevel(Level level) {
		throw new UnsupportedOperationException("SPManager");
	}

	public List<SPValue> getSPData(String acl, List<ServiceProgram> programs) {
		throw new UnsupportedOperationException("SPManager");
	}

	public List<SPValue> setSPData(String acl, Hashtable<ServiceProgram, ByteArray> values) {
		throw new UnsupportedOperationException("SPManager");
	}
}
