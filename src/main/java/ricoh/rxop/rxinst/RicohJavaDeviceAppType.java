package ricoh.rxop.rxinst;

/**
 * The kind of an SDK/J application.
 */
public enum RicohJavaDeviceAppType {
	SERVLET,
	XLET;

	/**
	 * The type named by the text, in either case, or null.
	 */
	static RicohJavaDeviceAppType fromString(String text) {
		RicohJavaDeviceAppType[] types = values();
		for (int i = 0; i < types.length; i++) {
			if (types[i].name().equalsIgnoreCase(text == null ? "" : text.trim())) {
				return types[i];
			}
		}
		return null;
	}
}
