package ricoh.rxop.rxinst;

/**
 * The kind of an SDK/J application.
 */
public enum RicohJavaDeviceAppType {
	SERVLET,
	XLET;

	static RicohJavaDeviceAppType fromString(String text) {
		throw new UnsupportedOperationException("RicohJavaDeviceAppType");
	}
}
