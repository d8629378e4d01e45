/*
 * Stand-in for the ESA agent's heartbeat handler service interface (the agent's API bundle
 * can't be had here).
 */
package com.ibm.esa.heartbeat;

public interface IHeartbeatHandler {

	public void handleHeartbeat(Heartbeat heartbeat) throws Exception;
}
