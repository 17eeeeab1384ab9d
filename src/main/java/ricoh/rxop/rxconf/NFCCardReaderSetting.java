package ricoh.rxop.rxconf;

/**
 * The settings of an NFC card reader.
 */
public class NFCCardReaderSetting {
}
