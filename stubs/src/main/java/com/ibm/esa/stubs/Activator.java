/*
 * Activator of the stubs bundle, which stands in for the rest of the Electronic Service Agent:
 * it registers the IBM communicator stand-in.
 */
package com.ibm.esa.stubs;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	private OutboxCommunicator communicator;

	public void start(BundleContext context) {
		communicator = new OutboxCommunicator(context);
	}

	public void stop(BundleContext context) {
		communicator.close();
	}
}
