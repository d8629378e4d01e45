/*
 * Stand-in for the ESA agent's inventory data object (the agent's API bundle can't be had here):
 * the members that the analyze bundle calls, and the setters a caller needs to make one.
 */
package com.ibm.esa.inventory;

public class Inventory implements Cloneable {

	private String systemId;
	private String dataType;

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return "Inventory [systemId=" + systemId + ", dataType=" + dataType + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
