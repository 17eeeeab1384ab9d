package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * The log of a firmware module operation.
 */
public class ModuleLogger {

	private final Logger logger;

	public ModuleLogger(Logger logger) {
		this.logger = logger;
	}

	public void debug(String message) {
		if (logger != null) {
			logger.debug(message);
		}
	}
}
