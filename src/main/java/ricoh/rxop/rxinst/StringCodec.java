package ricoh.rxop.rxinst;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Decodes Base64 text, with or without its padding.
 */
final class StringCodec {

	private StringCodec() {
	}

	static String decode(String text) {
		return new String(Base64.getDecoder().decode(text), StandardCharsets.US_ASCII);
	}
}
