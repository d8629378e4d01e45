/*
 * Checks heartbeat reporting. A heartbeat is written to the outbox. A filter throwing
 * FilteredOutException makes reporting throw HeartbeatException with the same message, unless
 * com.ibm.esa.ignoreHeartbeatFilters is true. A filter whose service factory yields null is
 * skipped.
 */
package com.ibm.esa.analyze.impl.heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.esa.analyze.impl.BundleTestCase;
import com.ibm.esa.heartbeat.Heartbeat;
import com.ibm.esa.heartbeat.HeartbeatException;
import com.ibm.esa.heartbeat.IHeartbeatFilter;
import com.ibm.esa.heartbeat.IHeartbeatReporter;
import com.ibm.esa.symptom.FilteredOutException;

import java.util.Collections;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

public class HeartbeatTest extends BundleTestCase {

	private static Heartbeat heartbeat(String systemId) {
		Heartbeat heartbeat = new Heartbeat();
		heartbeat.setSystemId(systemId);
		return heartbeat;
	}

	@Test
	public void reportedHeartbeatReachesTheOutbox() throws Exception {
		service(IHeartbeatReporter.class).reportHeartbeat(heartbeat("SYS1"));
		// Read at once, not awaited, so the file must be written before reportHeartbeat returns.
		assertEquals(Collections.singletonMap("heartbeat-1.txt", "Heartbeat [systemId=SYS1]"), outbox());
	}

	@Test
	public void filteredOutHeartbeatFailsUnlessHeartbeatFiltersAreIgnored() throws Exception {
		context.registerService(IHeartbeatFilter.class.getName(), (IHeartbeatFilter) heartbeat -> {
			// The false argument is the collect-EED flag; no EED provider is registered in this
			// test.
			throw new FilteredOutException("blocked", false);
		}, null);
		IHeartbeatReporter reporter = service(IHeartbeatReporter.class);
		try {
			reporter.reportHeartbeat(heartbeat("SYS1"));
			fail("HeartbeatException expected");
		} catch (HeartbeatException e) {
			// The filter's message must be carried into the HeartbeatException.
			assertEquals("blocked", e.getMessage());
		}
		// A refused heartbeat writes nothing.
		assertTrue(outbox().isEmpty());

		// The property is set after the reporter was fetched, so it must be read at report time;
		// it is cleared in finally so other tests see the default.
		System.setProperty("com.ibm.esa.ignoreHeartbeatFilters", "true");
		try {
			reporter.reportHeartbeat(heartbeat("SYS2"));
		} finally {
			System.clearProperty("com.ibm.esa.ignoreHeartbeatFilters");
		}
		// Named heartbeat-1.txt because the refused heartbeat took no file number.
		assertEquals(Collections.singletonMap("heartbeat-1.txt", "Heartbeat [systemId=SYS2]"), outbox());
	}

	@Test
	public void aHeartbeatFilterThatIsGoneWhenFetchedIsPassedOver() throws Exception {
		// A ServiceFactory that returns null makes getService return null for this filter, as if
		// the service were gone.
		context.registerService(IHeartbeatFilter.class.getName(), new ServiceFactory<Object>() {
			public Object getService(Bundle bundle, ServiceRegistration<Object> registration) {
				return null;
			}
			public void ungetService(Bundle bundle, ServiceRegistration<Object> registration, Object service) {
			}
		}, null);
		// The reporter must pass over the null filter and still write the heartbeat.
		service(IHeartbeatReporter.class).reportHeartbeat(heartbeat("SYS1"));
		assertEquals(Collections.singletonMap("heartbeat-1.txt", "Heartbeat [systemId=SYS1]"), outbox());
	}
}
