/*
 * Stand-in for the ESA agent's EED reporter service interface (the agent's API bundle can't be
 * had here).
 */
package com.ibm.esa.eed;

public interface IExtendedErrorDataReporter {

	public void reportExtendedErrorData(ExtendedErrorData[] eedList);
}
