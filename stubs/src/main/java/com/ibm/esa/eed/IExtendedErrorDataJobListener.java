/*
 * Stand-in for the ESA agent's EED job listener service interface (the agent's API bundle
 * can't be had here): told when a collection job starts and when it ends.
 */
package com.ibm.esa.eed;

public interface IExtendedErrorDataJobListener {

	public void jobChanged(IExtendedErrorDataJob job);
}
