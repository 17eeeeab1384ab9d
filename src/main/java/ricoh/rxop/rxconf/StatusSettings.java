package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The device's Status settings.
 */
public class StatusSettings {

	public Hashtable<String, String> current() throws IOException {
		throw new UnsupportedOperationException("StatusSettings");
	}
}
