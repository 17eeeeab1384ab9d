package ricoh.rxop.rxinst;

/**
 * The state of an installed application.
 */
public enum RicohJavaDeviceAppState {
	ACTIVE,
	INACTIVE;

	static RicohJavaDeviceAppState fromValue(String value) {
		throw new UnsupportedOperationException("RicohJavaDeviceAppState");
	}
}
