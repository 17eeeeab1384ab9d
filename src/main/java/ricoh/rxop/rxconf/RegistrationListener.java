package ricoh.rxop.rxconf;

import jp.co.ricoh.dsdk.osgi.service.comManager.MessageListener;

/**
 * Receives the ComManager messages of a local Configurator's registration.
 */
class RegistrationListener implements MessageListener {

	final ConfigUploader uploader;

	RegistrationListener(ConfigUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public void onMessage(Object message) {
		throw new UnsupportedOperationException("RegistrationListener");
	}
}
