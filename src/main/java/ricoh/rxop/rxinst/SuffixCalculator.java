package ricoh.rxop.rxinst;

/**
 * A part of the CVM pack key.
 */
final class SuffixCalculator {

	private SuffixCalculator() {
	}

	static String calculate(String data) {
		throw new UnsupportedOperationException("SuffixCalculator");
	}
}
