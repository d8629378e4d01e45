/*
 * Stand-in for the ESA agent's FilteredOutException (the agent's API bundle can't be had here):
 * thrown by a filter that drops a symptom or a heartbeat; it may ask for EED to be collected.
 */
package com.ibm.esa.symptom;

public class FilteredOutException extends Exception {

	static final long serialVersionUID = 10000L;

	private final boolean collectEED;

	public FilteredOutException(String message, boolean collectEED) {
		super(message);
		this.collectEED = collectEED;
	}

	public boolean isCollectEEDSet() {
		return collectEED;
	}
}
