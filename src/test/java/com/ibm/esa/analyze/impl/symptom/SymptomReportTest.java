package com.ibm.esa.analyze.impl.symptom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.analyze.impl.BundleTestCase;
import com.ibm.esa.analyze.symptom.ISymptomReporter;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataProvider;
import com.ibm.esa.symptom.FilteredOutException;
import com.ibm.esa.symptom.ISymptomFilter;
import com.ibm.esa.symptom.ISymptomHandler;
import com.ibm.esa.symptom.Symptom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class SymptomReportTest extends BundleTestCase {

	/** A com.ibm.esa.symptom filter that filters out every symptom. */
	public static class Blocker implements ISymptomFilter {
		private final boolean collectEED;

		Blocker(boolean collectEED) {
			this.collectEED = collectEED;
		}

		public Symptom filterSymptom(Symptom symptom) throws FilteredOutException {
			throw new FilteredOutException("blocked", collectEED);
		}
	}

	private void registerProvider() {
		context.registerService(IExtendedErrorDataProvider.class.getName(),
				(IExtendedErrorDataProvider) (systemId, parameters) -> new ExtendedErrorData[] { eed(systemId) }, null);
	}

	@Test
	public void reportedSymptomsPassBothFilterStagesToTheOutbox() throws Exception {
		context.registerService(com.ibm.esa.analyze.symptom.ISymptomFilter.class.getName(),
				(com.ibm.esa.analyze.symptom.ISymptomFilter) symptom -> "DROP".equals(symptom.getSystemId()) ? null : symptom, null);
		ISymptomReporter reporter = service(ISymptomReporter.class);
		reporter.reportSymptom(symptom("SYS1", null));
		reporter.reportSymptom(symptom("DROP", null));
		reporter.reportSymptom(symptom("SYS2", null));

		Map<String, String> expected = new TreeMap<String, String>();
		expected.put("symptom-1.txt", "Symptom [systemId=SYS1, symptomId=null, description=null, properties={}]");
		expected.put("symptom-2.txt", "Symptom [systemId=SYS2, symptomId=null, description=null, properties={}]");
		assertEquals(expected, outbox());
	}

	@Test
	public void filteredOutSymptomIsNotSentUnlessItsFilterIsIgnored() throws Exception {
		context.registerService(ISymptomFilter.class.getName(), new Blocker(false), null);
		ISymptomReporter reporter = service(ISymptomReporter.class);
		reporter.reportSymptom(symptom("SYS1", null));
		assertTrue(outbox().isEmpty());

		System.setProperty("com.ibm.esa.ignoreFilters", Blocker.class.getName());
		try {
			reporter.reportSymptom(symptom("SYS2", null));
		} finally {
			System.clearProperty("com.ibm.esa.ignoreFilters");
		}
		assertEquals(Collections.singletonMap("symptom-1.txt",
				"Symptom [systemId=SYS2, symptomId=null, description=null, properties={}]"), outbox());
	}

	@Test
	public void filteredOutSymptomWithTheCollectEEDFlagHasOnlyItsEEDSent() throws Exception {
		registerProvider();
		context.registerService(ISymptomFilter.class.getName(), new Blocker(true), null);
		service(ISymptomReporter.class).reportSymptom(symptom("SYS1", "SYM-1"));
		assertEquals(Collections.singletonMap("eed-1.txt", "ExtendedErrorData [systemId=SYS1, symptomId=SYM-1]"),
				awaitOutbox(1));
	}

	@Test
	public void forceEEDSymptomIsNotSentButItsEEDIs() throws Exception {
		registerProvider();
		Symptom symptom = symptom("SYS1", "SYM-9");
		symptom.getProperties().put("FORCE_EED", Boolean.TRUE);
		service(ISymptomReporter.class).reportSymptom(symptom);
		assertEquals(Collections.singletonMap("eed-1.txt", "ExtendedErrorData [systemId=SYS1, symptomId=SYM-9]"),
				awaitOutbox(1));
	}

	@Test
	public void aFailingSymptomHandlerIsWarnedOfAtTheDefaultLevel() throws Exception {
		context.registerService(ISymptomHandler.class.getName(),
				(ISymptomHandler) symptom -> { throw new IllegalStateException("handler down"); }, null);
		final List<String> warnings = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				if (record.getLevel() == Level.WARNING)
					warnings.add(record.getMessage());
			}
			public void flush() {}
			public void close() {}
		};
		Logger logger = Logger.getLogger(SymptomProcessor.class.getName());
		logger.addHandler(handler);
		try {
			service(ISymptomReporter.class).reportSymptom(symptom("SYS1", null));
		} finally {
			logger.removeHandler(handler);
		}
		assertEquals(1, warnings.size());
		assertTrue(warnings.get(0), warnings.get(0).contains("handler down"));
	}
}
