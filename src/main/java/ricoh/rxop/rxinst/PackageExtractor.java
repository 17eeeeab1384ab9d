package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ricoh.rxop.rxcommon.DevType;

/**
 * Extracts the files of a decrypted CVM bundle (a zip) into a folder, one DeviceData a file.
 */
final class PackageExtractor {

	DeviceData[] extractBundle(File bundle, String deviceSpec, DevType type, String outDir, File tempDir)
			throws IOException, PackageLoadException {
		return extractToDir(bundle, deviceSpec, outFolder(outDir, tempDir));
	}

	DeviceData[] extractBundles(File bundle, File securedBundle, String deviceSpec, DevType type, String outDir, File tempDir)
			throws IOException, PackageLoadException {
		File dir = outFolder(outDir, tempDir);
		ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
		datas.addAll(extract(bundle, dir));
		datas.addAll(extract(securedBundle, dir));
		return datas.toArray(new DeviceData[0]);
	}

	DeviceData[] extractToDir(File bundle, String deviceSpec, File dir) throws IOException, PackageLoadException {
		return extract(bundle, dir).toArray(new DeviceData[0]);
	}

	DeviceData[] extractSecuredToDir(File bundle, String deviceSpec, File dir) throws IOException, PackageLoadException {
		return extract(bundle, dir).toArray(new DeviceData[0]);
	}

	private static File outFolder(String outDir, File tempDir) {
		return (outDir == null || "".equals(outDir)) ? tempDir : new File(outDir);
	}

	private static ArrayList<DeviceData> extract(File bundle, File dir) throws IOException, PackageLoadException {
		ArrayList<DeviceData> datas = new ArrayList<DeviceData>();
		ZipFile zip;
		try {
			zip = new ZipFile(bundle);
		} catch (IOException e) {
			throw new PackageLoadException("Not a bundle: " + bundle.getName());
		}
		try {
			String base = dir.getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					continue;
				}
				File out = new File(dir, entry.getName());
				if (!out.getCanonicalPath().startsWith(base)) {
					throw new PackageLoadException("Bundle entry outside of its folder: " + entry.getName());
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				try {
					Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
				} finally {
					in.close();
				}
				datas.add(new DeviceData(entry.getName(), out));
			}
		} finally {
			zip.close();
		}
		return datas;
	}
}
