package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.FileAppender;
import org.apache.logging.log4j.core.config.AppenderRef;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.layout.PatternLayout;

import ricoh.rxop.rxcommon.LoggerDate;

/**
 * The log of a module operation; and the per-device log files of RXOP's device classes.
 */
public class ModuleLogger {

	private static final Random random = new Random();

	private final Logger logger;

	public ModuleLogger(Logger logger) {
		this.logger = logger;
	}

	public void debug(String message) {
		if (logger != null) {
			logger.debug(message);
		}
	}

	/**
	 * The logger of a device for an RXOP module (rxinst, rxfw, rxsp): with logging on, it writes
	 * to FOLDER/IP/MODULE/DATE.log at level INFO until set otherwise.
	 */
	public static Logger deviceLogger(String module, String ip, File logFolder, boolean useLogging) throws IOException {
		String name = module + "." + ip + "." + random.nextInt(999999999);
		if (!useLogging) {
			return LogManager.getLogger(name);
		}
		LoggerDate date = new LoggerDate();
		Logger log = fileLogger(name, new File(new File(new File(logFolder, ip.replace(':', '_')), module), date.getDate() + ".log"));
		log.info("Log started at " + date.getTime() + " for " + ip);
		return log;
	}

	private static Logger fileLogger(String name, File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		LoggerContext context = (LoggerContext) LogManager.getContext(false);
		synchronized (ModuleLogger.class) {
			Configuration config = context.getConfiguration();
			Appender appender = FileAppender.newBuilder().setName("file-" + name)
					.setLayout(PatternLayout.newBuilder().withPattern("%d{yyyy-MM-dd HH:mm:ss.SSS} %-5p %m%n").build())
					.withFileName(file.getCanonicalPath()).build();
			appender.start();
			config.addAppender(appender);
			AppenderRef[] refs = new AppenderRef[] { AppenderRef.createAppenderRef(appender.getName(), null, null) };
			LoggerConfig loggerConfig = LoggerConfig.createLogger(false, Level.ALL, name, "false", refs, null, config, null);
			loggerConfig.addAppender(appender, Level.ALL, null);
			loggerConfig.setLevel(Level.INFO);
			config.addLogger(name, loggerConfig);
			context.updateLoggers();
		}
		return LogManager.getLogger(name);
	}

	/**
	 * Sets the level of a logger made by fileLogger.
	 */
	public static void setLevel(Logger logger, Level level) {
		synchronized (ModuleLogger.class) {
			LoggerContext context = (LoggerContext) LogManager.getContext(false);
			context.getConfiguration().getLoggerConfig(logger.getName()).setLevel(level);
			context.updateLoggers();
		}
	}
}
