package jp.co.ricoh.dsdk.osgi.service.comManager;

/**
 * Stand-in for the on-device SDK's MessageListener (the device's own SDK is not to be had here):
 * receives the messages that ComManager delivers to a registered handle.
 */
public interface MessageListener {

	void onMessage(Object message);
}
