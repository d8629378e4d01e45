/*
 * Stand-in for the ESA agent's symptom handler service interface (the agent's API bundle
 * can't be had here).
 */
package com.ibm.esa.symptom;

public interface ISymptomHandler {

	public void handleSymptom(Symptom symptom);
}
