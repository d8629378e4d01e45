/*
 * Stand-in for the ESA agent's resource interface (the agent's API bundle can't be had here):
 * the properties of a monitored system.
 */
package com.ibm.esa.resource;

import java.util.Dictionary;

public interface IResource {

	public Dictionary<String, Object> getProperties();
}
