package com.ibm.esa.analyze.impl;

/**
 * Centralizes the copyright strings for this plug-in.
 */
public class Copyright
{

	/**
	 * The full IBM copyright string.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM, 5722-SSI, 5765-E73, 5639-N89\n\n(C) Copyright IBM Corp. 2006. All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$
	
	/**
	 * The short IBM copyright string for the plug-in.
	 */
	public static final String IBM_COPYRIGHT_SHORT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

}
