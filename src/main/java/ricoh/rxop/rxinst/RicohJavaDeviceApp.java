package ricoh.rxop.rxinst;

/**
 * An application installed on the device.
 */
public class RicohJavaDeviceApp {

	public String getProductID() { throw new UnsupportedOperationException("RicohJavaDeviceApp"); }

	public String getName() { throw new UnsupportedOperationException("RicohJavaDeviceApp"); }

	public boolean isActive() { throw new UnsupportedOperationException("RicohJavaDeviceApp"); }

	public void print(StringBuffer buffer) { throw new UnsupportedOperationException("RicohJavaDeviceApp"); }

	public void detailPrint(StringBuffer buffer) { throw new UnsupportedOperationException("RicohJavaDeviceApp"); }
}
