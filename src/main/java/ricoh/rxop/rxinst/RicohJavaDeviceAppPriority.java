package ricoh.rxop.rxinst;

/**
 * The start priority of an installed application.
 */
public enum RicohJavaDeviceAppPriority {
	NORMAL,
	HIGH;

	/**
	 * HIGH where the device says "high", NORMAL otherwise.
	 */
	static RicohJavaDeviceAppPriority fromValue(String value) {
		return HIGH.name().equalsIgnoreCase(value.trim()) ? HIGH : NORMAL;
	}
}
