package ricoh.rxop.rxinst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ricoh.rxop.rxcommon.DeviceInfoList;
import talmefen.PackBuilderAccess;

class CvmZipPackageTest {

	@TempDir
	File dir;

	@Test
	void queriesAndBothKeyPaths() throws Exception {
		// Load returns an array, and index 0 is the one pack in the zip. Device codes go
		// comma-joined, then pairs of prerequisite key and part:version.
		CvmZipPackage current = CvmZipPackage.Load(PackBuilderAccess.cvm(new File(dir, "a.zip"), false, "4.24.05", "D0A1,d0a2",
				"3A10", "D0A15500:1.02", "3A11", "D0A25500:1.10"))[0];
		CvmZipPackage legacy = CvmZipPackage.Load(PackBuilderAccess.cvm(new File(dir, "b.zip"), true, "4.10.01", "M0A0"))[0];
		assertFalse(current.isEncrypted());
		assertTrue(legacy.isEncrypted());
		// Device codes match without regard to case: the legacy pack lists M0A0 and accepts m0a0.
		assertTrue(current.supportsDevice("D0A2") && !current.supportsDevice("M0A0") && legacy.supportsDevice("m0a0"));
		Hashtable prereqs = current.getPrerequisites("3A10");
		assertEquals(1, prereqs.size());
		assertEquals("D0A15500", current.getPrerequisitePartNumber("3A10_prerequisite"));
		assertEquals("1.10", current.getPrerequisiteVersion("3A11_prerequisite"));
		// A key with no prerequisite gives an empty string, not null.
		assertEquals("", current.getPrerequisiteVersion("4C01_prerequisite"));
		assertEquals("4.24.05", current.getPropertyIgnoreCase("VERSION"));
		assertNull(current.getPropertyIgnoreCase("no.such.key"));
		// Version 4.10.01 sorts before 4.24.05.
		assertTrue(legacy.compareTo(current) < 0);
	}

	@Test
	void onlyZipsWithKeyPropertiesAndBundleArePacks() throws Exception {
		File pack = PackBuilderAccess.cvm(new File(dir, "c.zip"), false, "4.24.05", "D0A1");
		// d.zip lacks the cvm.enc entry and c.jar has another extension, so of the three files
		// only c.zip loads.
		Files.write(new File(dir, "d.zip").toPath(), PackBuilderAccess.withoutEntry(Files.readAllBytes(pack.toPath()), "cvm.enc"));
		Files.copy(pack.toPath(), new File(dir, "c.jar").toPath());
		assertEquals(1, CvmZipPackage.Load(dir).length);
		// A directory that does not exist yields an empty array, not an exception.
		assertEquals(0, CvmZipPackage.Load(new File(dir, "missing")).length);
	}

	@Test
	void unpacksForADeviceThroughTheCache() throws Exception {
		CvmZipPackage pack = CvmZipPackage.Load(PackBuilderAccess.cvm(new File(dir, "e.zip"), false, "4.24.05", "D0A1"))[0];
		File out = new File(dir, "out");
		CvmZipPackage.enableCaching(true);
		try {
			DeviceData[] datas = pack.loadForDevice(DeviceInfoList.getInstance().getDeviceInfoByDeviceCode("D0A1"), out.getPath());
			assertEquals("cvm/lib.jar", datas[0].getName());
			assertEquals("4.24.05", Files.readString(datas[0].getFile().toPath()));
			// With caching on, a second call returns the very same array, even for another device
			// code.
			assertSame(datas, pack.loadForDevice(DeviceInfoList.getInstance().getDeviceInfoByDeviceCode("3A10"), out.getPath()));
		} finally {
			// Caching is static, so it is switched off again for later tests.
			CvmZipPackage.enableCaching(false);
		}
	}
}
