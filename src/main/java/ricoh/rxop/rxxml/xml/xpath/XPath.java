package ricoh.rxop.rxxml.xml.xpath;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class XPath {

	public static final String VERSION;

	private static final String[] pathTokens;

	protected XPath() {
	}

	public String evaluate(String path, Object node) throws XPathExpressionException {
		return (String) this.evaluate(path, node, 1);
	}

	public Object evaluate(String path, Object node, int returnType) throws XPathExpressionException {
		Element elem = null;
		if (path.indexOf('@') == 0) {
			elem = (Element) node;
			if (elem != null) {
				return elem.getAttributeValue(null, path.substring(1));
			}
			else return "";
		}
		int positionOfAtMark = path.indexOf('@');
		String lastToken = "";
		if (positionOfAtMark != -1) {
			lastToken = path.substring(positionOfAtMark + 1);
			path = path.substring(0, positionOfAtMark - 1); //truncate at-mark and following
		}
		int textTokenPosition = path.indexOf(pathTokens[1]);
		if (textTokenPosition == 0) {
			XPathText xPathText = new XPathText((Element) node);
			return xPathText.getTextContent();
		}
		if (textTokenPosition != -1) {
			path = path.substring(0, textTokenPosition - 1);
		}
		int positionOfNextSlash = path.indexOf('/');
		if (positionOfNextSlash == 0) {
			if (node instanceof Element) node = ((Element) node).getRoot();
			path = "" + path;
		}
		ArrayList elemList = this.selectNodes((Node) node, path);
		if (positionOfAtMark != -1) {
			if (elemList.size() == 0) {
				return "";
			}
			return ((Element) elemList.get(0)).getAttributeValue("", lastToken);
		}
		// a text step, or return type 1 (a string): the text of the first element, as XPath's string()
		if (textTokenPosition != -1 || returnType == 1) {
			if (elemList.size() == 0) {
				return "";
			}
			XPathText xPathText = new XPathText((Element) elemList.get(0));
			return xPathText.getTextContent();
		}
		// every other return type except 4 yields the whole node list
		if (returnType != 4) {
			return new NodeList(elemList);
		}
		if (elemList.size() == 0) {
			return null;
		}
		return (Element) elemList.get(0);
	}

	//selects Nodes which fit to the given XPath
	protected ArrayList selectNodes(Node startNode, String currentPath) {
		int position = -1;
		String direction = "";
		String separator = "";
		String descendantName = "";
		String remainingPath = "";
		ArrayList nodes;
		int wantedIndex;
		int matchCount;
		boolean selfRef, terminating, goingDown, lastStep;

		position = currentPath.indexOf("/");
		if (position != -1) {
			direction = currentPath.substring(0, position);
		}
		else {
			direction = currentPath;
		}
		separator = position == -1 ? "" : (currentPath.charAt(position + 1) == '/' ? pathTokens[3] : "/");
		remainingPath = position != -1 ? currentPath.substring(position + separator.length()) : "";
		goingDown = separator.equals(pathTokens[0]);
		if (goingDown) {
			position = remainingPath.indexOf('/');
			if (position == -1) {
				descendantName = remainingPath;
				remainingPath = "";
			}
			else {
				descendantName = remainingPath.substring(0, position);
				remainingPath = remainingPath.indexOf(pathTokens[0]) != position ? remainingPath.substring(position + 1) : "" + remainingPath.substring(position);
			}
		}
		nodes = new ArrayList();
		selfRef = direction.equals("");
		if (selfRef) nodes.add(startNode);
		else {
			wantedIndex = -1;
			matchCount = 0;
			int indexPos1 = direction.indexOf("[");
			int indexPos2 = direction.indexOf("]");
			if (indexPos1 != -1 && indexPos2 != -1) {
				wantedIndex = Integer.parseInt(direction.substring(indexPos1 + 1, indexPos2));
				//Strip index:
				direction = direction.substring(0, indexPos1) + direction.substring(indexPos2 + 1);
			}

			for (int i = 0; startNode != null && i < startNode.getChildCount(); i++) {
				Element currentNode = (Element) (startNode.getChild(i) instanceof Element ? startNode.getChild(i) : null);
				boolean isName;
				if (currentNode != null) {
					isName = currentNode.getName().equals(direction);
					if (isName) {
						// with an index only the n-th matching child (counted from 1) is taken
						if (wantedIndex != -1) {
							matchCount++;
							if (wantedIndex == matchCount)
								nodes.add(currentNode);
						}
						else {
							nodes.add(currentNode);
						}
					}
				}
			}
		}

		lastStep = descendantName.equals("");
		if (!lastStep) {
			ArrayList tempList = new ArrayList();
			for (int i = 0; i < nodes.size(); i++) {
				Node node = (Node) nodes.get(i);
				ArrayList childNodes = selectDescendants(node, descendantName);
				tempList.addAll(childNodes);
			}
			nodes.clear();
			nodes = tempList;
		}

		terminating = remainingPath.equals("");
		if (!terminating) {
			ArrayList tempList = new ArrayList();
			for (int i = 0; i < nodes.size(); i++) {
				Node node = (Node) nodes.get(i);
				ArrayList childNodes = selectNodes(node, remainingPath);
				tempList.addAll(childNodes);
			}
			nodes.clear();
			return tempList;
		}

		return nodes;
	}

	protected ArrayList selectDescendants(Node node, String path) {
		ArrayList nodes = new ArrayList();
		if (node instanceof Element) {
			if (((Element) node).getName().equals(path)) nodes.add(node);
		}

		for (int i = 0; i < node.getChildCount(); i++) {
			Object child = node.getChild(i);
			if (child instanceof Node) {
				nodes.addAll(selectDescendants((Node) child, path));
			}
		}
		return nodes;
	}

	public static void main(String[] args) {
		System.err.println(pathTokens[2]);
	}

	static {
		// each block holds length-prefixed segments, every segment XOR-encoded with a 7-value key
		String[] decoded = new String[5];
		int count = 0;
		String[] blocks = { "\u0014(\u0006Ob!D\u0011\u001b\u0019cW8DQ\u0012LTuy[a\u007ff\t'=_ZGG^i-C", "\u0014(\u0003\n)i" };
		for (String encoded : blocks) {
			int segmentLength = 2;
			int pos = 0;
			while (true) {
				char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
				int i = 0;
				do {
					chars[i] ^= (i % 7 == 2 ? 89 : (i % 7 == 6 ? 42 : (i % 7 == 0 ? 59 : (i % 7 == 1 ? 7 : (i % 7 == 3 ? 48 : (i % 7 == 4 ? 57 : 50))))));
					i++;
				} while (i < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += segmentLength;
				if (pos >= encoded.length()) {
					break;
				}
				segmentLength = encoded.charAt(pos);
				pos++;
			}
		}
		pathTokens = decoded;
		VERSION = pathTokens[4];
	}
}
