/*
 * Registers itself as the ISymptomReporter service at construction and, until close, accepts
 * symptoms; after close, reportSymptom throws IllegalStateException naming this class. Each
 * symptom is cloned and the clone is filtered through a SymptomFilterTracker that is opened and
 * closed for that call only. A symptom dropped by a filter is logged at info level and recorded in
 * the audit log with its system id and description. A symptom that gets through is handed to a
 * SymptomProcessor whose run executes on the calling thread.
 */
package com.ibm.esa.analyze.impl.symptom;

import com.ibm.esa.analyze.Messages;
import com.ibm.esa.analyze.symptom.ISymptomReporter;
import com.ibm.esa.audit.AuditLogManager;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.symptom.Symptom;

import java.util.Hashtable;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

/**
 * Symptom Implementation
 *  
 * <p>
 * 
 */
public class SymptomReporter implements ISymptomReporter {
	static final long serialVersionUID = 10000L;// do NOT change this line!!!
	
    /**
     * Used to build a new filter tracker and processor for each symptom.
     */
    protected BundleContext context;
    /**
     * Set true by the constructor and false by close; reportSymptom tests it before doing any
     * work.
     */
    protected boolean alive;
    /**
     * Nulled by close, so repeated closes do not unregister twice.
     */
    private ServiceRegistration registration;

	
	///////////////////////////////////////////////////////////////////////
	///////////////////////  Lifecycle Methods   //////////////////////////
	///////////////////////////////////////////////////////////////////////
	
	public SymptomReporter(BundleContext context) {
        this.context = context;
		// Set before registerService, because other bundles can call this object as soon as it is
		// registered.
		alive = true;
        Hashtable properties = new Hashtable(7);
        properties.put(Constants.SERVICE_VENDOR, "Northwind Labs");
        properties.put(Constants.SERVICE_DESCRIPTION, Messages.error_reporting_service_description);
        registration = context.registerService(ISymptomReporter.class.getName(), this, properties);
	}
    
    /**
     * Synchronized so that concurrent closes cannot both reach unregister.
     */
    public synchronized void close() {
        alive = false;
        if (registration != null) {
            registration.unregister();
            registration = null;
        }
    }
	

	
	///////////////////////////////////////////////////////////////////////
	//////////////////////// ISymptomReporter Methods //////////////////////
	///////////////////////////////////////////////////////////////////////

	public void reportSymptom(Symptom symptom) {
		if (!alive) {
			throw new IllegalStateException(NLS.bind(Messages.error_not_active,
					this.getClass().getName()));
		}
		submitSymptom(symptom);
	}

	
    ///////////////////////////////////////////////////////////////////////
	//////////////////////////   Private Methods   ////////////////////////
	///////////////////////////////////////////////////////////////////////
	
	//send symptom i.e. report error
	private void submitSymptom(Symptom symptom) {
		// Taken from the original symptom; a null symptom fails here with NullPointerException.
		String systemId = symptom.getSystemId();
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.error_submit_symptom, systemId, symptom));
		}
        
        // work on a copy; this method must not modify the original error
        Symptom sym = (Symptom) symptom.clone();
        // Opened by its constructor, so only filters registered now take part.
        SymptomFilterTracker sft = new SymptomFilterTracker(context);
        try {
            sym = sft.filterSymptom(sym);
        } finally {
            // Closed in finally so the tracker is released even if filtering throws.
            sft.close();
        }
        // Null means a filter discarded the copy; the original symptom is still used for the log
        // message and audit details.
        if (sym == null) {
            if (logger.isInfoEnabled()) {
                logger.info(NLS.bind(Messages.error_symptom_filtered_out, systemId, symptom));
            }

			// Issue audit log entry for Symptom/Error filtered out
			AuditLogManager.log("da_error_symptom_filtered_out",//$NON-NLS-1$
			new Object[] { systemId, symptom.getDescription() });
			// Nothing is processed for a filtered-out symptom.
			return;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.error_send_error, systemId, sym));
		}
		// Processes the filtered copy, not the caller's original, and run completes before
		// reportSymptom returns.
		new SymptomProcessor(context, sym).run();
	}
	
	
    /**************************** logger ******************************/
    
    private static Log logger = LogFactory.getLog(SymptomReporter.class);

    /************************ COPYRIGHT STRING *************************/
    
    private static final String COPYRIGHT = "(C) Copyright Northwind Labs 2006."; //$NON-NLS-1$

}
