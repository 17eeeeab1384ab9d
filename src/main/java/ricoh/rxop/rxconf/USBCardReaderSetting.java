package ricoh.rxop.rxconf;

/**
 * The settings of a USB card reader.
 */
public class USBCardReaderSetting {
}
