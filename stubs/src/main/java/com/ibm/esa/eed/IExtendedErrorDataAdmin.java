/*
 * Stand-in for the ESA agent's EED admin service interface (the agent's API bundle can't be
 * had here).
 */
package com.ibm.esa.eed;

import java.util.Map;

public interface IExtendedErrorDataAdmin {

	public IExtendedErrorDataJob[] getRunningJobs();

	public IExtendedErrorDataJob startCollection(String initiator, String systemId, Map parameters)
		throws IllegalArgumentException;
}
