/*
 * Stand-in for the ESA agent's audit log (the agent's audit bundle can't be had here): writes
 * each entry to the java.util.logging logger of this class.
 */
package com.ibm.esa.audit;

import java.util.Arrays;
import java.util.logging.Logger;

public class AuditLogManager {

	private static final Logger logger = Logger.getLogger(AuditLogManager.class.getName());

	public static void log(String key, Object[] args) {
		logger.info(key + " " + Arrays.toString(args)); //$NON-NLS-1$
	}
}
