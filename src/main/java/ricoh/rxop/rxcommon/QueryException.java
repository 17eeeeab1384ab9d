package ricoh.rxop.rxcommon;

/**
 * Thrown by XmlPathEvaluator (unused: XPath serves every caller).
 */
class QueryException extends Exception {

	private static final long serialVersionUID = 1L;

	QueryException(String message) {
		super(message);
	}
}
