package ricoh.rxop.rxcommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The known device models. The list shipped with RXOP is brought up to date from the device
 * spec entry of each CVM pack that is opened, and from resources/devices.csv where an earlier
 * run kept it. One model a line: device code, hex code, type, domestic names, export names.
 */
public class DeviceInfoList {

	/**
	 * Relative to the working directory, so the saved list is found only when later runs start in
	 * the same folder.
	 */
	private static final File SAVED = new File("resources", "devices.csv");

	private static DeviceInfoList instance = null;

	private final LinkedHashMap<String, DeviceInfo> devices = new LinkedHashMap<String, DeviceInfo>();

	private DeviceInfoList() {
	}

	public static synchronized DeviceInfoList getInstance() {
		if (instance == null) {
			instance = new DeviceInfoList();
			try {
				// The shipped list is read first, so a model in the saved file replaces the
				// shipped one with the same device code.
				InputStream shipped = DeviceInfoList.class.getResourceAsStream("devices.csv");
				instance.read(shipped);
				if (SAVED.isFile()) {
					instance.read(new FileInputStream(SAVED));
				}
			} catch (IOException e) {
				// A failed read leaves no instance behind, so the next call starts again from the
				// shipped list.
				instance = null;
				throw new IllegalStateException("Cannot read the device list: " + e.getMessage(), e);
			}
		}
		return instance;
	}

	/**
	 * Adds or replaces the models of a device spec (as named in a pack, ending in .csv).
	 */
	public static void update(String specName, InputStream spec) throws IOException {
		getInstance().read(spec);
	}

	/**
	 * The model whose device code or hex code is the given code, or null.
	 */
	public synchronized DeviceInfo getDeviceInfoByDeviceCode(String code) {
		// Searched in list order, ignoring case; the first model whose device code or hex code
		// matches wins.
		Iterator<DeviceInfo> it = devices.values().iterator();
		while (it.hasNext()) {
			DeviceInfo info = it.next();
			if (info.getCode().equalsIgnoreCase(code) || info.getHexCode().equalsIgnoreCase(code)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Keeps the list in resources/devices.csv for the next run.
	 */
	public synchronized void save() throws IOException {
		SAVED.getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(SAVED, "UTF-8");
		try {
			Iterator<DeviceInfo> it = devices.values().iterator();
			while (it.hasNext()) {
				out.println(it.next().toLine());
			}
		} finally {
			out.close();
		}
	}

	public synchronized int size() {
		return devices.size();
	}

	private synchronized void read(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines and lines starting with # are skipped.
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				// The limit -1 keeps trailing empty fields, so "A,B,C,D," still has five fields.
				// Fields past the fifth are ignored.
				String[] f = line.split(",", -1);
				if (f.length < 5) {
					throw new IOException("Not a device line: " + line);
				}
				// Codes are kept in upper case. A later line with the same code replaces the model
				// but keeps its place in the order.
				String code = f[0].trim().toUpperCase();
				devices.put(code, new DeviceInfo(code, f[1].trim().toUpperCase(), DevType.getDevType(f[2]), f[3].trim(), f[4].trim()));
			}
		} finally {
			reader.close();
		}
	}
}
