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
final class XmlAppInstanceLoader extends BaseAppInstance {

	AppInstallInfo appInfo;

	/**
	 * XmlAppInstanceLoader constructor.
	 *
	 * @param httpXmlResponse response holding the application document
	 */
	XmlAppInstanceLoader(HttpXmlResponse httpXmlResponse) throws XPathExpressionException {
		super(httpXmlResponse);
		appInfo = null;
		int flag = RicohJavaDevice.controlFlag;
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
				Node node = (Node) xpath.evaluate(lookupStrings[6], document, 4);
				String value = xpath.evaluate(lookupStrings[9], node);
				Node node2 = (Node) xpath.evaluate(lookupStrings[20], document, 4);
				String value2 = xpath.evaluate(lookupStrings[12], node2);
				Node node3 = (Node) xpath.evaluate(lookupStrings[13], document, 4);
				String value3 = xpath.evaluate(lookupStrings[12], node3);
				Node node4 = (Node) xpath.evaluate(lookupStrings[19], document, 4);
				String stateValue = xpath.evaluate(lookupStrings[12], node4);
				RicohJavaDeviceAppState state = null;
				if (flag == 0) {
					if (stateValue != null) {
						state = RicohJavaDeviceAppState.fromValue(stateValue);
					}
				} else {
					state = RicohJavaDeviceAppState.fromValue(stateValue);
				}
				Node node5 = (Node) xpath.evaluate(lookupStrings[2], document, 4);
				String value5 = xpath.evaluate(lookupStrings[12], node5);
				Node node6 = (Node) xpath.evaluate(lookupStrings[7], document, 4);
				String value6 = xpath.evaluate(lookupStrings[12], node6);
				Node node7 = (Node) xpath.evaluate(lookupStrings[16], document, 4);
				String priorityValue = xpath.evaluate(lookupStrings[12], node7);
				RicohJavaDeviceAppPriority priority = null;
				if (flag == 0) {
					if (priorityValue != null) {
						priority = RicohJavaDeviceAppPriority.fromValue(priorityValue);
					}
				} else {
					priority = RicohJavaDeviceAppPriority.fromValue(priorityValue);
				}
				Node node8 = (Node) xpath.evaluate(lookupStrings[10], document, 4);
				String value8 = xpath.evaluate(lookupStrings[12], node8);
				Node node9 = (Node) xpath.evaluate(lookupStrings[3], document, 4);
				String value9 = xpath.evaluate(lookupStrings[12], node9);
				Node node10 = (Node) xpath.evaluate(lookupStrings[18], document, 4);
				String value10 = xpath.evaluate(lookupStrings[12], node10);
				Node node11 = (Node) xpath.evaluate(lookupStrings[0], document, 4);
				String value11 = xpath.evaluate(lookupStrings[12], node11);
				String value12;
				if (flag == 0) {
					Node node12 = (Node) xpath.evaluate(lookupStrings[23], document, 4);
					if (node12 == null) {
						value12 = "";
					} else {
						value12 = xpath.evaluate(lookupStrings[12], node12);
					}
				} else {
					value12 = xpath.evaluate(lookupStrings[23], document);
				}
				Node node13 = (Node) xpath.evaluate(lookupStrings[5], document, 4);
				String value13 = xpath.evaluate(lookupStrings[12], node13);
				Node node14 = (Node) xpath.evaluate(lookupStrings[4], document, 4);
				String value14 = xpath.evaluate(lookupStrings[12], node14);
				Node node15 = (Node) xpath.evaluate(lookupStrings[8], document, 4);
				String value15 = "";
				if (flag != 0) {
					return;
				}
				if (node15 != null) {
					value15 = xpath.evaluate(lookupStrings[12], node15);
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
	 * Getter of the visible status.
	 *
	 * @return true: visible. false: otherwise
	 */
	boolean isVisible() {
		return appInfo.isVisible();
	}

	/**
	 * Getter of the locked status.
	 *
	 * @return true: locked. false: otherwise
	 */
	boolean isLocked() {
		return appInfo.isLocked();
	}

	/**
	 * Getter of the running status.
	 *
	 * @return true: running application. false: otherwise
	 */
	boolean isRunning() {
		return appInfo.isRunning();
	}

	/**
	 * Getter of the valid status.
	 *
	 * @return true: valid. false: invalid
	 */
	boolean isValid() {
		return appInfo.isValid();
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
			logger.debug(lookupStrings[22]);
			logger.trace(lookupStrings[14] + getResponseBody());
			logger.debug(lookupStrings[11] + getStatusCode());
			logger.debug(lookupStrings[21] + getStatusMessage());
		}
		logger.debug(lookupStrings[17] + getResultCode());
		if (flag == 0) {
			if (appInfo == null) {
				return;
			}
		}
		appInfo.debug(logger);
	}

	/**
	 * Get key with specified prefix.
	 */
	static String keyFor(String key) {
		String preName;
		int flag = RicohJavaDevice.controlFlag;

		preName = key;
		if (flag == 0) {
			if (preName.equals(keyName)) {
				preName = HttpXmlResponse.lookupValue(keyPrefix);
				preName += keyPrefix;
			} else {
				preName = "";
			}
		}
		return preName;
	}

	private static String keyName;
	private static String keyPrefix;
	private static final String[] lookupStrings;

	// Decodes the packed lookup strings.
	static {
		String[] decoded = new String[24];
		int count = 0;
		String packed = "q&bE`%\u001bJ.o4'1iK%\u00141&A\u001b1\"\u001bAU0\u0018>$\u001f='EoM$m< ^(;\u0006q&yMiv\rq&sIwg\u001a0hcEk}\u000fq&zMn|\u0001s\u007fr^wz\u001c0\u0008q&aIjw\u001c,\u000cq&g^kw\u0006=}:E`\tq&aIv`\u001a1g\u000fq&zEj|\u0001s\u007fr^wz\u001c0\u0006*loX,:\nq&vYp|^,|y\r\r}vXq`S=fsI>3\u0006*loX,:\u0006q&cUtv\u000f\u000cld\\k}\u0000;)uC`jI~\u0007=\u007fzxez\u001f\nq&g^m|\u00017}n\r\u000cldYhgS=fsI>3\u0008q&dXeg\u0006-\u0007q&dXeg\u0016\tq&zIw`\u00129l\u0010\r}vXq`S3ld_et\u0016d)";
		int packedLength = packed.length();
		char chunkLength = '\u0005';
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
						key = 94;
						break;
					case 1:
						key = 9;
						break;
					case 2:
						key = 23;
						break;
					case 3:
						key = 44;
						break;
					case 4:
						key = 4;
						break;
					case 5:
						key = 19;
						break;
					default:
						key = 115;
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
			packed = "s$:\u0001$K\u001e2Hg\\M}\u0000*hyOa_\u001c?mr^>3\u0012.y7Eju\u001c~$:\u000eq&~Bwg\u00122e:Heg\u0016";
			packedLength = packed.length();
			chunkLength = '&';
			pos = -1;
			secondPart = true;
		}
		lookupStrings = decoded;
		keyName = lookupStrings[15];
		keyPrefix = lookupStrings[1];
	}
}
