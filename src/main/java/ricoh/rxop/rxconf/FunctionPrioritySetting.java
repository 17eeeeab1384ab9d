package ricoh.rxop.rxconf;

/**
 * The function priority of an application (JSON: package-name, priority).
 */
public class FunctionPrioritySetting {

	private String packageName;
	private Boolean priority;

	public String getPackageName() {
		return packageName;
	}

	public Boolean getPriority() {
		return priority;
	}
}
