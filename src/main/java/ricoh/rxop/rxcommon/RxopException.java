package ricoh.rxop.rxcommon;

/**
 * An error reported by RXOP for a device, with the IP of that device.
 */
public class RxopException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String ip;

	public RxopException(String ip, String message) {
		super(message);
		this.ip = ip;
	}

	public RxopException(String ip, String message, Throwable cause) {
		super(message, cause);
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}
}
