/*
 * Stand-in for the ESA agent's heartbeat filter service interface (the agent's API bundle
 * can't be had here).
 */
package com.ibm.esa.heartbeat;

import com.ibm.esa.symptom.FilteredOutException;

public interface IHeartbeatFilter {

	public Heartbeat filterHeartbeat(Heartbeat heartbeat) throws FilteredOutException;
}
