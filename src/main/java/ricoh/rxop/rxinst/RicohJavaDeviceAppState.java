package ricoh.rxop.rxinst;

/**
 * The state of an installed application.
 */
public enum RicohJavaDeviceAppState {
	ACTIVE,
	INACTIVE;

	/**
	 * ACTIVE where the device says "active", INACTIVE otherwise.
	 */
	static RicohJavaDeviceAppState fromValue(String value) {
		return ACTIVE.name().equalsIgnoreCase(value.trim()) ? ACTIVE : INACTIVE;
	}
}
