package ricoh.rxop.rxcommon;

import org.kxml2.kdom.Element;

import ricoh.rxop.rxxml.xml.xpath.XPathText;

/**
 * The text of an element, for XmlPathEvaluator (unused: XPath serves every caller).
 */
class ElementText extends XPathText {

	ElementText(XmlQuery query, Element element) {
		super(element);
	}
}
