/*
 * Handles symptoms as an ISymptomHandler service registered when the instance is constructed. For
 * a symptom that has a symptom id, it finds matching providers through a short-lived EEDAdmin and
 * submits one EEDCollectorTask per provider to a fixed pool of three threads. handleSymptom
 * therefore returns without waiting for any collection. close() unregisters the service and calls
 * shutdownNow, which interrupts running tasks and drops queued ones.
 */
package com.ibm.esa.analyze.impl.eed;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.eed.IExtendedErrorDataAdmin;
import com.ibm.esa.eed.IExtendedErrorDataJob;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.symptom.ISymptomHandler;
import com.ibm.esa.symptom.Symptom;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class EEDHandler implements ISymptomHandler {

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$
	
	/** executor */
	private ExecutorService executor = Executors.newFixedThreadPool(3);
	
	private static final String FORCE_EED = "FORCE_EED"; //$NON-NLS-1$
	
	/** context */
	private BundleContext context;
	/** alive */
	private boolean alive;
	/** registration */
	private ServiceRegistration registration;
	
	/**
	 * Setting the level on the static logger affects every instance.
	 */
	public EEDHandler(BundleContext context) {
		this.context = context;
		logger.setLevel(LogFactory.getJavaLogLevel());
		this.alive = true;
		Hashtable<String, Object> p = new Hashtable<String, Object>(2);
		p.put("service.vendor", "IBM"); //$NON-NLS-1$ //$NON-NLS-2$
		p.put("service.description", Messages.eed_handler_service_description); //$NON-NLS-1$
		registration = context.registerService(ISymptomHandler.class.getName(), this, p);
	}

	/**
	 * close
	 */
	public synchronized void close() {
		alive = false;
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
		// After this call, handleSymptom throws IllegalStateException via checkAlive, and the pool
		// accepts no new tasks.
		executor.shutdownNow();
	}
	
	/**
	 * symptom must be non-null; it is dereferenced right away.
	 */
	public void handleSymptom(Symptom symptom) {
		checkAlive();
		String systemId = symptom.getSystemId();
		logger.finest(NLS.bind(Messages.eed_handler_handling_symptom, systemId, symptom));
		if (checkCollectable(systemId, symptom)) {
			initiateCollect(systemId, symptom);
		}
	}
	
	/**
	 * checkCollectable Decides whether this symptom can be considered for
	 * extended error data collection; the symptom needs a symptom id.
	 * 
	 * @param systemId
	 * @param symptom
	 * @return boolean
	 */
	private boolean checkCollectable(String systemId, Symptom symptom) {
		String sid = symptom.getSymptomId();
		if (sid == null) {
			logger.warning(NLS.bind(Messages.eed_handler_not_starting_collection, systemId, symptom));
			return false;
		}
		return true;
	}
	
	private void initiateCollect(String systemId, Symptom symptom) {
		
		// Constructing an EEDAdmin registers an admin service, so each symptom briefly adds one
		// registration, and the finally removes it even if the lookup throws.
		EEDAdmin admin = new EEDAdmin(context);

		ServiceReference[] references;
		try {
			references = admin.getProviderReferences(systemId);
		} finally {
			admin.close();
		}
		// One map is shared by every task for this symptom; the tasks only read it.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("eed.symptomId", symptom.getSymptomId()); //$NON-NLS-1$
		if (references != null) {
			for (ServiceReference reference : references) {
				// The Future returned by submit is discarded, so an exception thrown inside a
				// task's call() stays in that Future and does not reach this method.
				executor.submit(new EEDCollectorTask(context, reference, systemId, parameters));
			}
		} else {
			if (logger.isLoggable(Level.FINE))
				logger.fine("refererence is null");
		}

	}
	
	/**
	 * initiateCollect_old: unused variant that starts the collection through
	 * the registered extended error data admin service.
	 * @param systemId
	 * @param symptom
	 */
	private void initiateCollect_old(String systemId, Symptom symptom) {
		ServiceReference sr = context
				.getServiceReference(IExtendedErrorDataAdmin.class.getName());
		if (sr == null) {
			logger.warning(NLS.bind(Messages.eed_handler_no_eed_admin, systemId, symptom));
		} else {
			logger.info(NLS.bind(Messages.eed_handler_starting_collection, systemId, symptom));
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("eed.symptomId", symptom.getSymptomId()); //$NON-NLS-1$
			IExtendedErrorDataJob job = null;
			IExtendedErrorDataAdmin admin = (IExtendedErrorDataAdmin)context.getService(sr);
			// If the admin service object is unavailable, job stays null and the not-started
			// warning is logged.
			if (admin != null) try {
			    // startCollection throws IllegalArgumentException for a null initiator or system
			    // id, and that exception propagates out of this method.
			    job = admin.startCollection(INITIATOR, systemId, parameters);
			} finally {
				context.ungetService(sr);
			}
			if (job == null)
				logger.warning(NLS.bind(Messages.eed_handler_job_not_started, systemId));
			else if (logger.isLoggable(Level.FINEST))
				logger.finest(NLS.bind(Messages.eed_handler_job_started, systemId, job));
		}
	}
		
	/**
	 * checkAlive
	 * @throws IllegalStateException
	 */
	private void checkAlive() {
		if (!alive) {
			throw new IllegalStateException(Messages.eed_handler_unregistered_exception);
		}
	}

	/**
	 * The class name is passed as the initiator of the collection job.
	 */
	private static final String INITIATOR = EEDHandler.class.getName();
	private static Logger logger = Logger.getLogger(EEDHandler.class.getName());

}
