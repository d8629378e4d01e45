/*
 * Stand-in for the ESA agent's heartbeat reporter service interface (the agent's API bundle
 * can't be had here).
 */
package com.ibm.esa.heartbeat;

public interface IHeartbeatReporter {

	public void reportHeartbeat(Heartbeat heartbeat) throws HeartbeatException;
}
