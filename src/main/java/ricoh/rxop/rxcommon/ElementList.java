package ricoh.rxop.rxcommon;

import java.util.ArrayList;

import ricoh.rxop.rxxml.xml.xpath.NodeList;

/**
 * The elements selected by XmlPathEvaluator (unused: XPath serves every caller).
 */
class ElementList extends NodeList {

	ElementList(XmlQuery query, ArrayList elements) {
		super(elements);
	}
}
