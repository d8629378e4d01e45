/*
 * Exercises symptom reporting: the two filter stages, the com.ibm.esa.ignoreFilters property that
 * names filter classes to skip, the collect-EED flag of FilteredOutException, the FORCE_EED
 * property, and the warning logged when a symptom handler fails. logged() captures what one source
 * class logs at one level while the reports run. EED tests register a provider that returns one
 * EED for the asked system and wait for the file with awaitOutbox.
 */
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
		/**
		 * Passed into every FilteredOutException; true asks for EED to be collected even though
		 * the symptom itself is dropped.
		 */
		private final boolean collectEED;

		Blocker(boolean collectEED) {
			this.collectEED = collectEED;
		}

		public Symptom filterSymptom(Symptom symptom) throws FilteredOutException {
			// Refuses every symptom, whatever it holds.
			throw new FilteredOutException("blocked", collectEED);
		}
	}

	/** Runs the reports and returns what the logger of source logged at this level. */
	private static List<String> logged(Class<?> source, final Level level, Runnable reports) {
		final List<String> messages = new ArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				// Keeps records of exactly this level; higher and lower levels are ignored.
				if (record.getLevel() == level)
					messages.add(record.getMessage());
			}
			public void flush() {}
			public void close() {}
		};
		// The handler goes on the source class's named logger, so it sees that logger's records
		// and those propagated from its child loggers.
		Logger logger = Logger.getLogger(source.getName());
		logger.addHandler(handler);
		try {
			reports.run();
		} finally {
			logger.removeHandler(handler);
		}
		return messages;
	}

	/**
	 * The provider returns one EED for the asked system, so an EED file appears only when
	 * collection runs.
	 */
	private void registerProvider() {
		context.registerService(IExtendedErrorDataProvider.class.getName(),
				(IExtendedErrorDataProvider) (systemId, parameters) -> new ExtendedErrorData[] { eed(systemId) }, null);
	}

	@Test
	public void reportedSymptomsPassBothFilterStagesToTheOutbox() throws Exception {
		context.registerService(com.ibm.esa.analyze.symptom.ISymptomFilter.class.getName(),
				(com.ibm.esa.analyze.symptom.ISymptomFilter) symptom -> "DROP".equals(symptom.getSystemId()) ? null : symptom, null);
		ISymptomReporter reporter = service(ISymptomReporter.class);
		List<String> info = logged(SymptomReporter.class, Level.INFO, () -> {
			reporter.reportSymptom(symptom("SYS1", null));
			reporter.reportSymptom(symptom("DROP", null));
			reporter.reportSymptom(symptom("SYS2", null));
		});
		// Exactly one INFO record from SymptomReporter is expected, for the dropped symptom;
		// symptoms that pass log nothing at INFO.
		assertEquals(1, info.size());
		assertTrue(info.get(0), info.get(0).startsWith("Symptom for system DROP filtered out"));

		Map<String, String> expected = new TreeMap<String, String>();
		// The dropped symptom takes no number, so SYS2 is written as symptom-2.txt.
		expected.put("symptom-1.txt", "Symptom [systemId=SYS1, symptomId=null, description=null, properties={}]");
		expected.put("symptom-2.txt", "Symptom [systemId=SYS2, symptomId=null, description=null, properties={}]");
		assertEquals(expected, outbox());
	}

	@Test
	public void filteredOutSymptomIsNotSentUnlessItsFilterIsIgnored() throws Exception {
		// With collectEED false, a blocked symptom sends nothing at all, not even EED.
		context.registerService(ISymptomFilter.class.getName(), new Blocker(false), null);
		ISymptomReporter reporter = service(ISymptomReporter.class);
		reporter.reportSymptom(symptom("SYS1", null));
		assertTrue(outbox().isEmpty());

		// A name that merely starts with Blocker's class name must not match, so names are
		// compared whole.
		System.setProperty("com.ibm.esa.ignoreFilters", Blocker.class.getName() + "Two");
		try {
			reporter.reportSymptom(symptom("SYS2", null));
			assertTrue(outbox().isEmpty());
			// A list separated by comma and space that contains Blocker's class name makes the
			// filter be skipped, so SYS3 is sent.
			System.setProperty("com.ibm.esa.ignoreFilters", "com.example.OtherFilter, " + Blocker.class.getName());
			reporter.reportSymptom(symptom("SYS3", null));
		} finally {
			System.clearProperty("com.ibm.esa.ignoreFilters");
		}
		// Only SYS3 reaches the outbox, as symptom-1.txt, because the blocked symptoms took no
		// number.
		assertEquals(Collections.singletonMap("symptom-1.txt",
				"Symptom [systemId=SYS3, symptomId=null, description=null, properties={}]"), outbox());
	}

	@Test
	public void filteredOutSymptomWithTheCollectEEDFlagHasOnlyItsEEDSent() throws Exception {
		registerProvider();
		context.registerService(ISymptomFilter.class.getName(), new Blocker(true), null);
		// The symptom is blocked with collectEED true, so the only expected file is the EED
		// carrying the symptom's id.
		service(ISymptomReporter.class).reportSymptom(symptom("SYS1", "SYM-1"));
		assertEquals(Collections.singletonMap("eed-1.txt", "ExtendedErrorData [systemId=SYS1, symptomId=SYM-1]"),
				awaitOutbox(1));
	}

	@Test
	public void forceEEDSymptomIsNotSentButItsEEDIs() throws Exception {
		registerProvider();
		Symptom symptom = symptom("SYS1", "SYM-9");
		// FORCE_EED set to true sends the EED but not the symptom itself.
		symptom.getProperties().put("FORCE_EED", Boolean.TRUE);
		service(ISymptomReporter.class).reportSymptom(symptom);
		assertEquals(Collections.singletonMap("eed-1.txt", "ExtendedErrorData [systemId=SYS1, symptomId=SYM-9]"),
				awaitOutbox(1));
	}

	@Test
	public void aFailingSymptomHandlerIsWarnedOfAtTheDefaultLevel() throws Exception {
		// A test handler that throws on every symptom.
		context.registerService(ISymptomHandler.class.getName(),
				(ISymptomHandler) symptom -> { throw new IllegalStateException("handler down"); }, null);
		// WARNING is matched exactly, so the failure must be logged at WARNING and not at another
		// level, once, with a message that includes the handler's exception message.
		List<String> warnings = logged(SymptomProcessor.class, Level.WARNING,
				() -> service(ISymptomReporter.class).reportSymptom(symptom("SYS1", null)));
		assertEquals(1, warnings.size());
		assertTrue(warnings.get(0), warnings.get(0).contains("handler down"));
	}
}
