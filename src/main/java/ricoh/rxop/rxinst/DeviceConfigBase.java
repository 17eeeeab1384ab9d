package ricoh.rxop.rxinst;

import org.kxml2.kdom.Document;

/**
 * A device's configuration answer, read from an XmlHttpResponse.
 */
abstract class DeviceConfigBase implements DebugLoggable {

	DeviceConfigBase(XmlHttpResponse response) {
		throw new UnsupportedOperationException("DeviceConfigBase");
	}

	Document getDocument() { throw new UnsupportedOperationException("DeviceConfigBase"); }

	String getSource() { throw new UnsupportedOperationException("DeviceConfigBase"); }

	String getResponseText() { throw new UnsupportedOperationException("DeviceConfigBase"); }

	int getStatus() { throw new UnsupportedOperationException("DeviceConfigBase"); }

	String getCode() { throw new UnsupportedOperationException("DeviceConfigBase"); }

	String getResultText() { throw new UnsupportedOperationException("DeviceConfigBase"); }

	String getDetail() { throw new UnsupportedOperationException("DeviceConfigBase"); }
}
