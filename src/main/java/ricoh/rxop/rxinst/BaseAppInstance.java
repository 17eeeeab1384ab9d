package ricoh.rxop.rxinst;

import org.kxml2.kdom.Document;

/**
 * An application's answer from the device, read from an HttpXmlResponse.
 */
abstract class BaseAppInstance implements R {

	BaseAppInstance(HttpXmlResponse response) {
		throw new UnsupportedOperationException("BaseAppInstance");
	}

	static String lookupString(String key) {
		throw new UnsupportedOperationException("BaseAppInstance.lookupString");
	}

	Document getDocument() { throw new UnsupportedOperationException("BaseAppInstance"); }

	Document getResponseDocument() { throw new UnsupportedOperationException("BaseAppInstance"); }

	String getResponseBody() { throw new UnsupportedOperationException("BaseAppInstance"); }

	String getBody() { throw new UnsupportedOperationException("BaseAppInstance"); }

	int getStatusCode() { throw new UnsupportedOperationException("BaseAppInstance"); }

	String getStatusMessage() { throw new UnsupportedOperationException("BaseAppInstance"); }

	String getResultCode() { throw new UnsupportedOperationException("BaseAppInstance"); }

	String getUri() { throw new UnsupportedOperationException("BaseAppInstance"); }

	String getHost() { throw new UnsupportedOperationException("BaseAppInstance"); }

	String getPath() { throw new UnsupportedOperationException("BaseAppInstance"); }
}
