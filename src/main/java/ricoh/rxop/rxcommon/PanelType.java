package ricoh.rxop.rxcommon;

/**
 * The operation panel of a device.
 */
public enum PanelType {
	PANEL_UNKNOWN,
	PANEL_WVGA,
	PANEL_SMART;

	/**
	 * The panel type named by the device, PANEL_UNKNOWN when it names none.
	 */
	public static PanelType getPanelType(String name) {
		PanelType[] types = values();
		for (int i = 0; i < types.length; i++) {
			if (types[i].name().equalsIgnoreCase("PANEL_" + name.trim())) {
				return types[i];
			}
		}
		return PANEL_UNKNOWN;
	}
}
