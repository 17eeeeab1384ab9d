package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * Writes its state to a debug log.
 */
interface DebugLoggable {

	void debug(Logger logger);
}
