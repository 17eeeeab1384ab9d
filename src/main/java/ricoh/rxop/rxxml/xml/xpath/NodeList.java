package ricoh.rxop.rxxml.xml.xpath;

import java.util.ArrayList;

/**
 * The nodes that an XPath expression selects, in document order.
 */
public class NodeList {

	private final ArrayList nodes;

	public NodeList(ArrayList nodes) {
		this.nodes = nodes;
	}

	public int getLength() {
		return nodes.size();
	}

	public Object item(int index) {
		return (index >= 0 && index < nodes.size()) ? nodes.get(index) : null;
	}
}
