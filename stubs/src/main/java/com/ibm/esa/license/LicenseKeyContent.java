/*
 * Stand-in for the ESA agent's licence request content (the agent's API bundle can't be had
 * here): the setter a caller needs to make one, and its text.
 */
package com.ibm.esa.license;

public class LicenseKeyContent {

	private String systemId;

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String toString() {
		return "LicenseKeyContent [systemId=" + systemId + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
