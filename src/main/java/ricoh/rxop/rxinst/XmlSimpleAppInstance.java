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
				Node productIdNode = (Node) xpath.evaluate(lookupStrings[20], document, 4);
				String productId = xpath.evaluate(lookupStrings[3], productIdNode);
				Node messageNode = (Node) xpath.evaluate(lookupStrings[11], document, 4);
				String message = xpath.evaluate(lookupStrings[18], messageNode);
				Node typeNode = (Node) xpath.evaluate(lookupStrings[21], document, 4);
				String type = xpath.evaluate(lookupStrings[18], typeNode);
				Node stateNode = (Node) xpath.evaluate(lookupStrings[13], document, 4);
				String stateValue = xpath.evaluate(lookupStrings[18], stateNode);
				RicohJavaDeviceAppState state = null;
				if (flag == 0) {
					if (stateValue != null) {
						state = RicohJavaDeviceAppState.fromValue(stateValue);
					}
				} else {
					state = RicohJavaDeviceAppState.fromValue(stateValue);
				}
				Node nameNode = (Node) xpath.evaluate(lookupStrings[2], document, 4);
				String name = xpath.evaluate(lookupStrings[18], nameNode);
				Node versionNode = (Node) xpath.evaluate(lookupStrings[14], document, 4);
				String version = xpath.evaluate(lookupStrings[18], versionNode);
				Node priorityNode = (Node) xpath.evaluate(lookupStrings[1], document, 4);
				String priorityValue = xpath.evaluate(lookupStrings[18], priorityNode);
				RicohJavaDeviceAppPriority priority = null;
				if (flag == 0) {
					if (priorityValue != null) {
						priority = RicohJavaDeviceAppPriority.fromValue(priorityValue);
					}
				} else {
					priority = RicohJavaDeviceAppPriority.fromValue(priorityValue);
				}
				Node autoRunNode = (Node) xpath.evaluate(lookupStrings[6], document, 4);
				String autoRun = xpath.evaluate(lookupStrings[18], autoRunNode);
				Node destinationNode = (Node) xpath.evaluate(lookupStrings[9], document, 4);
				String destination = xpath.evaluate(lookupStrings[18], destinationNode);
				Node statusNode = (Node) xpath.evaluate(lookupStrings[4], document, 4);
				String status = xpath.evaluate(lookupStrings[18], statusNode);
				Node installedByNode = (Node) xpath.evaluate(lookupStrings[10], document, 4);
				String installedBy = xpath.evaluate(lookupStrings[18], installedByNode);
				String installDate;
				if (flag == 0) {
					Node installDateNode = (Node) xpath.evaluate(lookupStrings[16], document, 4);
					if (installDateNode == null) {
						installDate = "";
					} else {
						installDate = xpath.evaluate(lookupStrings[18], installDateNode);
					}
				} else {
					installDate = xpath.evaluate(lookupStrings[16], document);
				}
				Node vendorNode = (Node) xpath.evaluate(lookupStrings[19], document, 4);
				String vendor = xpath.evaluate(lookupStrings[18], vendorNode);
				Node majorVersionNode = (Node) xpath.evaluate(lookupStrings[17], document, 4);
				String majorVersion = xpath.evaluate(lookupStrings[18], majorVersionNode);
				Node minorVersionNode = (Node) xpath.evaluate(lookupStrings[8], document, 4);
				String minorVersion = "";
				if (flag != 0) {
					return;
				}
				if (minorVersionNode != null) {
					minorVersion = xpath.evaluate(lookupStrings[18], minorVersionNode);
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
			logger.trace(lookupStrings[12] + getBody());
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
