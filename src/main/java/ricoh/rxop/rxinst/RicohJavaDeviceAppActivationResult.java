package ricoh.rxop.rxinst;

/**
 * The device's answer to the activation of one application.
 */
public class RicohJavaDeviceAppActivationResult {

	private final String id;
	private final String updated;
	private final String title;
	private final String summary;

	RicohJavaDeviceAppActivationResult(String id, String updated, String title, String summary) {
		this.id = id;
		this.updated = updated;
		this.title = title;
		this.summary = summary;
	}

	public String getId() {
		return id;
	}

	public String getUpdated() {
		return updated;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}
}
