/*
 * Hands out new XPath evaluators through a static factory and a protected constructor.
 */
package ricoh.rxop.rxxml.xml.xpath;

/**
 * Creates the XPath evaluators.
 */
public class XPathFactory {

	protected XPathFactory() {
	}

	public static XPathFactory newInstance() {
		return new XPathFactory();
	}

	public XPath newXPath() {
		return new XPath();
	}
}
