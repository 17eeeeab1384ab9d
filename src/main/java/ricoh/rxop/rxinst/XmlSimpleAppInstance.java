package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Node;

import ricoh.rxop.rxxml.xml.xpath.XPath;
import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
<pre>
	Information about an application installed on the device.
</pre>
*/
final class XmlSimpleAppInstance extends BaseAppInstance {

	AppInstallInfo appInfo;

	/**
	 * XmlSimpleAppInstance constructor.
	 *
	 * @param httpXmlResponse response holding the application document
	 */
	XmlSimpleAppInstance(HttpXmlResponse httpXmlResponse) throws XPathExpressionException {
		super(httpXmlResponse);
		int flag = RicohJavaDevice.controlFlag;
		appInfo = null;
		boolean success = httpXmlResponse.isSuccess();
		if (flag == 0) {
			if (!success) {
				return;
			}
			success = httpXmlResponse.hasContent();
		}
		if (success) {
			Document document = getDocument();
			if (document != null) {
				XPath xpath = XPathFactory.newInstance().newXPath();
				Node node = (Node) xpath.evaluate(lookupStrings[20], document, 4);
				String value = xpath.evaluate(lookupStrings[3], node);
				Node node2 = (Node) xpath.evaluate(lookupStrings[11], document, 4);
				String value2 = xpath.evaluate(lookupStrings[18], node2);
				Node node3 = (Node) xpath.evaluate(lookupStrings[21], document, 4);
				String value3 = xpath.evaluate(lookupStrings[18], node3);
				Node node4 = (Node) xpath.evaluate(lookupStrings[13], document, 4);
				String stateValue = xpath.evaluate(lookupStrings[18], node4);
				RicohJavaDeviceAppState state = null;
				if (flag == 0) {
					if (stateValue != null) {
						state = RicohJavaDeviceAppState.fromValue(stateValue);
					}
				} else {
					state = RicohJavaDeviceAppState.fromValue(stateValue);
				}
				Node node5 = (Node) xpath.evaluate(lookupStrings[2], document, 4);
				String value5 = xpath.evaluate(lookupStrings[18], node5);
				Node node6 = (Node) xpath.evaluate(lookupStrings[14], document, 4);
				String value6 = xpath.evaluate(lookupStrings[18], node6);
				Node node7 = (Node) xpath.evaluate(lookupStrings[1], document, 4);
				String priorityValue = xpath.evaluate(lookupStrings[18], node7);
				RicohJavaDeviceAppPriority priority = null;
				if (flag == 0) {
					if (priorityValue != null) {
						priority = RicohJavaDeviceAppPriority.fromValue(priorityValue);
					}
				} else {
					priority = RicohJavaDeviceAppPriority.fromValue(priorityValue);
				}
				Node node8 = (Node) xpath.evaluate(lookupStrings[6], document, 4);
				String value8 = xpath.evaluate(lookupStrings[18], node8);
				Node node9 = (Node) xpath.evaluate(lookupStrings[9], document, 4);
				String value9 = xpath.evaluate(lookupStrings[18], node9);
				Node node10 = (Node) xpath.evaluate(lookupStrings[4], document, 4);
				String value10 = xpath.evaluate(lookupStrings[18], node10);
				Node node11 = (Node) xpath.evaluate(lookupStrings[10], document, 4);
				String value11 = xpath.evaluate(lookupStrings[18], node11);
				String value12;
				if (flag == 0) {
					Node node12 = (Node) xpath.evaluate(lookupStrings[16], document, 4);
					if (node12 == null) {
						value12 = "";
					} else {
						value12 = xpath.evaluate(lookupStrings[18], node12);
					}
				} else {
					value12 = xpath.evaluate(lookupStrings[16], document);
				}
				Node node13 = (Node) xpath.evaluate(lookupStrings[19], document, 4);
				String value13 = xpath.evaluate(lookupStrings[18], node13);
				Node node14 = (Node) xpath.evaluate(lookupStrings[17], document, 4);
				String value14 = xpath.evaluate(lookupStrings[18], node14);
				Node node15 = (Node) xpath.evaluate(lookupStrings[8], document, 4);
				String value15 = "";
				if (flag != 0) {
					return;
				}
				if (node15 != null) {
					value15 = xpath.evaluate(lookupStrings[18], node15);
					if (value15 == null) {
						value15 = "";
					}
				}
				this.appInfo = new AppInstallInfo(value2, value, value5, value6, value13, value3, state, priority, value8, value9, value10, value11, value12, value14, value15);
			}
		}
	}

	/**
	 * Getter of the active status.
	 *
	 * @return true: active. false: otherwise
	 */
	boolean isActive() {
		return appInfo.isActive();
	}

	/**
	 * Getter of the appInfo.
	 *
	 * @return applicatin installed information object.
	 */
	AppInstallInfo getAppInfo() {
		return appInfo;
	}

	/**
	 * Dump the loaded information.
	 *
	 * @param logger Logger used for this class.
	 */
	@Override
	public void debug(Logger logger) {
		int flag = RicohJavaDevice.controlFlag;
		if (flag == 0) {
			if (logger == null) {
				return;
			}
			logger.debug(lookupStrings[5]);
			logger.trace(lookupStrings[12] + getResponseBody());
			logger.debug(lookupStrings[7] + getStatusCode());
			logger.debug(lookupStrings[15] + getStatusMessage());
		}
		if (flag == 0) {
			logger.debug(lookupStrings[0] + getResultCode());
			if (appInfo == null) {
				return;
			}
		}
		logger.debug(appInfo);
	}

	private static final String[] lookupStrings;

	// Decodes the packed lookup strings.
	static {
		String[] decoded = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\b';
		int pos = -1;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 49;
						break;
					case 1:
						key = 89;
						break;
					case 2:
						key = 109;
						break;
					case 3:
						key = 74;
						break;
					case 4:
						key = 17;
						break;
					case 5:
						key = 115;
						break;
					default:
						key = 104;
						break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u000b';
			pos = -1;
			secondPart = true;
		}
		lookupStrings = decoded;
	}
}
