package ricoh.rxop.rxconf;

/**
 * The settings of a USB card reader: its vendor and product IDs, and its keyboard mode.
 */
public class USBCardReaderSetting {

	private String vendorId;
	private String productId;
	private String keyboardMode;

	public String getVendorId() {
		return vendorId;
	}

	public void setVendorId(String vendorId) {
		this.vendorId = vendorId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getKeyboardMode() {
		return keyboardMode;
	}

	public void setKeyboardMode(String keyboardMode) {
		this.keyboardMode = keyboardMode;
	}
}
