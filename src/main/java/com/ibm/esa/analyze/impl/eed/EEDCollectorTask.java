/*
 * A Callable that runs one provider's collection for one system. call() fetches the provider
 * service, collects the data, fills in missing symptom ids from the "eed.symptomId" parameter and
 * passes the data to a CommunicationHandler, which it then closes. The service is obtained in
 * call() and released in collect(), so each instance is run once. The returned Integer is 0 on
 * every path that returns normally.
 */
package com.ibm.esa.analyze.impl.eed;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.analyze.impl.comm.CommunicationHandler;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataProvider;
import com.ibm.esa.logging.LogFactory;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class EEDCollectorTask implements Callable<Integer> {

	/** COPYRIGHT */
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

	/** parameters */
	private Map<String,Object> parameters;
	
	/** systemId */
	private final String systemId;
	
	/** reference */
	private ServiceReference reference;
	
	/** service */
	private IExtendedErrorDataProvider service;
		
	/** logger */
	private static Logger logger = Logger.getLogger(EEDCollectorTask.class.getName());
	/** context */
    private BundleContext context;
	
    /**
     * The logger is static, so setting its level here affects every instance; parameters must be
     * non-null because updateEED reads it.
     */
    public EEDCollectorTask(BundleContext context, ServiceReference ref, String systemId, Map parameters) {
		logger.setLevel(LogFactory.getJavaLogLevel());
		this.systemId = systemId;
		this.parameters = parameters;
		this.reference = ref;		
		this.context = context;
	}

	/**
	 * getSystemId
	 * @return
	 */
	public String getSystemId() {
		return systemId;
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.Callable#call()
	 */
	public Integer call() throws Exception {
		
        // May be null if the provider was unregistered after the reference was obtained; collect()
        // handles that case.
        this.service = (IExtendedErrorDataProvider)this.context.getService(reference);
        
        logger.info(NLS.bind(Messages.eed_starting_job_eed, this));
        
		ExtendedErrorData[] eedList = this.collect();
		// Null ends the task without sending anything, but an empty array still reaches the
		// handler.
		if (eedList == null) {
			return 0;
		}
		updateEED(eedList);
		
		/**
		 * Hand the collected data to the communication handler
		 */
		CommunicationHandler handler = new CommunicationHandler(context);
		// The finally closes the handler even if handling throws; the exception then leaves call()
		// to whoever runs the task.
		try {
			handler.handleExtendedErrorData(eedList);
		} finally {
			handler.close();
		}
		
		return 0;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "EEDCollectorTask [refererence=" + reference + ", service="
				+ service + "]";
	}

	/**
	 * Only items without their own symptom id are filled: with the parameter "S1", an item with
	 * null gets "S1", an item with "S2" keeps it, and null items are skipped.
	 */
	private void updateEED(ExtendedErrorData[] eedList) {
		/**
		 * set the symptom info after the fact
		 */
		for (ExtendedErrorData eed : eedList) {
			if (eed == null)
				continue;

			String symptomId = (String) parameters
					.get("eed.symptomId"); //$NON-NLS-1$
			if (symptomId != null) {
				String sid = eed.getSymptomId();
				if (sid == null) {
					eed.setSymptomId(symptomId);
				}

			}
		}
	}
	
	/**
	 * The finally releases the service obtained in call(), so this getService/ungetService pair
	 * spans two methods.
	 */
	protected ExtendedErrorData[] collect() {
		ExtendedErrorData[] eed = null;
		if (service == null) {
			logger.warning("No EED service."); //$NON-NLS-1$
			return eed;
		}
		
		logger.info(NLS.bind(Messages.eedadmin_collecting_eed, 
				reference.getProperty("service.pid"), //$NON-NLS-1$ 
				service.getClass().getName()));

		try {
			eed = service.collectExtendedErrorData(systemId, parameters);
		} catch (Exception e) {
            Object[] bindings = new Object[] {
            		reference.getProperty("service.pid"), service.getClass().getName(), e.getMessage()}; //$NON-NLS-1$
         	logger.severe(NLS.bind(Messages.eedadmin_collecting_eed_error, bindings));
		} finally {
            this.context.ungetService(reference);
		}
		// Null, empty, or a null first entry only draws a warning; the array is still returned
		// unchanged.
		if (eed == null || eed.length == 0 || eed[0] == null) {
			logger.warning(NLS.bind(Messages.eedadmin_null_collection,
					reference.getProperty("service.pid"), //$NON-NLS-1$
					service.getClass().getName()));
		}
		return eed;
	}

	
}
