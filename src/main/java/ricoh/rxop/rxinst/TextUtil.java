package ricoh.rxop.rxinst;

/**
 * Text helpers.
 */
final class TextUtil {

	private TextUtil() {
	}

	/**
	 * Tells whether the text holds anything but white space.
	 */
	static boolean hasText(String text) {
		return text != null && text.trim().length() > 0;
	}
}
