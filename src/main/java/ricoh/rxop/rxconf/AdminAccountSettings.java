package ricoh.rxop.rxconf;

import java.io.IOException;
import java.util.Hashtable;

/**
 * The device's AdminAccount settings.
 */
public class AdminAccountSettings {

	public Hashtable<String, String> current() throws IOException {
		throw new UnsupportedOperationException("AdminAccountSettings");
	}
}
