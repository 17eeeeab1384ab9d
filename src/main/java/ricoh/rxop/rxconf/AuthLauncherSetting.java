package ricoh.rxop.rxconf;

/**
 * The application that runs the custom authentication or the customizable launcher.
 */
public class AuthLauncherSetting {

	private String packageName;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
