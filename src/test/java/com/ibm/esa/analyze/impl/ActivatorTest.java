/*
 * Checks that starting the analyze activator registers each of its service interfaces, and that
 * stopping it removes them all, using the framework that BundleTestCase starts.
 */
package com.ibm.esa.analyze.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.esa.analyze.inventory.IInventoryReporter;
import com.ibm.esa.analyze.symptom.ISymptomReporter;
import com.ibm.esa.eed.IExtendedErrorDataAdmin;
import com.ibm.esa.eed.IExtendedErrorDataHandler;
import com.ibm.esa.eed.IExtendedErrorDataReporter;
import com.ibm.esa.heartbeat.IHeartbeatHandler;
import com.ibm.esa.heartbeat.IHeartbeatReporter;
import com.ibm.esa.inventory.IInventoryHandler;
import com.ibm.esa.license.ILicenseHandler;
import com.ibm.esa.symptom.ISymptomHandler;

import org.eclipse.osgi.framework.console.CommandProvider;
import org.junit.Test;
import org.osgi.framework.ServiceReference;

public class ActivatorTest extends BundleTestCase {

	/**
	 * The interfaces the activator is expected to publish. Each one is looked up by class name in
	 * the service registry.
	 */
	private static final Class<?>[] SERVICES = { CommandProvider.class, ISymptomHandler.class,
			IInventoryHandler.class, IHeartbeatHandler.class, IExtendedErrorDataHandler.class,
			ILicenseHandler.class, IExtendedErrorDataAdmin.class, ISymptomReporter.class,
			IInventoryReporter.class, IExtendedErrorDataReporter.class, IHeartbeatReporter.class };

	@Test
	public void startRegistersEachServiceAndStopUnregistersThem() throws Exception {
		for (Class<?> type : SERVICES) {
			ServiceReference<?>[] refs = context.getServiceReferences(type.getName(), null);
			// ISymptomHandler is expected twice, once for CommunicationHandler and once for
			// EEDHandler of the analyze bundle; every other interface is expected once.
			int expected = type == ISymptomHandler.class ? 2 : 1;
			// getServiceReferences returns null rather than an empty array when nothing matches,
			// so a null result is counted as zero.
			assertEquals(type.getName(), expected, refs == null ? 0 : refs.length);
		}
		// stopFramework stops the activator a second time after this test, so a second stop must
		// not throw.
		analyze.stop(context);
		for (Class<?> type : SERVICES) {
			// After stop no listed interface may have any reference left, so each lookup must
			// return null.
			assertNull(type.getName(), context.getServiceReferences(type.getName(), null));
		}
	}
}
