/*
 * Receives symptoms, inventory, license requests, heartbeats and extended error data as an OSGi
 * handler service and forwards each to the IBM communicator. The constructor registers this one
 * object under five handler interfaces. Every handle method then opens a new
 * IBMCommunicatorTracker, submits, closes the tracker in a finally block, and logs the response's
 * return code. Once close clears the alive flag and unregisters, checkAlive makes the symptom,
 * inventory, license and heartbeat methods throw IllegalStateException. Only handleHeartbeat turns
 * a non-OK return code into an exception; the others just log it.
 */
package com.ibm.esa.analyze.impl.comm;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.analyze.comm.IBMCommunicatorResponse;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataHandler;
import com.ibm.esa.heartbeat.Heartbeat;
import com.ibm.esa.heartbeat.IHeartbeatHandler;
import com.ibm.esa.inventory.IInventoryHandler;
import com.ibm.esa.inventory.Inventory;
import com.ibm.esa.license.ILicenseHandler;
import com.ibm.esa.license.LicenseKeyContent;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.symptom.ISymptomHandler;
import com.ibm.esa.symptom.Symptom;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * A component that will submit ESA data to an IBM server
 * using the IBM communicator service.
 */
public class CommunicationHandler implements ILicenseHandler, ISymptomHandler,
        IInventoryHandler, IHeartbeatHandler, IExtendedErrorDataHandler {
    /**
     * The copyright string.
     */
    private static final String COPYRIGHT = 
        "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

    /**
     * Symptom property key; a Boolean true stored under it makes handleSymptom skip that symptom
     * entirely.
     */
    private static final String FORCE_EED = "FORCE_EED";
    
    /**
     * Constructor
     */
    public CommunicationHandler(BundleContext context) {
        this.context = context;
        // The logger is static, so each construction resets the level shared by every instance of
        // this class.
        logger.setLevel(LogFactory.getJavaLogLevel());
        // Set before registering, since the framework can deliver data to the handle methods as
        // soon as registerService returns.
        this.alive = true;
    
        // register
        Hashtable<String, Object> p = new Hashtable<String, Object>(2);
        // OSGi takes service properties as a Dictionary, hence the Hashtable sized for these two
        // entries.
        p.put("service.vendor", "IBM");
        p.put("service.description", Messages.ibmcomm_handler_service_description);
        this.registration = context.registerService(new String[] {
                ILicenseHandler.class.getName(),
                ISymptomHandler.class.getName(),
                IExtendedErrorDataHandler.class.getName(),
                IInventoryHandler.class.getName(),
                IHeartbeatHandler.class.getName() }, this, p); 
    }

	/**
	 * Clearing alive first makes any later checked handle call fail; nulling the registration lets
	 * a second close return without unregistering again.
	 */
	public synchronized void close() {
        this.alive = false;
        if (this.registration != null) {
            this.registration.unregister();
            this.registration = null;
        }
	}

	/* (non-Javadoc)
	 * @see com.ibm.esa.symptom.ISymptomHandler#handleSymptom(com.ibm.esa.symptom.Symptom)
	 */
    @Override
    public void handleSymptom(Symptom symptom) {
    	// do not forward any symptoms that are to be uploaded only as EED
    	if ((symptom.getProperties().get(FORCE_EED) == null) ||
    			(!((Boolean) symptom.getProperties().get(FORCE_EED)).booleanValue())) {
    		
	        // Reached only when FORCE_EED is absent or false; when present, its value must be a
	        // Boolean or the cast above fails. A skipped symptom is neither checked for liveness
	        // nor logged.
	        this.checkAlive();
	        String systemId = symptom.getSystemId();
	        if (logger.isLoggable(Level.FINE)) {
	            logger.fine(NLS.bind(Messages.ibmcomm_handler_submit_symptom,
	                systemId, symptom));
	        }
	
	        // A fresh tracker per call, closed in finally even when submitSymptom throws. That
	        // exception still propagates, and the result logging below is skipped.
	        IBMCommunicatorTracker comm = new IBMCommunicatorTracker(context);
	        IBMCommunicatorResponse resp = null;
	        try {
	            resp = comm.submitSymptom(symptom);
	        } finally {
	            comm.close();
	        }
	
	        // A null response counts as UNKNOWN, so it is logged as a failure with that code.
	        int rc = IBMCommunicatorResponse.UNKNOWN;
	        if (resp != null) {
	            rc = resp.getReturnCode();
	        }
	        if (rc == IBMCommunicatorResponse.OK) {
	            if (logger.isLoggable(Level.FINE)) {
	                logger.fine(NLS.bind(
	                        Messages.ibmcomm_handler_submit_symptom_success,
	                        systemId));
	            }
	        } else {
	           // A failure is logged at WARNING whatever the FINE setting, with the system id and
	           // return code, and the method still returns normally.
	           logger.warning(
	                    NLS.bind(
	                            Messages.ibmcomm_handler_submit_symptom_failed,
	                            systemId,
	                            new Integer(rc)
	                            ));
	        }
        }
    }

    /* (non-Javadoc)
	 * @see com.ibm.esa.inventory.IInventoryHandler#handleInventory(com.ibm.esa.inventory.Inventory)
	 */
	@Override
	public void handleInventory(Inventory inventory) {
        // Same submit-and-log flow as handleSymptom, without the FORCE_EED filter.
        this.checkAlive();
        String systemId = inventory.getSystemId();
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(NLS.bind(Messages.ibmcomm_handler_submit_inventory,
                systemId, inventory));
        }
        
        IBMCommunicatorTracker comm = new IBMCommunicatorTracker(context);
        IBMCommunicatorResponse resp = null;
        try {
            resp = comm.submitInventory(inventory);
        } finally {
            comm.close();
        }
        
        int rc = IBMCommunicatorResponse.UNKNOWN;
        if (resp != null) {
            rc = resp.getReturnCode();
        }
        if (rc == IBMCommunicatorResponse.OK) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(NLS.bind(Messages.ibmcomm_handler_submit_inventory_success,
                        systemId));
            }
        } else {
           logger.warning(
                    NLS.bind(
                            Messages.ibmcomm_handler_submit_inventory_failed,
                            systemId,
                            new Integer(rc)
                            ));
        }
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.esa.license.ILicenseHandler#handleLicense(com.ibm.esa.license.LicenseKeyContent)
	 */
    public void handleLicense(LicenseKeyContent keyContent) {
        this.checkAlive();
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(NLS.bind(Messages.ibmcomm_handler_submit_license,
                keyContent));
        }

        IBMCommunicatorTracker comm = new IBMCommunicatorTracker(context);
        IBMCommunicatorResponse resp = null;
        try {
            resp = comm.submitLicenseRequest(keyContent);
        } finally {
          comm.close();
        }
        
        int rc = IBMCommunicatorResponse.UNKNOWN;
        if (resp != null) {
            rc = resp.getReturnCode();
        }
        if (rc == IBMCommunicatorResponse.OK) {
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(NLS.bind(Messages.ibmcomm_handler_submit_license_success,
                        keyContent));
            }
        } else {
           // This failure text takes the return code before the key content, unlike the symptom
           // and inventory failures.
           String message = NLS.bind(
                    Messages.ibmcomm_handler_submit_license_failed,
                    new Integer(rc),
                    keyContent
                    );
           logger.warning(message);
        }
    }
    
	/* (non-Javadoc)
	 * @see com.ibm.esa.heartbeat.IHeartbeatHandler#handleHeartbeat(com.ibm.esa.heartbeat.Heartbeat)
	 */
	@Override
	public void handleHeartbeat(Heartbeat heartbeat) throws Exception {
        this.checkAlive();
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(NLS.bind(Messages.ibmcomm_handler_submit_heartbeat,
				heartbeat));
		}

		IBMCommunicatorTracker comm = new IBMCommunicatorTracker(context);
		IBMCommunicatorResponse resp = null;
		try {
			resp = comm.submitHeartbeat(heartbeat);
		} finally {
			comm.close();
		}

		int rc = IBMCommunicatorResponse.UNKNOWN;
		if (resp != null) {
			rc = resp.getReturnCode();
		}
		if (rc == IBMCommunicatorResponse.OK) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(NLS.bind(
					Messages.ibmcomm_handler_submit_heartbeat_success,
					heartbeat));
			}
		} else {
			String message = NLS.bind(
				Messages.ibmcomm_handler_submit_heartbeat_failed,
				new Integer(rc),
				heartbeat);
			logger.warning(message);
			// Unlike the other handlers, a non-OK code is thrown back to the caller, carrying the
			// same text that was just logged.
			throw new Exception(message);
		}
	}

	/**
	 * @see com.ibm.esa.eed.IExtendedErrorDataHandler#handleExtendedErrorData(com.ibm.esa.eed.ExtendedErrorData[])
	 */
	@Override
	public void handleExtendedErrorData(ExtendedErrorData[] eedList) {
		// Only the FINE logging loops over the array. The whole array goes to the communicator in
		// one submission, and one return code covers every item in it.
		if (logger.isLoggable(Level.FINE)) {
			for (ExtendedErrorData eed : eedList) {
				logger.fine(NLS.bind(Messages.ibmcomm_handler_submit_eed, 
						eed.getSystemId(), 
						eed));
			}
		}
		IBMCommunicatorTracker comm = new IBMCommunicatorTracker(context);
		IBMCommunicatorResponse resp = null;
		try {
			resp = comm.submitExtendedErrorData(eedList);
		} finally {
			comm.close();
		}
		
		int rc = IBMCommunicatorResponse.UNKNOWN;
		if (resp != null) {
			rc = resp.getReturnCode();
		}
		// Success is logged at INFO, one line per item, and a failure gives one WARNING per item
		// with the shared return code. An empty array logs nothing but is still submitted.
		if (rc == IBMCommunicatorResponse.OK) {
			if (logger.isLoggable(Level.INFO)) {
				for (ExtendedErrorData eed : eedList) {
					logger.info(NLS.bind(Messages.ibmcomm_handler_submit_eed_success, 
							eed.getSystemId()));
				}
			}
		} else {
			for (ExtendedErrorData eed : eedList) {
				logger.warning(NLS.bind(Messages.ibmcomm_handler_submit_eed_failed,
						eed.getSystemId(),
						new Integer(rc)));
			}
		}
		
	}

	/**
	 * Checks that the handler is still alive and throws an
	 * IllegalStateException if it is not.
	 */
	private void checkAlive() {
		// Throws with the unregistered text once close has run; nothing sets the flag back to
		// true.
		if (!this.alive) {
			throw new IllegalStateException(Messages.ibmcomm_handler_unregistered_exception);
		}
	}
	
	private static Logger logger = Logger.getLogger(
	        CommunicationHandler.class.getName());
    
	/** The field to keep track of whether or not this handler is alive */
	private boolean alive;

    /**
     * Set by the constructor and cleared by close; null means the service has already been
     * unregistered.
     */
    private ServiceRegistration registration;
    
    /**
     * Kept so each submission can open its own tracker on this context.
     */
    private BundleContext context;
}
