/*
 * Stand-in for the ESA agent's extended error data object (the agent's API bundle can't be had
 * here): the members that the analyze bundle calls, and the setter a caller needs to make one.
 */
package com.ibm.esa.eed;

public class ExtendedErrorData implements Cloneable {

	private String systemId;
	private String symptomId;

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getSymptomId() {
		return symptomId;
	}

	public void setSymptomId(String symptomId) {
		this.symptomId = symptomId;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return "ExtendedErrorData [systemId=" + systemId + ", symptomId=" + symptomId + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
