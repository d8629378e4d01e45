/*
 * Stand-in for the ESA agent's symptom filter service interface (the agent's API bundle
 * can't be had here). A filter returns the symptom to pass on, or throws FilteredOutException.
 */
package com.ibm.esa.symptom;

public interface ISymptomFilter {

	public Symptom filterSymptom(Symptom symptom) throws FilteredOutException;
}
