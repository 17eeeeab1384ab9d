package ricoh.rxop.rxfw;

import org.apache.logging.log4j.Logger;

/**
 * Writes its state to a debug log.
 */
interface Debuggable {

	void debug(Logger logger);
}
