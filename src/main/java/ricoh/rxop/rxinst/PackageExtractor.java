package ricoh.rxop.rxinst;

import java.io.File;
import java.io.IOException;

import ricoh.rxop.rxcommon.DevType;

/**
 * Extracts the files of a decrypted CVM bundle for a device.
 */
final class PackageExtractor {

	DeviceData[] extractBundle(File bundle, String deviceSpec, DevType type, String outDir, File tempDir)
			throws IOException, PackageLoadException {
		throw new UnsupportedOperationException("PackageExtractor");
	}

	DeviceData[] extractBundles(File bundle, File securedBundle, String deviceSpec, DevType type, String outDir, File tempDir)
			throws IOException, PackageLoadException {
		throw new UnsupportedOperationException("PackageExtractor");
	}

	DeviceData[] extractToDir(File bundle, String deviceSpec, File dir) throws IOException, PackageLoadException {
		throw new UnsupportedOperationException("PackageExtractor");
	}

	DeviceData[] extractSecuredToDir(File bundle, String deviceSpec, File dir) throws IOException, PackageLoadException {
		throw new UnsupportedOperationException("PackageExtractor");
	}
}
