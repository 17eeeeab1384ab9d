package ricoh.rxop.rxconf;

/**
 * The home screen icon of an application (JSON: package_name, displayed).
 */
public class HomeScreenIconSetting {

	private String packageName;
	private Boolean displayed;

	public String getPackageName() {
		return packageName;
	}

	public Boolean getDisplayed() {
		return displayed;
	}
}
