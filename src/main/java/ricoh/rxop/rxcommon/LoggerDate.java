package ricoh.rxop.rxcommon;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The moment a log starts: its date names the log file, its time opens the log.
 */
public class LoggerDate {

	private final Date date = new Date();

	public String getDate() {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	public String getTime() {
		return new SimpleDateFormat("HH:mm:ss").format(date);
	}
}
