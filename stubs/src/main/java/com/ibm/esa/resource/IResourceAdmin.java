/*
 * Stand-in for the ESA agent's resource admin service interface (the agent's API bundle can't
 * be had here).
 */
package com.ibm.esa.resource;

public interface IResourceAdmin {

	public IResource getResource(String systemId);
}
