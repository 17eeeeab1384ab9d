package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The device's DateTime settings.
 */
public class DateTimeSettings {

	public Hashtable<String, String> current() throws IOException {
		throw new UnsupportedOperationException("DateTimeSettings");
	}
}
