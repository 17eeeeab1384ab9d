package ricoh.rxop.rxsp;

/**
 * The value of a service program read from or written to a device, or the error.
 */
public class SPValue {

	public boolean isSuccess() { throw new UnsupportedOperationException("SPValue"); }

	public ServiceProgram getServiceProgram() { throw new UnsupportedOperationException("SPValue"); }

	public Exception getException() { throw new UnsupportedOperationException("SPValue"); }

	public String toDisplayString() { throw new UnsupportedOperationException("SPValue"); }

	public void setValue(String text) { throw new UnsupportedOperationException("SPValue"); }

	public ByteArray getByteArray() { throw new UnsupportedOperationException("SPValue"); }
}
