/*
 * Declares one operation that takes a Symptom to report, returning nothing.
 */
package com.ibm.esa.analyze.symptom;

import com.ibm.esa.symptom.Symptom;

public interface ISymptomReporter
{

    /**
     * Report symptom
     * 
     * @param symptom
     */
    public void reportSymptom(Symptom symptom);

}
