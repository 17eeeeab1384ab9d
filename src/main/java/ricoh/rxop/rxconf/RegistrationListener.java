package ricoh.rxop.rxconf;

import jp.co.ricoh.dsdk.osgi.service.comManager.MessageListener;

/**
 * Receives the ComManager messages of a local Configurator's registration and hands each to the
 * Configurator's configuration listeners.
 */
class RegistrationListener implements MessageListener {

	final ConfigUploader uploader;

	RegistrationListener(ConfigUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public void onMessage(Object message) {
		Configurator configurator = uploader.configurator;
		configurator.logger.info("Message: " + message);
		Object[] listeners = configurator.listeners.toArray();
		for (int i = 0; i < listeners.length; i++) {
			((ConfigurationListener) listeners[i]).configurationChanged(configurator, message);
		}
	}
}
