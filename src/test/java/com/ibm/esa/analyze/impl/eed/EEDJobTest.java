/*
 * Drives the EED admin service. A collection job started for a system must choose providers by
 * their system filter, notify listeners when it starts and ends, and appear as running only while
 * it runs. The job must also keep the collected EED and write it to the outbox with the job's
 * symptom id. A second test checks that a null initiator or a null system id is refused with
 * IllegalArgumentException.
 */
package com.ibm.esa.analyze.impl.eed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ibm.esa.analyze.impl.BundleTestCase;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataAdmin;
import com.ibm.esa.eed.IExtendedErrorDataJob;
import com.ibm.esa.eed.IExtendedErrorDataJobListener;
import com.ibm.esa.eed.IExtendedErrorDataProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.osgi.framework.FrameworkUtil;

public class EEDJobTest extends BundleTestCase {

	/**
	 * Registers a provider whose provider.target.system.filter property holds an OSGi Filter
	 * object; the provider always returns the one given EED.
	 */
	private void registerProvider(String systemFilter, final ExtendedErrorData eed) throws Exception {
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		props.put("provider.target.system.filter", FrameworkUtil.createFilter(systemFilter));
		context.registerService(IExtendedErrorDataProvider.class.getName(),
				(IExtendedErrorDataProvider) (systemId, parameters) -> new ExtendedErrorData[] { eed }, props);
	}

	@Test
	public void jobCollectsFromTheMatchingProviderAndReportsIt() throws Exception {
		Hashtable<String, Object> system = new Hashtable<String, Object>();
		system.put("system.id", "SYS1");
		system.put("system.type", "A");
		// A plain Object service carries the system's properties (system.id SYS1, system.type A),
		// which the provider filters are expected to be matched against.
		context.registerService(Object.class.getName(), new Object(), system);
		ExtendedErrorData collected = eed("SYS1");
		// Only the type A provider matches SYS1, so only collected is expected in the job; the
		// type B provider's EED must not appear.
		registerProvider("(system.type=A)", collected);
		registerProvider("(system.type=B)", eed("OTHER"));
		final BlockingQueue<IExtendedErrorDataJob> changes = new LinkedBlockingQueue<IExtendedErrorDataJob>();
		// changes::add puts each job passed to jobChanged into the queue, so the test can wait for
		// notifications.
		context.registerService(IExtendedErrorDataJobListener.class.getName(),
				(IExtendedErrorDataJobListener) changes::add, null);
		final IExtendedErrorDataAdmin admin = service(IExtendedErrorDataAdmin.class);
		final List<IExtendedErrorDataJob> running = Collections.synchronizedList(new ArrayList<IExtendedErrorDataJob>());
		// A third provider with no filter property records the running jobs at the moment it is
		// called and returns null, which shows that the job is listed as running while it
		// collects.
		context.registerService(IExtendedErrorDataProvider.class.getName(),
				(IExtendedErrorDataProvider) (systemId, parameters) -> {
					running.addAll(Arrays.asList(admin.getRunningJobs()));
					return null;
				}, null);
		Map<String, Object> parameters = new HashMap<String, Object>();
		// The eed.symptomId parameter is expected to come back as the symptomId of the written
		// EED.
		parameters.put("eed.symptomId", "SYM-1");

		IExtendedErrorDataJob job = admin.startCollection("test", "SYS1", parameters);
		// Two notifications for the same job object are expected, one at start and one at end;
		// each poll waits up to ten seconds.
		assertSame(job, changes.poll(10, TimeUnit.SECONDS));
		assertSame(job, changes.poll(10, TimeUnit.SECONDS));
		assertFalse(job.isRunning());
		// The filterless provider must have been called exactly once, and during the job.
		assertEquals(Collections.singletonList(job), running);
		assertEquals(0, admin.getRunningJobs().length);
		// The null returned by the filterless provider adds nothing to the job's EED.
		assertArrayEquals(new ExtendedErrorData[] { collected }, job.getExtendedErrorData());
		// outbox() is read right after the end notification without waiting, so the file must
		// already be written when the job ends.
		assertEquals(Collections.singletonMap("eed-1.txt", "ExtendedErrorData [systemId=SYS1, symptomId=SYM-1]"),
				outbox());
	}

	@Test
	public void collectionWithoutInitiatorOrSystemIdIsRefused() {
		IExtendedErrorDataAdmin admin = service(IExtendedErrorDataAdmin.class);
		try {
			// Each null argument is tried on its own, with the other argument present.
			admin.startCollection("test", null, null);
			fail("IllegalArgumentException expected for a null systemId");
		} catch (IllegalArgumentException expected) {
		}
		try {
			admin.startCollection(null, "SYS1", null);
			fail("IllegalArgumentException expected for a null initiator");
		} catch (IllegalArgumentException expected) {
		}
	}
}
