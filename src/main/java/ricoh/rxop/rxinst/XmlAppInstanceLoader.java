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
				Node productIdNode = (Node) xpath.evaluate(lookupStrings[6], document, 4);
				String productId = xpath.evaluate(lookupStrings[9], productIdNode);
				Node messageNode = (Node) xpath.evaluate(lookupStrings[20], document, 4);
				String message = xpath.evaluate(lookupStrings[12], messageNode);
				Node typeNode = (Node) xpath.evaluate(lookupStrings[13], document, 4);
				String type = xpath.evaluate(lookupStrings[12], typeNode);
				Node stateNode = (Node) xpath.evaluate(lookupStrings[19], document, 4);
				String stateValue = xpath.evaluate(lookupStrings[12], stateNode);
				RicohJavaDeviceAppState state = null;
				if (flag == 0) {
					if (stateValue != null) {
						state = RicohJavaDeviceAppState.fromValue(stateValue);
					}
				} else {
					state = RicohJavaDeviceAppState.fromValue(stateValue);
				}
				Node nameNode = (Node) xpath.evaluate(lookupStrings[2], document, 4);
				String name = xpath.evaluate(lookupStrings[12], nameNode);
				Node versionNode = (Node) xpath.evaluate(lookupStrings[7], document, 4);
				String version = xpath.evaluate(lookupStrings[12], versionNode);
				Node priorityNode = (Node) xpath.evaluate(lookupStrings[16], document, 4);
				String priorityValue = xpath.evaluate(lookupStrings[12], priorityNode);
				RicohJavaDeviceAppPriority priority = null;
				if (flag == 0) {
					if (priorityValue != null) {
						priority = RicohJavaDeviceAppPriority.fromValue(priorityValue);
					}
				} else {
					priority = RicohJavaDeviceAppPriority.fromValue(priorityValue);
				}
				Node autoRunNode = (Node) xpath.evaluate(lookupStrings[10], document, 4);
				String autoRun = xpath.evaluate(lookupStrings[12], autoRunNode);
				Node destinationNode = (Node) xpath.evaluate(lookupStrings[3], document, 4);
				String destination = xpath.evaluate(lookupStrings[12], destinationNode);
				Node statusNode = (Node) xpath.evaluate(lookupStrings[18], document, 4);
				String status = xpath.evaluate(lookupStrings[12], statusNode);
				Node installedByNode = (Node) xpath.evaluate(lookupStrings[0], document, 4);
				String installedBy = xpath.evaluate(lookupStrings[12], installedByNode);
				String installDate;
				if (flag == 0) {
					Node installDateNode = (Node) xpath.evaluate(lookupStrings[23], document, 4);
					if (installDateNode == null) {
						installDate = "";
					} else {
						installDate = xpath.evaluate(lookupStrings[12], installDateNode);
					}
				} else {
					installDate = xpath.evaluate(lookupStrings[23], document);
				}
				Node vendorNode = (Node) xpath.evaluate(lookupStrings[5], document, 4);
				String vendor = xpath.evaluate(lookupStrings[12], vendorNode);
				Node majorVersionNode = (Node) xpath.evaluate(lookupStrings[4], document, 4);
				String majorVersion = xpath.evaluate(lookupStrings[12], majorVersionNode);
				Node minorVersionNode = (Node) xpath.evaluate(lookupStrings[8], document, 4);
				String minorVersion = "";
				if (flag != 0) {
					return;
				}
				if (minorVersionNode != null) {
					minorVersion = xpath.evaluate(lookupStrings[12], minorVersionNode);
					if (minorVersion == null) {
						minorVersion = "";
					}
				}
				this.appInfo = new AppInstallInfo(message, productId, name, version, vendor, type, state, priority, autoRun, destination, status, installedBy, installDate, majorVersion, minorVersion);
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
			logger.trace(lookupStrings[14] + getBody());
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
