package ricoh.rxop.rxxml.xml.xpath;

/**
 * Thrown when an XPath expression cannot be evaluated.
 */
public class XPathExpressionException extends Exception {

	private static final long serialVersionUID = 1L;

	public XPathExpressionException(String message) {
		super(message);
	}
}
