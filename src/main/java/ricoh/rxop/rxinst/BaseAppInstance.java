package ricoh.rxop.rxinst;

import org.kxml2.kdom.Document;

import ricoh.rxop.rxxml.xml.xpath.XPathExpressionException;
import ricoh.rxop.rxxml.xml.xpath.XPathFactory;

/**
 * An application's answer from the device, read from an HttpXmlResponse.
 */
abstract class BaseAppInstance implements DeviceResponse {

	private final HttpXmlResponse response;

	BaseAppInstance(HttpXmlResponse response) {
		this.response = response;
	}

	/**
	 * The part of the CVM pack key that the application classes hold under the given name.
	 */
	static String lookupString(String key) {
		return XmlAppInstanceLoader.keyFor(key);
	}

	Document getDocument() {
		return response.getDocument();
	}

	String getBody() {
		return response.getBody();
	}

	int getStatusCode() {
		return response.getStatusCode();
	}

	String getStatusMessage() {
		// Only the success flag decides "OK"; otherwise the HTTP status code is shown.
		return response.isSuccess() ? "OK" : "HTTP " + response.getStatusCode();
	}

	/**
	 * The error code that the device reports in the document, or an empty string.
	 */
	String getResultCode() {
		try {
			Document document = response.getDocument();
			// The code attribute of the first error element anywhere in the document. A response
			// with no document gives "".
			return document == null ? "" : XPathFactory.newInstance().newXPath().evaluate("//error/@code", document);
		} catch (XPathExpressionException e) {
			// An unreadable path gives "" rather than an exception.
			return "";
		}
	}

	String getUri() {
		return response.getUri();
	}

	String getHost() {
		return response.getHost();
	}

	String getPath() {
		return response.getPath();
	}
}
