package ricoh.rxop.rxsp;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The value of a service program read from or written to a device, or the error that the device
 * or the connection gave. The raw value is the bytes as hex digits; its display form follows the
 * program's type: an unsigned number (int), 0x and hex digits (hex), or text (string).
 */
public class SPValue {

	private final ServiceProgram program;
	private ByteArray value;
	private final Exception exception;

	SPValue(ServiceProgram program, ByteArray value) {
		this.program = program;
		this.value = value;
		this.exception = null;
	}

	SPValue(ServiceProgram program, Exception exception) {
		this.program = program;
		this.value = null;
		this.exception = exception;
	}

	public boolean isSuccess() {
		return exception == null;
	}

	public ServiceProgram getServiceProgram() {
		return program;
	}

	public Exception getException() {
		return exception;
	}

	public ByteArray getByteArray() {
		return value;
	}

	@Override
	public String toString() {
		return value == null ? "" : value.toString();
	}

	public String toDisplayString() {
		byte[] bytes = value.getBytes();
		if ("int".equals(program.getType())) {
			return new BigInteger(1, bytes).toString();
		} else if ("hex".equals(program.getType())) {
			return "0x" + value;
		}
		int end = bytes.length;
		while (end > 0 && bytes[end - 1] == 0) {
			end--;
		}
		return new String(bytes, 0, end, StandardCharsets.US_ASCII);
	}

	/**
	 * Sets the value from its display form, in the program's type and size.
	 *
	 * @throws IllegalArgumentException where the text is not of the type or does not fit
	 */
	public void setValue(String text) {
		int size = program.getSize();
		byte[] bytes = new byte[size];
		if ("int".equals(program.getType())) {
			BigInteger number;
			try {
				number = new BigInteger(text.trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException(program.getName() + " takes a whole number: " + text);
			}
			if (number.signum() < 0 || number.bitLength() > 8 * size) {
				throw new IllegalArgumentException(text + " does not fit " + program.getName() + " (" + size + " byte(s), unsigned).");
			}
			byte[] raw = number.toByteArray();
			int skip = raw.length > size ? raw.length - size : 0;
			System.arraycopy(raw, skip, bytes, size - (raw.length - skip), raw.length - skip);
		} else if ("hex".equals(program.getType())) {
			String digits = text.startsWith("0x") ? text.substring(2) : text;
			if (digits.length() != 2 * size) {
				throw new IllegalArgumentException(program.getName() + " takes " + 2 * size + " hex digits: " + text);
			}
			bytes = ByteArray.fromHex(digits).getBytes();
		} else {
			byte[] ascii = text.getBytes(StandardCharsets.US_ASCII);
			if (ascii.length > size) {
				throw new IllegalArgumentException(text + " does not fit " + program.getName() + " (" + size + " characters).");
			}
			bytes = Arrays.copyOf(ascii, size);
		}
		value = new ByteArray(bytes);
	}
}
