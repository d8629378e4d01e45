/*
 * Stand-in for the ESA agent's heartbeat data object (the agent's API bundle can't be had here):
 * the members that the analyze bundle calls, and the setter a caller needs to make one.
 */
package com.ibm.esa.heartbeat;

public class Heartbeat implements Cloneable {

	private String systemId;

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return "Heartbeat [systemId=" + systemId + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
