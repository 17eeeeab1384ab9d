package ricoh.rxop.rxinst;

/**
 * Calculates the check digit that follows a hex prefix of the key's modulus:
 * the sum of its characters, modulo 16, as an upper case hex digit.
 */
final class SuffixCalculator {

	private SuffixCalculator() {
	}

	static String calculate(String prefix) {
		int sum = 0;
		for (int i = 0; i < prefix.length(); i++) {
			sum += prefix.charAt(i);
		}
		return Integer.toHexString(sum % 16).toUpperCase();
	}
}
