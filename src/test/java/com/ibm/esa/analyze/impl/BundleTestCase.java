/*
 * Gives each test a freshly started OSGi framework, with the stubs and analyze activators started
 * on the system bundle's context. Each test also gets its own outbox directory, passed in the
 * esa.outbox system property, plus helpers that build data objects, fetch services and read the
 * outbox. Startup runs stubs before analyze, and shutdown runs in the reverse order. Tests read
 * results through outbox() or awaitOutbox(), which return whatever files are in that directory.
 */
package com.ibm.esa.analyze.impl;

import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.symptom.Symptom;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * Starts an embedded Equinox, the stubs bundle's activator (the IBM communicator stand-in) and
 * com.ibm.esa.analyze.impl.Activator on the framework's BundleContext; the test plays the
 * other bundles of the agent.
 */
public abstract class BundleTestCase {

	/**
	 * Supplies the running test method's name, which is used to build the outbox path.
	 */
	@Rule
	public TestName name = new TestName();

	protected Framework framework;
	protected BundleContext context;
	protected Activator analyze;
	private com.ibm.esa.stubs.Activator stubs;
	/**
	 * The per-test directory whose path goes into the esa.outbox property; outbox() lists it.
	 */
	private File outbox;

	@Before
	public void startFramework() throws Exception {
		// Naming the directory class.method keeps each test's files apart, e.g.
		// target/outbox/HeartbeatTest.reportedHeartbeatReachesTheOutbox.
		outbox = new File("target/outbox/" + getClass().getSimpleName() + "." + name.getMethodName());
		// Entries left by an earlier run are deleted, so expected names such as eed-1.txt and file
		// counts start from an empty directory.
		if (outbox.exists()) {
			for (File file : outbox.listFiles()) {
				file.delete();
			}
		}
		System.setProperty("esa.outbox", outbox.getPath());
		Map<String, String> config = new HashMap<String, String>();
		config.put(Constants.FRAMEWORK_STORAGE, "target/osgi-test");
		// Storage is wiped on the framework's first init, so state left in target/osgi-test by
		// earlier runs does not carry over.
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		// Takes the first FrameworkFactory on the classpath; next() throws NoSuchElementException
		// if none is found.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
		framework.start();
		context = framework.getBundleContext();
		// The activators are called directly on the system bundle's context instead of being
		// installed as bundles, so their services are registered under the system bundle.
		stubs = new com.ibm.esa.stubs.Activator();
		stubs.start(context);
		analyze = new Activator();
		analyze.start(context);
	}

	@After
	public void stopFramework() throws Exception {
		// Shutdown runs in the reverse of startup order: analyze first, then stubs, then the
		// framework.
		analyze.stop(context);
		stubs.stop(context);
		framework.stop();
		// Waits at most ten seconds for the framework to stop.
		framework.waitForStop(10000);
	}

	protected static Symptom symptom(String systemId, String symptomId) {
		Symptom symptom = new Symptom();
		symptom.setSystemId(systemId);
		symptom.setSymptomId(symptomId);
		return symptom;
	}

	protected static ExtendedErrorData eed(String systemId) {
		ExtendedErrorData eed = new ExtendedErrorData();
		eed.setSystemId(systemId);
		return eed;
	}

	protected <T> T service(Class<T> type) {
		// Uses the reference the framework ranks first for the interface name (highest service
		// ranking, then lowest service id); the service is not released with ungetService.
		return type.cast(context.getService(context.getServiceReference(type.getName())));
	}

	/** The files in the outbox, by name, with their text. */
	protected Map<String, String> outbox() throws IOException {
		// A TreeMap keeps file names sorted, so assertion failures print them in name order.
		Map<String, String> files = new TreeMap<String, String>();
		File[] list = outbox.listFiles();
		// listFiles returns null while the directory does not exist yet, and that case yields an
		// empty map.
		if (list != null) {
			for (File file : list) {
				// Text is read as UTF-8 and trimmed, so trailing newlines do not affect
				// comparisons.
				files.put(file.getName(), new String(Files.readAllBytes(file.toPath()), "UTF-8").trim());
			}
		}
		return files;
	}

	/** Waits up to ten seconds for the outbox to hold this many files. */
	protected Map<String, String> awaitOutbox(int count) throws Exception {
		// Polls every 100 ms, at most 100 times (about ten seconds). It returns whatever is there
		// even if fewer files arrived, so callers assert the count themselves.
		for (int i = 0; i < 100 && outbox().size() < count; i++) {
			Thread.sleep(100);
		}
		return outbox();
	}
}
