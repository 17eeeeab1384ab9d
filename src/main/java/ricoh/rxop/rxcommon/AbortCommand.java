package ricoh.rxop.rxcommon;

/**
 * Ends the command that runs, wherever it stands.
 */
public class AbortCommand extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AbortCommand(String message) {
		super(message);
	}
}
