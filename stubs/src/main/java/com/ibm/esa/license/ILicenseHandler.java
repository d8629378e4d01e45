/*
 * Stand-in for the ESA agent's licence handler service interface (the agent's API bundle can't
 * be had here).
 */
package com.ibm.esa.license;

public interface ILicenseHandler {

	public void handleLicense(LicenseKeyContent keyContent);
}
