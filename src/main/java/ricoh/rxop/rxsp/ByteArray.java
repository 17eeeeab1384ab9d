package ricoh.rxop.rxsp;

/**
 * The bytes of a service program value; as text, their hex digits.
 */
public class ByteArray {

	private final byte[] bytes;

	public ByteArray(byte[] bytes) {
		this.bytes = bytes.clone();
	}

	public byte[] getBytes() {
		return bytes.clone();
	}

	public static ByteArray fromHex(String hex) {
		if (hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) {
			throw new IllegalArgumentException("Not hex digits: " + hex);
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new ByteArray(bytes);
	}

	@Override
	public String toString() {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			hex.append(String.format("%02X", bytes[i] & 0xff));
		}
		return hex.toString();
	}
}
