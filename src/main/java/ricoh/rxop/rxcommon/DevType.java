package ricoh.rxop.rxcommon;

/**
 * The kind of a device: multifunction device or laser printer.
 */
public enum DevType {
	MFP,
	LP;

	/**
	 * The type named by the given text, MFP unless it names LP.
	 */
	public static DevType getDevType(String name) {
		return LP.name().equalsIgnoreCase(name == null ? "" : name.trim()) ? LP : MFP;
	}
}
