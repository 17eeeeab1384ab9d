package ricoh.rxop.rxconf;

/**
 * The settings of an NFC card reader: the card type it reads, and whether it beeps.
 */
public class NFCCardReaderSetting {

	private String cardType;
	private String beep;

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getBeep() {
		return beep;
	}

	public void setBeep(String beep) {
		this.beep = beep;
	}
}
