package ricoh.rxop.rxinst;

import org.kxml2.kdom.Document;

/**
 * A device's configuration answer, read from an XmlHttpResponse: its source URL, HTTP status,
 * kind (code), label (result) and description (detail).
 */
abstract class DeviceConfigBase implements DebugLoggable {

	private final XmlHttpResponse response;

	DeviceConfigBase(XmlHttpResponse response) {
		this.response = response;
	}

	Document getDocument() {
		return response.getDocument();
	}

	String getSource() {
		return response.getUrl();
	}

	String getResponseText() {
		return response.getPayload();
	}

	int getStatus() {
		return response.getStatusCode();
	}

	String getCode() {
		return response.getKind();
	}

	String getResultText() {
		return response.getLabel();
	}

	String getDetail() {
		return response.getDescription();
	}
}
