package ricoh.rxop.rxinst;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.logging.log4j.Logger;

import ricoh.rxop.rxcommon.DevType;
import ricoh.rxop.rxcommon.DeviceInfo;
import ricoh.rxop.rxcommon.DeviceInfoList;
import ricoh.rxop.rxcommon.FileUtils;

/**
 * Represents a Cvm compatible package. The class provides methods for package
 * loading, querying and unpacking.
 */
public final class CvmZipPackage extends CvmPackage {

	private PackageCipher packageCipher = null;

	private ArrayList supportedDevices = null;
	private ArrayList optionalDevices = null;
	private Hashtable prerequisites = new Hashtable();

	private boolean encrypted = false;
	private Properties properties = new Properties();
	private boolean legacy = false;

	private static final String[] strings;

	private static final String entryExtension;

	private static final String tempFileSuffix;

	private static final String hexKey;

	private static final String sectionKey;

	private static final String propertyKey;

	private static final String manifestKey;

	private static final String signatureKey;

	private static final String devicesKey;

	private static final String prerequisitesKey;

	/**
	 * Enables or disables bundle caching.
	 * 
	 * @param caching
	 *            true to enable caching
	 */
	public static void enableCaching(boolean caching) {
		CacheManager.getInstance().setEnabled(caching);
	}

	/**
	 * Tells whether caching is enabled
	 * 
	 * @return true if is is enabled
	 */
	public static boolean isCaching() {
		return CacheManager.getInstance().isEnabled();
	}

	/**
	 * Loads one or more packages from the specified path. If the path points
	 * to a valid package file, then a single package is loaded. When pointing
	 * to a folder all package files found in the folder and its sub folders
	 * are loaded.
	 * 
	 * @param path
	 *            a file path or folder path, containing one or more packages.
	 * @return an array of loaded packages
	 * @throws CvmZipPackageException
	 */
	public static CvmZipPackage[] Load(String path) throws CvmZipPackageException {
		return Load(new File(path));
	}

	/**
	 * Loads one or more packages from the specified zip package file. If the
	 * file is a valid package file, then a single package is loaded. Use this
	 * method with folder as input to load all packages from the folder and its
	 * sub folders.
	 * 
	 * @param file
	 *            a zip package or folder containing zip packages.
	 * @return an array of loaded packages
	 * @throws CvmZipPackageException
	 */
	public static CvmZipPackage[] Load(File file) throws CvmZipPackageException {

		CvmZipPackage[] packages = null;

		Vector vector = collectPackages(file);

		packages = new CvmZipPackage[vector.size()];

		for (int i = 0; i < vector.size(); i++) {
			packages[i] = (CvmZipPackage) vector.get(i);
		}

		return packages;
	}

	/**
	 * Expands the file name into the containing packages and stores them into a
	 * vector.
	 * 
	 * @param packageFile
	 *            a package or a folder containing packages
	 * @return the vector with packages
	 * @throws CvmZipPackageException
	 */
	private static Vector collectPackages(File packageFile) throws CvmZipPackageException {

		Vector vector = new Vector();

		if (packageFile.isDirectory()) {

			File[] files = packageFile.listFiles();

			for (int i = 0; i < files.length; i++) {

				if (files[i].isDirectory()) {

					vector.addAll(collectPackages(files[i]));
				}

				else if (isPackageFile(files[i])) {

					vector.add(new CvmZipPackage(files[i]));
				}
			}
		}

		else if (packageFile.isFile()) {

			if (isPackageFile(packageFile)) {

				vector.add(new CvmZipPackage(packageFile));
			}
		}

		return vector;
	}

	/**
	 * Determines whether the given file is a valid zip package.
	 * 
	 * @param file
	 *            the file to check
	 * @return true if the given file is a valid zip package, false otherwise
	 * @throws CvmZipPackageException
	 */
	static boolean isPackageFile(File file) throws CvmZipPackageException {

		boolean isPackage = false;

		if (file.getName().endsWith(CvmZipPackage.strings[41])) {

			ZipFile zipFile = null;

			/*
			 * We will look inside the zip file for the entries a package must
			 * contain.
			 */

			boolean foundManifest = false;
			boolean foundSignature = false;
			boolean foundHex = false;

			try {
				zipFile = new ZipFile(file);
				Enumeration entries = zipFile.entries();

				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry) entries.nextElement();
					String entryName = entry.getName();

					if (CvmZipPackage.strings[24].equals(entryName) || CvmZipPackage.strings[14].equals(entryName)) {
						foundManifest = true;
					}

					if (CvmZipPackage.strings[37].equals(entryName) || CvmZipPackage.strings[43].equals(entryName)) {
						foundSignature = true;
					}

					if (entryName.startsWith(CvmZipPackage.strings[3]) && entryName.endsWith(CvmZipPackage.strings[33])) {
						foundHex = true;
					}
				}

			} catch (IOException e) {
				throw new CvmZipPackageException(CvmZipPackage.strings[15] + e.getMessage());

			} finally {
				if (zipFile != null) {

					try {
						zipFile.close();

					} catch (IOException e) {
						// ignoring...
					}
				}
			}

			isPackage = foundManifest && foundSignature && foundHex;
		}

		return isPackage;
	}

	/**
	 * Tests the module by running a one time execution
	 * 
	 * @param str
	 */
	public static void main(String str[]) {

		CvmZipPackage pack;

		try {
			pack = new CvmZipPackage(new File(CvmZipPackage.strings[25]));
			pack.unpackAndLoad();
			pack.getPrerequisites();
			System.out.println();

		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * Creates the package file handle to the given file system.
	 * 
	 * @param file
	 *            the path to the zip package
	 */
	CvmZipPackage(File file) throws CvmZipPackageException {

		packageFile = file;

		ZipFile zipFile = null;

		try {
			zipFile = new ZipFile(file);

			// we search for the latest version of the encryption key
			if (hasEntry(zipFile, CvmZipPackage.strings[40])) {
				RsaPublicKeyCipher cipher = new RsaPublicKeyCipher(KeyProvider.createKey(RsaPublicKeyCipher.currentKeyData()));
				packageCipher = new PackageCipher(cipher.decrypt(readEntryBytes(zipFile, CvmZipPackage.strings[14])));

			} else {
				// for backward compatibility search of the old-style key if the
				// new-style not found
				RsaPublicKeyCipher cipher = new RsaPublicKeyCipher(KeyLoader.loadKey(RsaPublicKeyCipher.legacyKeyData()), true);
				packageCipher = new PackageCipher(cipher.decrypt(readEntryBytes(zipFile, CvmZipPackage.strings[5])), true);

				// only packages opened with the old-style key are flagged
				encrypted = true;
			}

			// load the package properties from one of the two possible entries
			if (hasEntry(zipFile, CvmZipPackage.strings[2])) {
				loadProperties(packageCipher.decrypt(readEntryBytes(zipFile, CvmZipPackage.strings[37])));
			} else {
				loadProperties(packageCipher.decrypt(readEntryBytes(zipFile, CvmZipPackage.strings[39])));
			}

			// packages with this entry also carry a secured bundle
			if (hasEntry(zipFile, CvmZipPackage.strings[8])) {
				legacy = true;
			}

			// from this package we will update the device list
			ZipEntry zipEntry = findSpecEntry(zipFile);

			if (zipEntry != null) {

				DeviceInfoList.update(zipEntry.getName(), new ByteArrayInputStream(readEntryBytes(zipFile, zipEntry.getName())));
			}

		} catch (GeneralSecurityException e) {
			throw new CvmZipPackageException(CvmZipPackage.strings[44] + e.getMessage());

		} catch (IOException e) {
			throw new CvmZipPackageException(CvmZipPackage.strings[17] + e.getMessage());

		} finally {

			if (zipFile != null) {

				try {
					zipFile.close();

				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Extracts and decrypts the package bundles into a temporary location and
	 * removes the decrypted main bundle again.
	 * 
	 * @return always null
	 * @throws CvmZipPackageException
	 */
	DeviceData[] unpackAndLoad() throws CvmZipPackageException {

		DeviceData[] datas = null;

		ZipFile zipFile = null;

		try {
			zipFile = new ZipFile(packageFile);

			// create a temporary directory for extracted package data
			File tempDir = FileUtils.createTempDir();

			File packageBundleEncrypted = extractEntry(zipFile, CvmZipPackage.strings[11], tempDir);

			// decrypt the package bundle and write it to a temp directory
			File packageBundle = new File(tempDir, replaceExtension(packageBundleEncrypted.getName()));
			
			if (packageBundle.exists()) {
				packageBundle.delete();
			}

			packageCipher.decryptFile(packageBundleEncrypted, packageBundle);

			// we don't need the binary encrypted package bundle anymore
			packageBundleEncrypted.delete();

			new PackageExtractor();

			if (this.legacy) {
				File secureBundleEncrypted = extractEntry(zipFile, CvmZipPackage.strings[4], tempDir);

				// decrypt the package secured bundle and write it to a temp
				// directory
				File secureBundle = new File(tempDir, CvmZipPackage.strings[50]);
				if (secureBundle.exists()) {
					secureBundle.delete();
				}

				packageCipher.decryptFile(secureBundleEncrypted, secureBundle);

				// we don't need the binary encrypted package bundle anymore
				secureBundleEncrypted.delete();
			}

			// remove the temporary decrypted package bundle file
			packageBundle.delete();

		} catch (IOException e) {
			throw new CvmZipPackageException(e.getMessage());

		} catch (GeneralSecurityException e) {
			throw new CvmZipPackageException(e.getMessage());

		} finally {

			if (zipFile != null) {

				try {
					zipFile.close();

				} catch (IOException e) {
					// nothing to do
				}
			}
		}

		return datas;
	}

	/**
	 * Loads and returns the device data from the current device information and
	 * directory where either bundle files, or bundle classes are to be
	 * extracted to. Uses the cache when caching is enabled.
	 * 
	 * @param devInfo
	 *            the information of device that is to be loaded
	 * @param outDir
	 *            an output directory
	 * @return device data for the given device information
	 * @throws CvmZipPackageException
	 */
	DeviceData[] loadForDevice(DeviceInfo devInfo, String outDir) throws CvmZipPackageException {

		DeviceData[] datas = null;

		if (isCaching()) {
			datas = loadCached(devInfo, outDir);

		} else {
			datas = loadUncached(devInfo, outDir);
		}

		return datas;
	}

	/**
	 * Loads the device data for the given device without using the cache.
	 * 
	 * @param pDevInfo
	 *            the information of device that is to be loaded
	 * @param pOutDir
	 *            an output directory
	 * @return device data for the given device information
	 * @throws CvmZipPackageException
	 */
	DeviceData[] loadUncached(DeviceInfo pDevInfo, String pOutDir) throws CvmZipPackageException {

		DeviceData[] datas = null;

		ZipFile zipFile = null;

		String devHexCode = pDevInfo.getHexCode();

		try {
			zipFile = new ZipFile(packageFile);

			// create a temporary directory for extracted package data
			File tempDir = FileUtils.createTempDir();

			String secureBundlePath = lookupPropertyByHex(devHexCode);

			if ("".equals(secureBundlePath)) {
				// fall back to a fixed property, depending on the device type
				if (DevType.LP == pDevInfo.getDevType()) {
					secureBundlePath = properties.getProperty(strings[21]);

				} else {
					secureBundlePath = properties.getProperty(strings[19]);
				}
			}

			// extract the single encrypted package from the zip
			File packageBundleEncrypted = extractEntry(zipFile, secureBundlePath, tempDir);

			// decrypt the package bundle and write it to a temp directory
			File packageBundle = new File(tempDir, replaceExtension(packageBundleEncrypted.getName()));

			if (packageBundle.exists()) {
				packageBundle.delete();
			}

			packageCipher.decryptFile(packageBundleEncrypted, packageBundle);

			// we don't need the binary encrypted package bundle anymore
			packageBundleEncrypted.delete();

			PackageExtractor standardExtractor = new PackageExtractor();

			if (this.legacy) { // from both unsecured and secured bundles
				File packageBundleSecuredEncrypted = extractEntry(zipFile, CvmZipPackage.strings[4], tempDir);

				// decrypt the package secured bundle and write it to a temp
				// directory
				File packageBundleSecured = new File(tempDir, CvmZipPackage.strings[50]);

				if (packageBundleSecured.exists()) {
					packageBundleSecured.delete();
				}

				packageCipher.decryptFile(packageBundleSecuredEncrypted, packageBundleSecured);

				// we don't need the binary encrypted package bundle anymore
				packageBundleSecuredEncrypted.delete();

				// populate device data
				datas = standardExtractor.extractBundles(packageBundle, packageBundleSecured, this.deviceSpec, pDevInfo.getDevType(), pOutDir, tempDir);
			}

			else { // from the single bundle only
				datas = standardExtractor.extractBundle(packageBundle, this.deviceSpec, pDevInfo.getDevType(), pOutDir, tempDir);
			}

			// remove the temporary decrypted package bundle file
			packageBundle.delete();

		} catch (IOException e) {
			throw new CvmZipPackageException(e.getMessage());

		} catch (GeneralSecurityException e) {
			throw new CvmZipPackageException(e.getMessage());

		} catch (PackageLoadException e) {
			throw new CvmZipPackageException(e.getMessage());

		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					// nothing to do
				}
			}
		}

		return datas;
	}

	synchronized DeviceData[] loadCached(DeviceInfo pDevInfo, String pOutDir) throws CvmZipPackageException {

		DeviceData[] datas = null;

		ZipFile zipFile = null;

		String devHexCode = pDevInfo.getHexCode();

		try {

			String secureBundlePath = lookupPropertyByHex(devHexCode);

			if ("".equals(secureBundlePath)) {
				// fall back to a fixed property, depending on the device type
				if (DevType.LP == pDevInfo.getDevType()) {
					secureBundlePath = properties.getProperty(strings[21]);

				} else {
					secureBundlePath = properties.getProperty(strings[19]);
				}
			}

			// first check for cache
			datas = CacheManager.getInstance().get(this, secureBundlePath, pOutDir);

			// if not found in cache
			if (datas == null) {
				zipFile = new ZipFile(packageFile);

				// create a temporary directory for extracted package data
				File tempDir = FileUtils.createTempDir();

				// extract the single encrypted package from the zip
				File packageBundleEncrypted = extractEntry(zipFile, secureBundlePath, tempDir);

				// decrypt the package bundle and write it to a temp directory
				File packageBundle = new File(tempDir, replaceExtension(packageBundleEncrypted.getName()));
				if (packageBundle.exists()) {
					packageBundle.delete();
				}

				packageCipher.decryptFile(packageBundleEncrypted, packageBundle);

				// we don't need the binary encrypted package bundle anymore
				packageBundleEncrypted.delete();

				PackageExtractor standardExtractor = new PackageExtractor();

				if (this.legacy) { // from both unsecured and secured bundles
					File packageBundleSecuredEncrypted = extractEntry(zipFile, CvmZipPackage.strings[4], tempDir);

					// decrypt the package secured bundle and write it to a temp directory
					File packageBundleSecured = new File(tempDir, CvmZipPackage.strings[49]);
					if (packageBundleSecured.exists()) {
						packageBundleSecured.delete();
					}

					packageCipher.decryptFile(packageBundleSecuredEncrypted, packageBundleSecured);

					// we don't need the binary encrypted package bundle anymore
					packageBundleSecuredEncrypted.delete();

					// populate device data
					datas = standardExtractor.extractBundles(packageBundle, packageBundleSecured, this.deviceSpec, pDevInfo.getDevType(), pOutDir, tempDir);

				} else { // from the single bundle only
					datas = standardExtractor.extractBundle(packageBundle, this.deviceSpec, pDevInfo.getDevType(), pOutDir, tempDir);
				}

				// remove the temporary decrypted package bundle file
				packageBundle.delete();

				// add to cache
				CacheManager.getInstance().put(this, secureBundlePath, pOutDir, datas);
			}

		} catch (IOException e) {
			throw new CvmZipPackageException(e.getMessage());

		} catch (GeneralSecurityException e) {
			throw new CvmZipPackageException(e.getMessage());

		} catch (PackageLoadException e) {
			throw new CvmZipPackageException(e.getMessage());

		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();

				} catch (IOException e) {
					// nothing to do
				}
			}
		}

		return datas;

	}

	DeviceData[] loadIntoDir(File pDir, DeviceInfo pDevID, String deviceSpec) throws CvmZipPackageException {

		DeviceData[] datas = null;

		ZipFile zipFile = null;

		try {
			zipFile = new ZipFile(packageFile);

			File packageBundleEncrypted = null;

			String secureBundlePath = lookupPropertyByHex(pDevID.getHexCode());

			if ("".equals(secureBundlePath)) {
				// fall back to a fixed property
				secureBundlePath = properties.getProperty(strings[47]);
			}
			packageBundleEncrypted = extractEntry(zipFile, secureBundlePath, pDir);

			// decrypt the package bundle and write it to the directory
			File packageBundle = new File(pDir, replaceExtension(packageBundleEncrypted.getName()));

			if (packageBundle.exists()) {
				packageBundle.delete();
			}

			packageCipher.decryptFile(packageBundleEncrypted, packageBundle);

			// we don't need the binary encrypted package bundle anymore
			packageBundleEncrypted.delete();

			datas = new PackageExtractor().extractToDir(packageBundle, deviceSpec, pDir);

			// we won't need the temporary bundles anymore
			packageBundle.delete();

		} catch (IOException e) {
			throw new CvmZipPackageException(e.getMessage());

		} catch (GeneralSecurityException e) {
			throw new CvmZipPackageException(e.getMessage());

		} catch (PackageLoadException e) {
			throw new CvmZipPackageException(e.getMessage());

		} finally {

			if (zipFile != null) {

				try {
					zipFile.close();

				} catch (IOException e) {
					// nothing to do
				}
			}
		}

		return datas;
	}

	DeviceData[] loadIntoDirUncached(File pDir, DeviceInfo devInfo, String deviceSpec) throws CvmZipPackageException {

		DeviceData[] datas = null;

		ZipFile zipFile = null;

		try {
			zipFile = new ZipFile(packageFile);

			String secureBundlePath = lookupPropertyByHex(devInfo.getHexCode());

			if ("".equals(secureBundlePath)) {
				// fall back to a fixed property
				secureBundlePath = properties.getProperty(strings[51]);
			}
			File packageBundleEncrypted = extractEntry(zipFile, secureBundlePath, pDir);

			// decrypt the package bundle and write it to the directory
			File packageBundle = new File(pDir, replaceExtension(packageBundleEncrypted.getName()));
			if (packageBundle.exists()) {
				packageBundle.delete();
			}

			packageCipher.decryptFile(packageBundleEncrypted, packageBundle);

			// we don't need the binary encrypted package bundle anymore
			packageBundleEncrypted.delete();

			// populate device data
			datas = new PackageExtractor().extractSecuredToDir(packageBundle, deviceSpec, pDir);

			// we won't need the temporary bundles anymore
			packageBundle.delete();

		} catch (IOException e) {
			throw new CvmZipPackageException(e.getMessage());

		} catch (GeneralSecurityException e) {
			throw new CvmZipPackageException(e.getMessage());

		} catch (PackageLoadException e) {
			throw new CvmZipPackageException(e.getMessage());

		} finally {

			if (zipFile != null) {

				try {
					zipFile.close();

				} catch (IOException e) {
					// nothing to do
				}
			}
		}

		return datas;
	}

	/**
	 * Adds the device data collection to the cache
	 * 
	 * @param pDatas
	 */
	synchronized void cacheResults(DeviceData[] pDatas) {

		CacheManager.getInstance().putAll(pDatas);
	}

	/**
	 * Returns the list of devices this package claims to support.
	 * 
	 * @return list of device names which this package supports
	 */
	public ArrayList getSupportedDevices() {

		return supportedDevices != null ? supportedDevices : new ArrayList(0);
	}

	/**
	 * Returns the list of devices which this package makes optional
	 * 
	 * @return list of optional devices
	 */
	ArrayList getOptionalDevices() {

		return optionalDevices != null ? optionalDevices : new ArrayList(0);
	}

	/**
	 * Determines whether the given device is in the list of supported devices
	 * 
	 * @param name
	 *            device name
	 * @return true if the device is in the list of supported devices, false
	 *         otherwise
	 */
	public boolean supportsDevice(String name) {
		boolean supports = false;

		if (supportedDevices != null) {

			for (int i = 0; i < supportedDevices.size(); i++) {
				String deviceName = (String) supportedDevices.get(i);

				if (deviceName.equalsIgnoreCase(name)) {

					supports = true;

					break;
				}
			}
		}

		return supports;
	}

	/**
	 * Returns the prerequisites of the package as a hashtable read from the
	 * packge properties after loading of the package.
	 * 
	 * @return a hashtable with the prerequisites
	 */
	public Hashtable getPrerequisites() {

		return prerequisites;
	}

	/**
	 * Returns the prerequisites of the package that begins with the given
	 * string as a hashtable read from the packge properties after loading of
	 * the package.
	 * 
	 * @return a hashtable with the prerequisites
	 */
	public Hashtable getPrerequisites(String beginsWith) {
		Hashtable hashPrerq = new Hashtable();

		Enumeration keys = prerequisites.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			if (key.startsWith(beginsWith + "_")) {
				hashPrerq.put(key, prerequisites.get(key));
			}
		}

		return hashPrerq;
	}

	/**
	 * Looks up in the prerequisites collection a value associated with the
	 * given key and returns the part of the value before the separator
	 * character
	 * 
	 * @param key
	 *            the prerequisite key
	 * @return the part of the prereq before the separator
	 */
	public String getPrerequisitePartNumber(String key) {
		String prtNo = "";

		if (prerequisites.containsKey(key)) {
			String value = (String) prerequisites.get(key);
			int sepIndex = value.indexOf(":");

			if (sepIndex >= 0) {
				prtNo = value.substring(0, sepIndex);
			}
		}

		return prtNo;
	}

	/**
	 * Looks up in the prerequisites collection a value associated with the
	 * given key and returns the part of the value after the separator character
	 * 
	 * @param key
	 *            the prerequisite key
	 * @return the part of the prereq after the separator
	 */
	public String getPrerequisiteVersion(String key) {
		String ver = "";

		if (prerequisites.containsKey(key)) {
			String value = (String) prerequisites.get(key);
			int sepIndex = value.indexOf(":");

			if (sepIndex >= 0) {
				ver = value.substring(sepIndex + 1);
			}
		}

		return ver;
	}

	/**
	 * Returns the package version from the bundle properties
	 * 
	 * @return the package version property, or an empty string
	 */
	public String getPackVersion() {

		return getPropertyOrEmpty(CvmZipPackage.strings[31]);
	}

	/**
	 * Tells whether the package was opened with the fallback key
	 * 
	 * @return true if the fallback key was used
	 */
	boolean isEncrypted() {

		return encrypted;
	}

	/**
	 * Loads the bundle properties from the buffer
	 * 
	 * @param buffer
	 *            containing bundle properties
	 * @throws IOException
	 */
	private void loadProperties(byte[] buffer) throws IOException {
		ByteArrayInputStream stream = null;

		try {
			stream = new ByteArrayInputStream(buffer);

			properties.load(stream);

		} finally {
			if (stream != null) {
				try {
					stream.close();

				} catch (IOException e) {
					// ignore
				}
			}
		}

		deviceSpec = properties.getProperty(CvmZipPackage.strings[29]);
		supportedDevices = splitDevices(properties.getProperty(CvmZipPackage.strings[38]));

		// optional devices are defined in the properties file
		if (properties.getProperty(CvmZipPackage.strings[6]) != null) {

			optionalDevices = splitDevices(properties.getProperty(CvmZipPackage.strings[26]));
		}

		Enumeration keys = properties.keys();

		while (keys.hasMoreElements()) {
			String label = (String) keys.nextElement();

			// prerequisites are recognized by the suffix of their key
			if (label.endsWith(CvmZipPackage.strings[12])) {
				String value = properties.getProperty(label);

				prerequisites.put(label, value);
			}
		}
	}

	private ZipEntry findSpecEntry(ZipFile zip) {
		ZipEntry specEntry = null;

		if (zip == null) {
			return null;
		}

		Enumeration entries = zip.entries();

		// take the first entry with the expected prefix and suffix
		while (entries.hasMoreElements()) {
			ZipEntry tmpEntry = (ZipEntry) entries.nextElement();
			String eName = tmpEntry.getName();

			if (eName.startsWith(CvmZipPackage.strings[13])) {
				if (eName.endsWith(CvmZipPackage.strings[0])) {
					specEntry = tmpEntry;
					break;

				}
			}
		}

		return specEntry;
	}

	private ArrayList splitDevices(String str) {
		StringTokenizer strTok = new StringTokenizer(str, ",");

		ArrayList list = new ArrayList();

		while (strTok.hasMoreTokens()) {

			list.add(strTok.nextToken());
		}
		return list;
	}

	/**
	 * Returns a byte array containing the contents of the zip entry
	 * 
	 * @param zipFile
	 *            the file containing the zip entry
	 * @param entryName
	 *            the name of the zip entry
	 * @return byte buffer with the content of the entry
	 * @throws CvmZipPackageException
	 */
	private byte[] readEntryBytes(ZipFile zipFile, String entryName) throws CvmZipPackageException {

		ByteArrayOutputStream out = null;
		byte[] buffer = null;
		BufferedInputStream in = null;

		try {
			ZipEntry nestedEntry = zipFile.getEntry(entryName);
			InputStream is = (nestedEntry != null) ? zipFile.getInputStream(nestedEntry) : null;

			if (is == null) {

				throw new CvmZipPackageException(strings[20]);
			}

			in = new BufferedInputStream(is);
			out = new ByteArrayOutputStream();

			// read in 1KB blocks
			byte[] data = new byte[1024];
			int count;

			while ((count = in.read(data, 0, 1024)) != -1) {
				out.write(data, 0, count);
			}

			out.flush();

			buffer = out.toByteArray();

		} catch (IOException e) {
			throw new CvmZipPackageException(strings[10] + entryName + " " + e.getMessage());

		} finally {
			if (out != null) {
				try {
					out.close();

				} catch (IOException e) {
					// ignore
				}
			}

			if (in != null) {
				try {
					in.close();

				} catch (IOException e) {
					// ignore
				}
			}
		}

		return buffer;
	}

	/**
	 * Performs a system copy of the given zip entry into the output directory
	 * 
	 * @param zipFile
	 *            the file containing the zip entry
	 * @param entryName
	 *            the name of the zip entry
	 * @param outDir
	 *            the output directory
	 * @return a file handle to the exported zip entry
	 * @throws CvmZipPackageException
	 */
	private File extractEntry(ZipFile zipFile, String entryName, File outDir) throws CvmZipPackageException {
		InputStream is = null;
		OutputStream os = null;
		File outFile = null;

		try {
			ZipEntry nestedEntry = zipFile.getEntry(entryName);

			is = zipFile.getInputStream(nestedEntry);

			if (is == null) {

				throw new CvmZipPackageException(CvmZipPackage.strings[9]);
			}

			outFile = new File(outDir, entryName);

			String basePath = new File(outDir, ".").getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}

			if (!outFile.getCanonicalPath().startsWith(basePath)) {
				throw new IOException("entry lies outside of the output directory");
			}

			os = new FileOutputStream(outFile);

			byte[] data = new byte[1024];
			int count = 0;

			while ((count = is.read(data)) > 0) {
				os.write(data, 0, count);
			}

		} catch (IOException e) {
			throw new CvmZipPackageException(CvmZipPackage.strings[36] + entryName + " " + e.getMessage());

		} finally {
			if (os != null) {
				try {
					os.close();

				} catch (IOException e) {
					// ignore
				}
			}

			if (is != null) {
				try {
					is.close();

				} catch (IOException e) {
					// ignore
				}
			}
		}

		return outFile;
	}

	/**
	 * Tells whether the zip entry exists
	 * 
	 * @param zipFile
	 *            the zip file to search
	 * @param entryName
	 *            the name of the zip entry
	 * @return true if the entry exists
	 */
	private boolean hasEntry(ZipFile zipFile, String entryName) {
		ZipEntry nestedEntry = zipFile.getEntry(entryName);
		return nestedEntry != null;
	}

	private String lookupPropertyByHex(String devHexCode) {

		String secureBundlePath = getPropertyIgnoreCase(devHexCode);

		return secureBundlePath == null ? "" : properties.getProperty(secureBundlePath);
	}

	private String replaceExtension(String filename) {
		int dotPos = filename.lastIndexOf(".");

		return filename.substring(0, dotPos) + CvmZipPackage.strings[52];
	}

	@Override
	public void debug(Logger pLogger) {

		if (pLogger != null) {

			pLogger.debug(CvmZipPackage.strings[16]);
			pLogger.debug(CvmZipPackage.strings[22] + packageFile.getAbsolutePath());
			pLogger.debug(CvmZipPackage.strings[18] + deviceSpec);
			pLogger.debug(CvmZipPackage.strings[34] + getPackVersion());
			pLogger.debug(CvmZipPackage.strings[45] + encrypted);
			pLogger.debug(CvmZipPackage.strings[48] + legacy);

			if (supportedDevices != null) {
				Iterator devIt = supportedDevices.iterator();

				pLogger.debug(CvmZipPackage.strings[30]);

				while (devIt.hasNext()) {

					pLogger.debug(CvmZipPackage.strings[35] + devIt.next());
				}
			}

			pLogger.debug(CvmZipPackage.strings[32]);
		}
	}

	private String getPropertyOrEmpty(String key) {

		String property = "";

		if (key != null && !"".equals(key)) {

			property = properties.getProperty(key);

			if (property == null) {

				property = "";
			}
		}

		return property;
	}

	/**
	 * Returns the value of a property whose key matches the given key, first
	 * exactly and then ignoring case
	 * 
	 * @param key
	 *            the property key
	 * @return the property value, or null if no key matches
	 */
	public String getPropertyIgnoreCase(String key) {
		String property = properties.getProperty(key);

		if (null != property) {

			return property;
		}

		Iterator iterator = properties.entrySet().iterator();

		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();

			if (key.equalsIgnoreCase((String) entry.getKey())) {

				return (String) entry.getValue();
			}
		}

		return null;
	}

	static {
		// the strings are stored as length-prefixed chunks, each XOR-encoded
		String[] decoded = new String[53];
		int count = 0;
		String packed = "WL!/\u0007\nJ1-*.X\u00184j\u0006\u0018n\u0008x?\u0000\"8 *\u0018\t]=)&3B\u0010J!\u0003\u001aY?\u000f\u001aY?t0$U\u000c]7=m$X\u001a\u000c4j\u0006\u0018n\u0008x?\u0000\u0019\u001c\u001a\u0010\u0016_&0,/W\u0015\u00016<5(U\u001c\\\u0007\u001dJ$0 $E\u000f\u001aY?t0$U\u000c]7=m$X\u001a\u001b-G7y3 U\u0012\u000f:80aX\u0016\u000f!, )\u0016\u001cA&+:o\u001b:N<7,5\u0016\u000bJ3=c5^\u001c\u000f\"8 *\u0016\u001cA&+:a\u0007\u001aY?w&/U\r&_ <1$G\u000cF!07$\u0005\n_7:l\u00114j\u0006\u0018n\u0008x?\u0000\"8 *\u0018\u0012J+\u001b:N<7,5\u0016\u000bJ3=c5^\u001c\u000f\"8 *\u0016\u001fF><ya\u0017T\u0002\u007ftc\u0002@\u0014u;)\u0013 U\u0012N5<cl\u001bT\u0002\u0016:N<7,5\u0016\u0016_77c5^\u001c\u000f\"8 *\u000cY\r=J$0 $\u0016\n_7:ya\n\u001bZ<=/$\u0018\u0014I\"\u001b-G7y3 U\u0012\u000f:80aX\u0016\u000f!, )\u0016\u001cA&+:o\t\u001bZ<=/$\u0018\u0015_\u0006?F><ya\u0008\u0014N<0%$E\r\u000c4j\u0006\u0018n\u0008x?\u0000\u0019\u001c\u001a\u0012\u000bJ\"60(B\u0016]+v 7[WU;)\u0010\u0016_&0,/W\u0015\u00016<5(U\u001c\\\u0003\u0011J*\t\nF57\"5C\u000bJ\u000b\u001dJ$0 $\u0018\n_7:\u0012*Z\"),3B\u001cKr=&7_\u001aJ!c\u000c\tN12m7S\u000b\\;6-\u001eT\u0002\u007ftc$X\u001d\u000f=?c\u0002@\u0014u;)\u0013 U\u0012N5<cl\u001bT\u0002\u0004WJ<:\u000e)N12c7S\u000b\\;6-{\u0016";
		int packedLength = "WL!/\u0007\nJ1-*.X\u00184j\u0006\u0018n\u0008x?\u0000\"8 *\u0018\t]=)&3B\u0010J!\u0003\u001aY?\u000f\u001aY?t0$U\u000c]7=m$X\u001a\u000c4j\u0006\u0018n\u0008x?\u0000\u0019\u001c\u001a\u0010\u0016_&0,/W\u0015\u00016<5(U\u001c\\\u0007\u001dJ$0 $E\u000f\u001aY?t0$U\u000c]7=m$X\u001a\u001b-G7y3 U\u0012\u000f:80aX\u0016\u000f!, )\u0016\u001cA&+:o\u001b:N<7,5\u0016\u000bJ3=c5^\u001c\u000f\"8 *\u0016\u001cA&+:a\u0007\u001aY?w&/U\r&_ <1$G\u000cF!07$\u0005\n_7:l\u00114j\u0006\u0018n\u0008x?\u0000\"8 *\u0018\u0012J+\u001b:N<7,5\u0016\u000bJ3=c5^\u001c\u000f\"8 *\u0016\u001fF><ya\u0017T\u0002\u007ftc\u0002@\u0014u;)\u0013 U\u0012N5<cl\u001bT\u0002\u0016:N<7,5\u0016\u0016_77c5^\u001c\u000f\"8 *\u000cY\r=J$0 $\u0016\n_7:ya\n\u001bZ<=/$\u0018\u0014I\"\u001b-G7y3 U\u0012\u000f:80aX\u0016\u000f!, )\u0016\u001cA&+:o\t\u001bZ<=/$\u0018\u0015_\u0006?F><ya\u0008\u0014N<0%$E\r\u000c4j\u0006\u0018n\u0008x?\u0000\u0019\u001c\u001a\u0012\u000bJ\"60(B\u0016]+v 7[WU;)\u0010\u0016_&0,/W\u0015\u00016<5(U\u001c\\\u0003\u0011J*\t\nF57\"5C\u000bJ\u000b\u001dJ$0 $\u0018\n_7:\u0012*Z\"),3B\u001cKr=&7_\u001aJ!c\u000c\tN12m7S\u000b\\;6-\u001eT\u0002\u007ftc$X\u001d\u000f=?c\u0002@\u0014u;)\u0013 U\u0012N5<cl\u001bT\u0002\u0004WJ<:\u000e)N12c7S\u000b\\;6-{\u0016".length();
		int chunkLength = 4;
		int position = -1;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 121;
					break;

				case 1:
					key = 47;
					break;

				case 2:
					key = 82;
					break;

				case 3:
					key = 89;
					break;

				case 4:
					key = 67;
					break;

				case 5:
					key = 65;
					break;

				default:
					key = 54;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
				index++;
			} while (index < chars.length);

			decoded[count++] = new String(chars).intern();

			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}

			if (lastPart) {
				break;
			}

			// continue with the second part of the packed strings
			packed = "Y\u0002r\u001e:N<7,5\u0016\u001cW&+\"\"BY[:<c1W\u001aDr<-5D\u0000\u000f\u00184j\u0006\u0018n\u0008x?\u0000\"8 *\u0018\t]=)&3B\u0010J!\u0007\u001dJ$0 $E\u001b4j\u0006\u0018n\u0008x?\u0000\"8 *W\u001eJ|)1.F\u001c]&0&2\u00114j\u0006\u0018n\u0008x?\u0000\"8 *\u0018\u0012J+\u0004WU;)\r\t]7+&0C\u0010\\;-&2\u001b4j\u0006\u0018n\u0008x?\u0000\"8 *W\u001eJ|)1.F\u001c]&0&2\u0019:N<7,5\u0016\u001dJ1+:1BY[:<c1W\u001aDhy\u000c5J58 8\u0016\u0012J+cc\u0008\t]=)&3B\u0000\u000e\u001bZ<=/$\u0018\u001dJ486-B\u0010*J1,1$RYM'7'-SC\u000f\u000b\nJ1,1$RWE3+\u000b\nJ1,1$RWE3+\u000e\u001bZ<=/$\u0018\nJ1,1$R\u0004WE3+";
			packedLength = "Y\u0002r\u001e:N<7,5\u0016\u001cW&+\"\"BY[:<c1W\u001aDr<-5D\u0000\u000f\u00184j\u0006\u0018n\u0008x?\u0000\"8 *\u0018\t]=)&3B\u0010J!\u0007\u001dJ$0 $E\u001b4j\u0006\u0018n\u0008x?\u0000\"8 *W\u001eJ|)1.F\u001c]&0&2\u00114j\u0006\u0018n\u0008x?\u0000\"8 *\u0018\u0012J+\u0004WU;)\r\t]7+&0C\u0010\\;-&2\u001b4j\u0006\u0018n\u0008x?\u0000\"8 *W\u001eJ|)1.F\u001c]&0&2\u0019:N<7,5\u0016\u001dJ1+:1BY[:<c1W\u001aDhy\u000c5J58 8\u0016\u0012J+cc\u0008\t]=)&3B\u0000\u000e\u001bZ<=/$\u0018\u001dJ486-B\u0010*J1,1$RYM'7'-SC\u000f\u000b\nJ1,1$RWE3+\u000b\nJ1,1$RWE3+\u000e\u001bZ<=/$\u0018\nJ1,1$R\u0004WE3+".length();
			chunkLength = 3;
			position = -1;
			lastPart = true;
		}
		strings = decoded;

		sectionKey = strings[1];
		entryExtension = strings[0];
		signatureKey = strings[28];
		propertyKey = strings[46];
		tempFileSuffix = strings[52];
		manifestKey = strings[23];
		prerequisitesKey = strings[42];
		hexKey = strings[27];
		devicesKey = strings[7];
	}
}
