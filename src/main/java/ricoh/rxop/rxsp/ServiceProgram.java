package ricoh.rxop.rxsp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * A service program (SP) of the device, from the list shipped with RXOP (service-programs.csv).
 */
public class ServiceProgram {

	private static ArrayList<ServiceProgram> all = null;

	private final String name;
	private final String type;
	private final int size;
	private final String description;

	private ServiceProgram(String name, String type, int size, String description) {
		this.name = name;
		this.type = type;
		this.size = size;
		this.description = description;
	}

	public static synchronized ArrayList<ServiceProgram> getAll() {
		if (all == null) {
			ArrayList<ServiceProgram> list = new ArrayList<ServiceProgram>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						ServiceProgram.class.getResourceAsStream("service-programs.csv"), StandardCharsets.UTF_8));
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.trim().length() == 0 || line.startsWith("#")) {
							continue;
						}
						String[] f = line.split(",", 4);
						list.add(new ServiceProgram(f[0].trim(), f[1].trim(), Integer.parseInt(f[2].trim()), f[3].trim()));
					}
				} finally {
					reader.close();
				}
			} catch (IOException e) {
				throw new IllegalStateException("Cannot read the service programs: " + e.getMessage(), e);
			}
			all = list;
		}
		return new ArrayList<ServiceProgram>(all);
	}

	/**
	 * The service program of the given name, in either case, or null.
	 */
	public static ServiceProgram getServiceProgram(String name) {
		ArrayList<ServiceProgram> list = getAll();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).name.equalsIgnoreCase(name)) {
				return list.get(i);
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	/** int, hex or string. */
	String getType() {
		return type;
	}

	/** The size of the value in bytes. */
	int getSize() {
		return size;
	}

	@Override
	public String toString() {
		return name + " (" + type + ", " + size + " bytes: " + description + ")";
	}
}
