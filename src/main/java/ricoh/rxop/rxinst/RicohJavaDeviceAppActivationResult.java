package ricoh.rxop.rxinst;

/**
 * The device's answer to the activation of one application.
 */
public class RicohJavaDeviceAppActivationResult {

	public String getId() { throw new UnsupportedOperationException("RicohJavaDeviceAppActivationResult"); }

	public String getUpdated() { throw new UnsupportedOperationException("RicohJavaDeviceAppActivationResult"); }

	public String getTitle() { throw new UnsupportedOperationException("RicohJavaDeviceAppActivationResult"); }

	public String getSummary() { throw new UnsupportedOperationException("RicohJavaDeviceAppActivationResult"); }
}
