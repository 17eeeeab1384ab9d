/*
 * Holds the card reader choice and the settings for each kind of reader as plain bean properties,
 * with no checks.
 */
package ricoh.rxop.rxconf;

/**
 * The card reader that the device uses: NFC, USB or none, with its settings.
 */
public class CardReaderSetting {

	public static final String READER_USED_KEY = "readerUsed";
	public static final String NFC = "nfc";
	public static final String USB = "usb";
	public static final String NOT_USED = "notUsed";

	/**
	 * Kept as given: nothing here checks it against NFC, USB or NOT_USED, and setting it does not
	 * clear the reader settings that do not match.
	 */
	private String READER_USED;
	/**
	 * May be set alongside usbSetting; either one can be null.
	 */
	private NFCCardReaderSetting nfcSetting;
	private USBCardReaderSetting usbSetting;

	public String getREADER_USED() {
		return READER_USED;
	}

	public void setREADER_USED(String readerUsed) {
		READER_USED = readerUsed;
	}

	public NFCCardReaderSetting getNfcSetting() {
		return nfcSetting;
	}

	public void setNfcSetting(NFCCardReaderSetting nfcSetting) {
		this.nfcSetting = nfcSetting;
	}

	public USBCardReaderSetting getUsbSetting() {
		return usbSetting;
	}

	public void setUsbSetting(USBCardReaderSetting usbSetting) {
		this.usbSetting = usbSetting;
	}
}
