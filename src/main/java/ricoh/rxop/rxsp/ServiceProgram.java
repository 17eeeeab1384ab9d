package ricoh.rxop.rxsp;

import java.util.ArrayList;

/**
 * A service program of the device.
 */
public class ServiceProgram {

	public static ArrayList<ServiceProgram> getAll() {
		throw new UnsupportedOperationException("ServiceProgram.getAll");
	}

	public static ServiceProgram getServiceProgram(String name) {
		throw new UnsupportedOperationException("ServiceProgram.getServiceProgram");
	}

	public String getName() {
		throw new UnsupportedOperationException("ServiceProgram");
	}
}
