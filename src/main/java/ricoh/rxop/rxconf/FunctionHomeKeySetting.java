/*
 * Carries the home key function ID and three flags as a plain bean, with every value held as text.
 */
package ricoh.rxop.rxconf;

/**
 * The function that the home key opens.
 */
public class FunctionHomeKeySetting {

	private String homekeyFuncId;
	/**
	 * The flags are strings, not booleans, so the setters accept any text and the getters return
	 * null until a value is set.
	 */
	private String enableAssignment;
	private String permitDefaultHomeBeforeLogin;
	private String withLocked;

	public String getHomekeyFuncId() {
		return homekeyFuncId;
	}

	public void setHomekeyFuncId(String homekeyFuncId) {
		this.homekeyFuncId = homekeyFuncId;
	}

	public String getEnableAssignment() {
		return enableAssignment;
	}

	public void setEnableAssignment(String enableAssignment) {
		this.enableAssignment = enableAssignment;
	}

	public String getPermitDefaultHomeBeforeLogin() {
		return permitDefaultHomeBeforeLogin;
	}

	public void setPermitDefaultHomeBeforeLogin(String permitDefaultHomeBeforeLogin) {
		this.permitDefaultHomeBeforeLogin = permitDefaultHomeBeforeLogin;
	}

	public String getWithLocked() {
		return withLocked;
	}

	public void setWithLocked(String withLocked) {
		this.withLocked = withLocked;
	}
}
