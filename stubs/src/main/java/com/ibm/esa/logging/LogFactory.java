/*
 * Stand-in for the ESA agent's LogFactory (the agent's logging bundle can't be had here), over
 * java.util.logging: the configured level is the root logger's.
 */
package com.ibm.esa.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFactory {

	public static Log getLog(Class clazz) {
		return new Log(Logger.getLogger(clazz.getName()));
	}

	public static Level getJavaLogLevel() {
		return Logger.getLogger("").getLevel(); //$NON-NLS-1$
	}
}
