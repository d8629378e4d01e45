/*
 * Forwards five kinds of submission (heartbeat, inventory, symptom, license request and extended
 * error data) to whichever IIBMCommunicator OSGi service the tracker currently holds. The tracker
 * is opened in the constructor, so it follows registrations from creation onward. Each method
 * looks the service up afresh on every call, so a communicator that appears, disappears or is
 * replaced between calls is picked up. When none is available, the method logs an error naming the
 * payload and returns null instead of throwing, so callers must treat a null response as not sent.
 */
package com.ibm.esa.analyze.impl.comm;

import com.ibm.esa.analyze.comm.IBMCommunicatorResponse;
import com.ibm.esa.analyze.comm.IIBMCommunicator;
import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.heartbeat.Heartbeat;
import com.ibm.esa.inventory.Inventory;
import com.ibm.esa.license.LicenseKeyContent;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.symptom.Symptom;

import java.util.Arrays;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Tracker for communicators
 * <p>
 */
public class IBMCommunicatorTracker extends ServiceTracker implements IIBMCommunicator {
	static final long serialVersionUID = 10000L;// do NOT change this line!!!
    // Created by CommunicationHandler for each submission,
    // tracks whatever IIBMCommunicator service is currently registered, so
    // submissions made before the service appears are logged rather than thrown.
	public IBMCommunicatorTracker(BundleContext context) {
        // A null customizer means the tracker keeps the service objects itself, and matching is by
        // interface name alone with no extra filter.
        super(context,IIBMCommunicator.class.getName(),null);
		// Opening here comes before any submit call can run; an unopened tracker returns null from
		// getService, so every submission would be logged as unavailable.
		open();
    }
	
    /**
     * ServiceTracker.getService picks the tracked service with the highest service.ranking, then
     * the lowest service.id, so the same choice applies to every submit method.
     */
    public IBMCommunicatorResponse submitHeartbeat(Heartbeat heartbeat) {
        IIBMCommunicator communicator = (IIBMCommunicator) getService();
        if (communicator == null) {
            logger.error(NLS.bind(Messages.ibmcomm_heartbeat_unavailable, heartbeat));
            return null;
        }
        return communicator.submitHeartbeat(heartbeat);
    }
    
    /**
     * Same lookup-or-log pattern as submitHeartbeat; the inventory object is only formatted into
     * the message when no communicator exists.
     */
    public IBMCommunicatorResponse submitInventory(Inventory inventory) {
        IIBMCommunicator communicator = (IIBMCommunicator) getService();
        if (communicator == null) {
            logger.error(NLS.bind(Messages.ibmcomm_inventory_unavailable, inventory));
            return null;
        }
        return communicator.submitInventory(inventory);
    }
    
    /**
     * Same pattern for symptoms: the result is null both when no service is tracked and when the
     * communicator itself returns null.
     */
    public IBMCommunicatorResponse submitSymptom(Symptom symptom) {
        IIBMCommunicator communicator = (IIBMCommunicator) getService();
        if (communicator == null) {
            logger.error(NLS.bind(Messages.ibmcomm_symptom_unavailable, symptom));
            return null;
        }
        return communicator.submitSymptom(symptom);
    }
    
    public IBMCommunicatorResponse submitLicenseRequest(LicenseKeyContent keyContent) {
        IIBMCommunicator communicator = (IIBMCommunicator) getService();
        if (communicator == null) {
            logger.error(NLS.bind(Messages.ibmcomm_license_unavailable, keyContent));
            return null;
        }
        return communicator.submitLicenseRequest(keyContent);
    }
    
    /**
     * Arrays.asList is used only in the log message, so the array's elements are printed instead
     * of the array's identity.
     */
    public IBMCommunicatorResponse submitExtendedErrorData(ExtendedErrorData[] eedList) {
        IIBMCommunicator communicator = (IIBMCommunicator) getService();
        if (communicator == null) {
            logger.error(NLS.bind(Messages.ibmcomm_eed_unavailable, Arrays.asList(eedList)));
            return null;
        }
        return communicator.submitExtendedErrorData(eedList);
    }
    
    ///////////////////////////////////////////////////////////////////////
    /////////////////////////   Instance Data   ///////////////////////////
    ///////////////////////////////////////////////////////////////////////
    
    
    /**************************** logger ******************************/
    
    private static Log logger = LogFactory.getLog(IIBMCommunicator.class);
    

    /************************ COPYRIGHT STRING *************************/
    
    private static final String COPYRIGHT = "(C) Copyright Northwind Labs 2006."; //$NON-NLS-1$ 

    
}
