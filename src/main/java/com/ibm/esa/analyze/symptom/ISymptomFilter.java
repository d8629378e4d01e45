package com.ibm.esa.analyze.symptom;

import com.ibm.esa.symptom.Symptom;

/**
 * Takes a Symptom and returns one; callers should keep the returned value, which need not be the
 * input.
 */
public interface ISymptomFilter
{

    /**
     * Filter the symptom
     * 
     * @param symptom
     */
    public Symptom filterSymptom(Symptom symptom);

}
