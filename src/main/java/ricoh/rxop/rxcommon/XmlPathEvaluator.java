package ricoh.rxop.rxcommon;

import java.util.ArrayList;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

class XmlPathEvaluator {

	final XmlQuery xmlQuery;

	private static final String[] constants;
	static {
		// Transition taken when a path section is followed by a second '/'
		String CH_TRANSITION_0 = "";

		String CH_DEFAULT_1 = "";

		// Marks the subpath that returns the text of the selected element
		String CH_GET_TEXT_2 = "";

		// Transition that selects descendants instead of direct children
		String CH_DESCENDANT_3 = "";
		constants=new String[] {CH_TRANSITION_0, CH_DEFAULT_1, CH_GET_TEXT_2, CH_DESCENDANT_3};
	}
	final private static String defaultConstant = constants[1];
	
	protected XmlPathEvaluator(XmlQuery xmlQueryParm) {
		xmlQuery = xmlQueryParm;
	}

	public String evaluate(String xPath, Object xmlObj) throws QueryException {
		return (String) evaluate(xPath, xmlObj, 1);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object evaluate(String xPath, Object xmlObj, int op) throws QueryException {
		String attrTextStr = "";
		String attrName = "";

		// Look for the @, which signifies that we should return the string of an attribute of the returned element.
		int iAttrTextSeparator = xPath.indexOf('@');
		if (iAttrTextSeparator == 0) {
			// Using "@" syntax .. means we want the attribute of the element pointed to by xmlObj.
			attrName = xPath.substring(iAttrTextSeparator + 1);
			return ((Element) xmlObj).getAttributeValue(null, attrName);
		}
		if (iAttrTextSeparator != -1) {
			// otherwise, we hit something like "someXmlPart/@someAttrName"
			attrTextStr = xPath.substring(iAttrTextSeparator + 1);
			xPath = xPath.substring(0, iAttrTextSeparator - 1);
		}

		// Look for the text marker, which signifies that we should return the text of the returned element.
		int iGetTextSeparator = xPath.indexOf(constants[2]);
		if (iGetTextSeparator == 0) {
			// The marker alone signifies the text of the xmlObj itself
			return new ElementText(xmlQuery, (Element) xmlObj).getTextContent();
		}
		if (iGetTextSeparator != -1) {
			xPath = xPath.substring(0, iGetTextSeparator - 1);
		}

		// A leading '/' starts the evaluation at the root.
		int iRootSeparator = xPath.indexOf('/');
		if (iRootSeparator == 0) {
			if (xmlObj instanceof Element) {
				xmlObj = ((Element) xmlObj).getRoot();
			}
			xPath = "" + xPath;
		}

		// Evaluate the xPath, expanding wild-cards, not including the sub-paths
		// for element text or attributes
		ArrayList foundElts = selectNodes((Node) xmlObj, xPath);

		if (iAttrTextSeparator != -1) {
			// Return the attribute of the first element found.
			if (foundElts.size() == 0)
				return "";
			return ((Element) foundElts.get(0)).getAttributeValue("", attrTextStr);
		}
		if (iGetTextSeparator != -1) {
			// Return the text of the first element found.
			if (foundElts.size() == 0)
				return "";
			return new ElementText(xmlQuery, ((Element) foundElts.get(0)))
					.getTextContent();
		}
		if (op == 4) {
			return (foundElts.size() == 0) ? null : (Element) foundElts.get(0);
		}
		return new ElementList(xmlQuery, foundElts);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected ArrayList selectNodes(Node curEltPath, String xPath) {

		// slice off the first section
		int iTransitionCutoff = xPath.indexOf("");
		String eltName = (iTransitionCutoff != -1) ? xPath.substring(0,
				iTransitionCutoff) : xPath;

		// a second '/' after the separator selects the other transition
		String transitionStr = (iTransitionCutoff == -1) ? "" : (xPath
				.charAt(iTransitionCutoff + 1) == '/') ? constants[0]
				: "";

		// clip off the first section since we know this remainder is going
		// to be processed.
		int transCutOff=iTransitionCutoff != -1 ? transitionStr.length() + iTransitionCutoff: 0;
		String remainingPath =  iTransitionCutoff != -1 ? xPath.substring(transCutOff):"";
				
		// Split off the name of the descendants to collect.
		boolean isDescendant = transitionStr.equals(constants[3]);
		String remainingPrefix = "";
		if (isDescendant) {
			int descendSep= remainingPath.indexOf('/');
			if (descendSep == -1) {
				// everything is the descendant name
				remainingPrefix=remainingPath;
				remainingPath="";
			} else {
				remainingPrefix = remainingPath.substring(0, descendSep);
				if (remainingPath.indexOf(constants[3]) == descendSep) {
					// another descendant step follows
					remainingPath = "" + remainingPath.substring(descendSep);
				} else {
					remainingPath = remainingPath.substring(descendSep + 1);
				}
			}
		}
		
		
		// Delineate the elt name, index and text attribute components
		ArrayList accumEltSet = new ArrayList();
		boolean wildCard = eltName.equals("") || eltName.equals("");
		if (wildCard) {
			accumEltSet.add(curEltPath);
		} else {
			int index = -1;
			int iLBrack = eltName.indexOf("");
			int iRBrack = eltName.indexOf("");
			if (iLBrack != -1 && iRBrack != -1) {
				index = Integer.parseInt(eltName
						.substring(iLBrack + 1, iRBrack));
				eltName = eltName.substring(0, iLBrack)
						+ eltName.substring(iRBrack + 1);
			}

			// Accumulate all eltName sub elements underneath the current node
			// satisfying the parameters.
			int matchCount = 0;
			int childIdx = 0;
			while (childIdx < curEltPath.getChildCount()) {
				Object childAsObj = curEltPath.getChild(childIdx);
				Element childAsElt = !(childAsObj instanceof Element) ? null
						: (Element) curEltPath.getChild(childIdx);
				if (childAsElt != null) {
					if (childAsElt.getName().equals(eltName)) {
						if (index != -1) {
							if (index == ++matchCount) {
								accumEltSet.add(childAsElt);
							}
						} else {
							accumEltSet.add(childAsElt);
						}
					}
				}
				childIdx++;
			}
		}

		// Collect the matching descendants, if requested.
		if (!remainingPrefix.equals("")) {
			ArrayList  remainderSet = new ArrayList ();
			for (int nodeIdx = 0; nodeIdx < accumEltSet.size(); nodeIdx++ ) {
					remainderSet.addAll(selectDescendants(
							(Node) accumEltSet.get(nodeIdx), remainingPrefix));
			}
			accumEltSet.clear();
			accumEltSet = remainderSet;
		}
		
		// Recursively get the remainder, if there is one.
		if (!remainingPath.equals("")) {
			ArrayList  remainderSet = new ArrayList ();
			for (int nodeIdx = 0; nodeIdx < accumEltSet.size(); nodeIdx++ ) {
					remainderSet.addAll(selectNodes(
							(Node) accumEltSet.get(nodeIdx), remainingPath));
			}
			accumEltSet.clear();
			accumEltSet = remainderSet;
		}

		return accumEltSet;
	}

	protected ArrayList selectDescendants(Node curEltPath, String descendName) {
		ArrayList<Element> descendantSet = new ArrayList<Element> ();
		
		Element curPathAsElt = curEltPath instanceof Element ? (Element) curEltPath : null;
		if (curPathAsElt !=null && curPathAsElt.getName().equals(descendName)){
			descendantSet.add((Element) curEltPath);	
		}

		for (int idx =0; idx < curEltPath.getChildCount(); idx++){
			if (curEltPath.getChild(idx) instanceof Node)
				descendantSet.addAll(selectDescendants((Node) curEltPath.getChild(idx), descendName));
		}

		return descendantSet;
	}

}
