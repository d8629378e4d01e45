package com.ibm.esa.analyze.impl.eed;

import static org.junit.Assert.assertEquals;

import com.ibm.esa.analyze.impl.BundleTestCase;
import com.ibm.esa.analyze.symptom.ISymptomReporter;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataProvider;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class SymptomEEDTest extends BundleTestCase {

	@Test
	public void eachProviderCollectsEEDForASymptomWithASymptomId() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		IExtendedErrorDataProvider provider = (systemId, parameters) -> {
			calls.incrementAndGet();
			return new ExtendedErrorData[] { eed(systemId) };
		};
		context.registerService(IExtendedErrorDataProvider.class.getName(), provider, null);
		context.registerService(IExtendedErrorDataProvider.class.getName(), provider, null);
		ISymptomReporter reporter = service(ISymptomReporter.class);

		reporter.reportSymptom(symptom("SYS1", null));
		assertEquals(0, calls.get());

		reporter.reportSymptom(symptom("SYS2", "SYM-1"));
		Map<String, String> files = awaitOutbox(4);
		assertEquals(4, files.size());
		assertEquals("ExtendedErrorData [systemId=SYS2, symptomId=SYM-1]", files.get("eed-3.txt"));
		assertEquals("ExtendedErrorData [systemId=SYS2, symptomId=SYM-1]", files.get("eed-4.txt"));
	}
}
