package ricoh.rxop.rxinst;

/**
 * A part of the CVM pack key.
 */
final class StringCodec {

	private StringCodec() {
	}

	static String decode(String data) {
		throw new UnsupportedOperationException("StringCodec");
	}
}
