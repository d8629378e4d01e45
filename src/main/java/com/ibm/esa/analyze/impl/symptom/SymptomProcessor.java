/*
 * Runs one submitted symptom through every registered ISymptomFilter service and then, if it
 * survives, through every registered ISymptomHandler service. The constructor stores a clone, and
 * run hands a second clone to filterSymptom. A null result leads to a log message and an audit
 * entry naming the system by the best identifier available; otherwise handleSymptom delivers the
 * symptom. A filter may drop the symptom by throwing FilteredOutException, which a system property
 * can override per filter class and which can first trigger EED collection through EEDHandler.
 * Services are looked up on each run, sorted with RankComparator.ASCENDING, and released after
 * each call.
 */
package com.ibm.esa.analyze.impl.symptom;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.analyze.impl.RankComparator;
import com.ibm.esa.analyze.impl.eed.EEDHandler;
import com.ibm.esa.audit.AuditLogManager;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.symptom.FilteredOutException;
import com.ibm.esa.symptom.ISymptomFilter;
import com.ibm.esa.symptom.ISymptomHandler;
import com.ibm.esa.symptom.Symptom;

import java.util.Arrays;
import java.util.Dictionary;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Pass symptoms to the registered handlers
 */
public class SymptomProcessor implements Runnable {

	/**
	 * This class's logger
	 */
	private static final Logger logger = Logger.getLogger(SymptomProcessor.class.getName());

	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2006."; //$NON-NLS-1$

	/**
	 * System Property which can override filter failures. Value is a comma separated list of filter classes for which to override failure conditions
	 */
	private static final String PROPERTY_FILTER_EXCLUDE_LIST = "com.ibm.esa.ignoreFilters";

	/**
	 * System property to force collect EED
	 */
	private static final String FORCE_EED = "FORCE_EED";

	/**
	 * Source class name passed to the logp calls.
	 */
	private final static String className = SymptomProcessor.class.getName();
	

	

	/**
	 * Bundle context used to look up the filters and handlers
	 */
	private final BundleContext context;
	
	private Symptom symptom;

	/**
	 * Creates an Symptom processor that will send input to each filter and then
	 * to each input handler.
	 * 
	 * @param context
	 *            the Bundle that will be used to get the filter and handlers
	 * @param symptom
	 *            the symptom to process
	 */
	public SymptomProcessor(BundleContext context, Symptom symptom) {
		this.context = context;
		this.symptom = (Symptom)symptom.clone();
	    // The logger is static, so this resets the level for all instances.
	    logger.setLevel(LogFactory.getJavaLogLevel());
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		if (logger.isLoggable(Level.FINE)) {
			logger.fine(NLS.bind(Messages.symptom_submit_symptom, symptom.getSystemId(), symptom));
		}

		Symptom sym = filterSymptom((Symptom)symptom.clone());

		// The identifier is chosen in this order: host name; then serial, model and machine type
		// joined with hyphens when all three are present; then the system id; then the literal
		// unknown. For example, serial S1, model M2 and type T3 with no host name give S1-M2-T3.
		// The log message wraps the host name and the joined value in brackets, while the audit
		// entry does not.
		if (sym == null) {

			// Properties are read from the stored symptom, because the filter result is null here.
			Dictionary d = symptom.getProperties();
			Object hostName = d.get("system.host.name");
			Object serial = d.get("system.serial");
			Object model = d.get("system.model");
			Object type = d.get("system.ibm.machine.type");
			if (hostName != null) {
				if (logger.isLoggable(Level.INFO)) {
					logger.info(NLS.bind(Messages.symptom_symptom_filtered_out, "[" + hostName + "]", symptom));
				}

				AuditLogManager.log("da_error_symptom_filtered_out", new Object[] {
						hostName, symptom.getDescription() });
			}
			else if (serial != null && model != null && type != null) {

				String mtms = serial + "-" + model + "-" + type;

				if (logger.isLoggable(Level.INFO)) {
					logger.info(NLS.bind(Messages.symptom_symptom_filtered_out, "[" + mtms + "]", symptom));
				}

				AuditLogManager.log("da_error_symptom_filtered_out", new Object[] {
						mtms, symptom.getDescription() });

			}
			else if (symptom.getSystemId() != null) {
				if (logger.isLoggable(Level.INFO)) {
					logger.info(NLS.bind(Messages.symptom_symptom_filtered_out, symptom.getSystemId(), symptom));
				}

				AuditLogManager.log("da_error_symptom_filtered_out", new Object[] {
						symptom.getSystemId(), symptom.getDescription() });
			}
			else {
				if (logger.isLoggable(Level.INFO)) {
					logger.info(NLS.bind(Messages.symptom_symptom_filtered_out, "[unknown]", symptom));
				}

				AuditLogManager.log("da_error_symptom_filtered_out", new Object[] {
						"unknown", symptom.getDescription() });

			}

		}
		else
			handleSymptom(sym);

	}

	/**
	 * Filter the symptom
	 */
	@SuppressWarnings("unchecked")
	private Symptom filterSymptom(Symptom symptom) {
		final String method = "filterSymptom";

		ServiceReference[] references = null;

		try {
			references = context.getServiceReferences(ISymptomFilter.class.getName(), null);
		}
		catch (InvalidSyntaxException e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, className, method, null, e);
			}
		}

		if (references == null || references.length == 0) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(Messages.symptom_no_symptom_filters);
			}
		}
		else {
			Arrays.sort(references, RankComparator.ASCENDING);

			// The loop stops once symptom becomes null, either from a filter's return value or
			// from a FilteredOutException that is not overridden.
			for (int i = 0; i < references.length && symptom != null; i++) {

				ServiceReference reference = references[i];

				ISymptomFilter service = (ISymptomFilter) context.getService(reference);

				if (service != null) {
					try {
						if (logger.isLoggable(Level.FINE)) {
							logger.fine("Calling filter: " + service.getClass().getName());
						}
						try {
							
							symptom = service.filterSymptom(symptom);
						}
						catch (FilteredOutException fe) {
							logger.warning("Symptom filtered out by filter: " + service.getClass().getName()
									+ " Reason:" + fe.getMessage());
							
							// An overridden drop keeps symptom as the input this filter received
							// and moves on to the next filter; the finally block still releases
							// the service.
							if ( overrideFilterException(service.getClass().getName()) ) { continue; }
							if ( fe.isCollectEEDSet()) {
								logger.info("Collect DSA EED Flag set. Will collect DSA EED for problem being called home by SA or SSM.");								
								EEDHandler handler = new EEDHandler(context);
								// EED collection gets the symptom as it was before this filter
								// dropped it, just before it is set to null.
								handler.handleSymptom(symptom);
							}
							symptom = null;
						}
						catch (Exception e) {
							// Other exceptions leave symptom unchanged for the next filter. Only
							// Exception is caught here, so an Error leaves filterSymptom after the
							// finally block releases the service.
							logger.logp(Level.WARNING, className, method, null, e);
						}
					}
					finally {
						context.ungetService(reference);
					}
				}
			}
		}

		return symptom;
	}
	
	/**
	 * Check if filter exception should be overridden. Override comes in system property as a comma separated list of filter classes.
	 * 
	 * @param className filter class name
	 * @return true to override.  false otherwise.
	 */
	private boolean overrideFilterException(String className) {
		boolean rc = false;
		
		// The property is read on every call, so a change applies to the next dropped symptom.
		String excludeFilters = System.getProperty(PROPERTY_FILTER_EXCLUDE_LIST);
		if (excludeFilters != null) {
			logger.fine(String.format("Found filter exclude property %s with value %s",PROPERTY_FILTER_EXCLUDE_LIST,excludeFilters));
			// Trims the list, splits on commas with any surrounding whitespace, and requires an
			// exact class-name match. A value of ' a.B , c.D ' yields [a.B, c.D], so c.D matches
			// but c.d or a.B.Sub do not.
			if (Arrays.asList(excludeFilters.trim().split("\\s*,\\s*")).contains(className)) {
				rc = true;
				logger.info(String.format("Overriding filter %s. Contining to process event.",className));
			}
		}
		
		return rc;
	}

	
	/**
	 * Send the symptom to each handlers
	 */
	private void handleSymptom(Symptom symptom) {

		ServiceReference[] references = null;
		final String method = "handleSymptom";

		try {
			references = context.getServiceReferences(ISymptomHandler.class.getName(), null);
		}
		catch (InvalidSyntaxException e) {
			if (logger.isLoggable(Level.FINE)) {
				logger.logp(Level.FINE, className, method, null, e);
			}
		} // shouldn't happen

		if (references == null || references.length == 0) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(Messages.symptom_no_symptom_handlers);
			}

		}
		else {

			Arrays.sort(references, RankComparator.ASCENDING);

			// There is no early stop: every handler receives the same symptom object. A throwing
			// handler, including one raising an Error, is logged at WARNING, with its stack trace
			// at FINE, and the next handler still runs.
			for (int i = 0; i < references.length; i++) {

				ServiceReference reference = references[i];

				ISymptomHandler service = (ISymptomHandler) context.getService(reference);

				if (service != null) {
					try {
						if (logger.isLoggable(Level.FINE)) {
							logger.fine(NLS.bind(Messages.symptom_handling_symptom, reference.getProperty("service.pid"), service.getClass().getName()));
						}

						try {
							service.handleSymptom(symptom);
						}
						catch (Throwable t) {
							Object[] bindings = { reference.getProperty("service.pid"),
									service.getClass().getName(), t };
							logger.warning(NLS.bind(Messages.symptom_handling_symptom_error, bindings));
							if (logger.isLoggable(Level.FINE)) {
								logger.logp(Level.FINE, className, method, null, t);
							}
						}

					}
					finally {
						context.ungetService(reference);
					}
				}
			}
		}
	}

}
