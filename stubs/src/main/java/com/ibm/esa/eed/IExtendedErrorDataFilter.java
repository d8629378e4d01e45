/*
 * Stand-in for the ESA agent's EED filter service interface (the agent's API bundle can't be
 * had here). A filter returns the EED to pass on, or null to drop it.
 */
package com.ibm.esa.eed;

public interface IExtendedErrorDataFilter {

	public ExtendedErrorData filterExtendedErrorData(ExtendedErrorData eed);
}
