package ricoh.rxop.rxxml.xml.xpath;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

/**
 * The text of an element: its text and that of its descendants, in document order.
 */
public class XPathText {

	private final Element element;

	public XPathText(Element element) {
		this.element = element;
	}

	public String getTextContent() {
		if (element == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		appendText(element, buffer);
		return buffer.toString();
	}

	private static void appendText(Node node, StringBuffer buffer) {
		for (int i = 0; i < node.getChildCount(); i++) {
			if (node.isText(i)) {
				buffer.append(node.getText(i));
			}
			else if (node.getChild(i) instanceof Node) {
				appendText((Node) node.getChild(i), buffer);
			}
		}
	}
}
