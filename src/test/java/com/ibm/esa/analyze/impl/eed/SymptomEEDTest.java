/*
 * Covers EED collected because of a symptom. Each registered provider is asked once for a symptom
 * that has a symptom id, and never for one without. EEDCollectorTask is also driven directly: a
 * provider returning null must give 0 and no file, and a send failure must reach the caller while
 * only one EED handler stays registered.
 */
package com.ibm.esa.analyze.impl.eed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.esa.analyze.comm.IIBMCommunicator;
import com.ibm.esa.analyze.impl.BundleTestCase;
import com.ibm.esa.analyze.symptom.ISymptomReporter;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataHandler;
import com.ibm.esa.eed.IExtendedErrorDataProvider;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

public class SymptomEEDTest extends BundleTestCase {

	@Test
	public void eachProviderCollectsEEDForASymptomWithASymptomId() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		// The same lambda is registered twice, so it counts as two separate provider services.
		IExtendedErrorDataProvider provider = (systemId, parameters) -> {
			calls.incrementAndGet();
			return new ExtendedErrorData[] { eed(systemId) };
		};
		context.registerService(IExtendedErrorDataProvider.class.getName(), provider, null);
		context.registerService(IExtendedErrorDataProvider.class.getName(), provider, null);
		ISymptomReporter reporter = service(ISymptomReporter.class);

		reporter.reportSymptom(symptom("SYS1", null));
		// A symptom without a symptom id must not call any provider.
		assertEquals(0, calls.get());

		reporter.reportSymptom(symptom("SYS2", "SYM-1"));
		// Four files are awaited: the two symptom files and one EED file per provider. The
		// expected names eed-3 and eed-4 show that the file counter is shared with the two symptom
		// files written first.
		Map<String, String> files = awaitOutbox(4);
		assertEquals(4, files.size());
		assertEquals("ExtendedErrorData [systemId=SYS2, symptomId=SYM-1]", files.get("eed-3.txt"));
		assertEquals("ExtendedErrorData [systemId=SYS2, symptomId=SYM-1]", files.get("eed-4.txt"));
	}

	@Test
	public void aProviderThatCollectsNothingEndsItsTaskWithNothingSent() throws Exception {
		context.registerService(IExtendedErrorDataProvider.class.getName(),
				(IExtendedErrorDataProvider) (systemId, parameters) -> null, null);
		ServiceReference reference = context.getServiceReference(IExtendedErrorDataProvider.class.getName());
		// The task gets the provider's reference, the system id, and parameters that carry the
		// symptom id.
		EEDCollectorTask task = new EEDCollectorTask(context, reference, "SYS1",
				Collections.singletonMap("eed.symptomId", "SYM-1"));
		// call() returns 0 when the provider collected nothing.
		assertEquals(Integer.valueOf(0), task.call());
		assertTrue(outbox().isEmpty());
	}

	@Test
	public void aCollectorTaskWhoseEEDCannotBeSentStillUnregistersItsHandler() throws Exception {
		Hashtable<String, Object> props = new Hashtable<String, Object>();
		props.put(Constants.SERVICE_RANKING, Integer.valueOf(10));
		// Ranking 10 puts this proxy ahead of the stubs' communicator, and every method called on
		// it throws an offline error.
		context.registerService(IIBMCommunicator.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IIBMCommunicator.class }, (proxy, method, args) -> {
					throw new IllegalStateException("offline");
				}), props);
		context.registerService(IExtendedErrorDataProvider.class.getName(),
				(IExtendedErrorDataProvider) (systemId, parameters) -> new ExtendedErrorData[] { eed(systemId) }, null);
		ServiceReference reference = context.getServiceReference(IExtendedErrorDataProvider.class.getName());
		try {
			// The offline exception must come out of call() unchanged.
			new EEDCollectorTask(context, reference, "SYS1", Collections.singletonMap("eed.symptomId", "SYM-1")).call();
			fail("IllegalStateException expected");
		} catch (IllegalStateException e) {
			assertEquals("offline", e.getMessage());
		}
		// Only one EED handler may remain, so the handler the task uses for its send must be
		// unregistered even when sending throws.
		assertEquals(1, context.getServiceReferences(IExtendedErrorDataHandler.class.getName(), null).length);
	}
}
