package ricoh.rxop.rxconf;

/**
 * Told of the configuration messages that a local Configurator receives through ComManager.
 */
public interface ConfigurationListener {

	void configurationChanged(Configurator configurator, Object message);
}
