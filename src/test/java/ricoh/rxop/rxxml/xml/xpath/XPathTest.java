package ricoh.rxop.rxxml.xml.xpath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.StringReader;

import org.junit.jupiter.api.Test;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;

class XPathTest {

	/**
	 * Two c elements at different depths and a b with mixed content let paths, depth and indexes
	 * each show a difference.
	 */
	static final String XML = "<root><a x='1'><b>one</b><b>two<i>!</i></b></a><a x='2'><c>deep</c></a><d><e><c>deeper</c></e></d></root>";

	final XPath xpath = XPathFactory.newInstance().newXPath();

	static Document parse(String xml) throws Exception {
		KXmlParser parser = new KXmlParser();
		parser.setInput(new StringReader(xml));
		Document doc = new Document();
		doc.parse(parser);
		return doc;
	}

	@Test
	void selectsWhatThePathNames() throws Exception {
		Document doc = parse(XML);
		// child steps, from the root
		assertEquals(2, ((NodeList) xpath.evaluate("/root/a/b", doc, 3)).getLength());
		// descendants at any depth
		NodeList cs = (NodeList) xpath.evaluate("//c", doc, 3);
		assertEquals(2, cs.getLength());
		// Matches come in document order, so the deeper c is item 1.
		assertEquals("deeper", new XPathText((Element) cs.item(1)).getTextContent());
		// an index counts the matching children from 1
		Element second = (Element) xpath.evaluate("/root/a[2]", doc, 4);
		assertEquals("2", xpath.evaluate("@x", second));
		// text() joins descendant text: "two" plus the i child's "!" gives "two!".
		assertEquals("two!", xpath.evaluate("/root/a/b[2]/text()", doc));
		// attributes of the node itself and of the first match of a path
		assertEquals("1", xpath.evaluate("/root/a/@x", doc));
		Element root = (Element) xpath.evaluate("/root", doc, 4);
		assertEquals("2", xpath.evaluate("a[2]/@x", root));
		assertEquals("deep", xpath.evaluate("a/c/text()", root));
		// On an element, a relative text() reads that element's own text, here the first b.
		assertEquals("one", xpath.evaluate("text()", (Element) xpath.evaluate("/root/a/b", doc, 4)));
	}

	@Test
	void noMatch() throws Exception {
		Document doc = parse(XML);
		// Where the call with 4 returns one element, no match gives null, while string results
		// give "".
		assertNull(xpath.evaluate("/root/z", doc, 4));
		assertEquals(0, ((NodeList) xpath.evaluate("//z", doc, 3)).getLength());
		assertEquals("", xpath.evaluate("/root/z/@x", doc));
		assertEquals("", xpath.evaluate("/root/z/text()", doc));
		// a[3] is past the two a elements, so null.
		assertNull(xpath.evaluate("/root/a[3]", doc, 4));
	}
}
