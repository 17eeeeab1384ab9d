package jp.co.ricoh.dsdk.osgi.service.comManager;

/**
 * Stand-in for the on-device SDK's ComManager (the device's own SDK is not to be had here).
 */
public class ComManager {

	public static ComManager getInstance() {
		throw new UnsupportedOperationException("ComManager");
	}

	public void registry(Object handle) {
		throw new UnsupportedOperationException("ComManager");
	}

	public void unregistry(Object handle) {
		throw new UnsupportedOperationException("ComManager");
	}

	public void addListener(Object handle, MessageListener listener) {
		throw new UnsupportedOperationException("ComManager");
	}

	public void removeListener(Object handle, MessageListener listener) {
		throw new UnsupportedOperationException("ComManager");
	}
}
