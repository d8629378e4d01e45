/*
 * Stand-in for the ESA agent's symptom data object (the agent's API bundle can't be had here):
 * the members that the analyze bundle calls, and the setters a caller needs to make one.
 */
package com.ibm.esa.symptom;

import java.util.Dictionary;
import java.util.Hashtable;

public class Symptom implements Cloneable {

	private String systemId;
	private String symptomId;
	private String description;
	private Hashtable<String, Object> properties = new Hashtable<String, Object>();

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Dictionary<String, Object> getProperties() {
		return properties;
	}

	public Object clone() {
		try {
			Symptom copy = (Symptom) super.clone();
			copy.properties = new Hashtable<String, Object>(properties);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	public String toString() {
		return "Symptom [systemId=" + systemId + ", symptomId=" + symptomId //$NON-NLS-1$ //$NON-NLS-2$
				+ ", description=" + description + ", properties=" + properties + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
