package ricoh.rxop.rxinst;

import java.util.ArrayList;

import ricoh.rxop.rxcommon.RxopException;

/**
 * A device error that comes with the device's activation results.
 */
public class RxopDebugException extends RxopException {

	private static final long serialVersionUID = 1L;

	private final ArrayList<RicohJavaDeviceAppActivationResult> results;

	public RxopDebugException(String ip, String message, ArrayList<RicohJavaDeviceAppActivationResult> results) {
		super(ip, message);
		this.results = results;
	}

	public ArrayList<RicohJavaDeviceAppActivationResult> getResults() {
		return results;
	}
}
