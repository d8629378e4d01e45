/*
 * Stand-in for the ESA agent's EED handler service interface (the agent's API bundle can't be
 * had here).
 */
package com.ibm.esa.eed;

public interface IExtendedErrorDataHandler {

	public void handleExtendedErrorData(ExtendedErrorData[] eedList);
}
