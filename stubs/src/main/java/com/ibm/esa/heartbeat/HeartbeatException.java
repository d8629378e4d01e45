/*
 * Stand-in for the ESA agent's HeartbeatException (the agent's API bundle can't be had here).
 */
package com.ibm.esa.heartbeat;

public class HeartbeatException extends Exception {

	static final long serialVersionUID = 10000L;

	public HeartbeatException(String message) {
		super(message);
	}
}
