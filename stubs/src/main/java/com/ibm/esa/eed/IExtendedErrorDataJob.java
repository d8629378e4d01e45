/*
 * Stand-in for the ESA agent's EED collection job interface (the agent's API bundle can't be
 * had here).
 */
package com.ibm.esa.eed;

import java.util.Map;

public interface IExtendedErrorDataJob {

	public String getInitiator();

	public String getSystemId();

	public boolean isRunning();

	public ExtendedErrorData[] getExtendedErrorData();

	public void stop();

	public Map getParameters();
}
