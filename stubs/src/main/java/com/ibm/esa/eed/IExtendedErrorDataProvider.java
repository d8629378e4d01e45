/*
 * Stand-in for the ESA agent's EED provider service interface (the agent's API bundle can't be
 * had here).
 */
package com.ibm.esa.eed;

import java.util.Map;

public interface IExtendedErrorDataProvider {

	public ExtendedErrorData[] collectExtendedErrorData(String systemId, Map parameters);
}
