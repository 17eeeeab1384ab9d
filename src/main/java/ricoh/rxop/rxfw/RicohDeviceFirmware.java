package ricoh.rxop.rxfw;

/**
 * A firmware module of a device.
 */
public class RicohDeviceFirmware {

	public void print(StringBuffer buffer) {
		throw new UnsupportedOperationException("RicohDeviceFirmware");
	}
}
