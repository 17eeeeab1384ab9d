package ricoh.rxop.rxinst;

/**
 * The start priority of an installed application.
 */
public enum RicohJavaDeviceAppPriority {
	NORMAL,
	HIGH;

	static RicohJavaDeviceAppPriority fromValue(String value) {
		throw new UnsupportedOperationException("RicohJavaDeviceAppPriority");
	}
}
