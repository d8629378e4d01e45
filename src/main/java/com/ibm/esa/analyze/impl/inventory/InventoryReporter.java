/*
 * Registers itself as the IInventoryReporter service at construction and accepts inventories until
 * close is called; after that, reportInventory throws IllegalStateException. Each inventory is
 * cloned, and the clone is passed through an InventoryFilterTracker that is opened and closed for
 * that submission alone, so only filters registered at that moment apply. If the filters drop the
 * copy, the drop is logged and written to the audit log; otherwise the filtered copy goes to an
 * InventoryProcessor whose run is invoked on the calling thread.
 */
package com.ibm.esa.analyze.impl.inventory;

import com.ibm.esa.analyze.Messages;
import com.ibm.esa.analyze.inventory.IInventoryReporter;
import com.ibm.esa.audit.AuditLogManager;
import com.ibm.esa.inventory.Inventory;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Hashtable;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

/**
 * Inventory Implementation
 *  
 * <p>
 * 
 */
public class InventoryReporter implements IInventoryReporter {
	static final long serialVersionUID = 10000L;// do NOT change this line!!!
	/**
	 * Kept so that each submission can build its own filter tracker and processor from it.
	 */
	protected BundleContext context;
    /**
     * Cleared by close and checked at the start of reportInventory.
     */
    protected boolean alive;
    /**
     * Non-null from construction until the first close; nulling it there makes a second close do
     * nothing.
     */
    private ServiceRegistration registration;
    
	///////////////////////////////////////////////////////////////////////
	///////////////////////  Lifecycle Methods   //////////////////////////
	///////////////////////////////////////////////////////////////////////
	
	public InventoryReporter(BundleContext context) {
        this.context = context;
		// Set before registering, so a caller that obtains this service from the registry as soon
		// as registerService returns already passes checkAlive.
		alive = true;
        Hashtable properties = new Hashtable(7);
        properties.put(Constants.SERVICE_VENDOR, "Northwind Labs");
        properties.put(Constants.SERVICE_DESCRIPTION, Messages.inventory_reporting_service_description);
        // This object is visible to other bundles from here on, before the constructor returns.
        registration = context.registerService(IInventoryReporter.class.getName(), this, properties);
	}
    
    /**
     * Synchronized so that two concurrent closes cannot both call unregister on the same
     * registration.
     */
    public synchronized void close() {
        alive = false;
        if (registration != null) {
            registration.unregister();
            registration = null;
        }
    }

	///////////////////////////////////////////////////////////////////////
	///////////////////////  Service Methods    //////////////////////////
	///////////////////////////////////////////////////////////////////////

	
    public void reportInventory(Inventory inventory) {
        // Rejects the call before any cloning or filtering once close has run.
        checkAlive();
        submitInventory(inventory);
    }
    

	
    ///////////////////////////////////////////////////////////////////////
	//////////////////////////   Private Methods   ////////////////////////
	///////////////////////////////////////////////////////////////////////
	
	
	//send inventory
    private void submitInventory(Inventory inventory) {
        // Read from the original before cloning; a null inventory fails here with
        // NullPointerException.
        String systemId = inventory.getSystemId();
        if (logger.isDebugEnabled()) {
            logger.debug(NLS.bind(Messages.inventory_submit_inventory, systemId, inventory));
        }
        
        // work on a copy; this method must not modify the original inventory
        Inventory inv = (Inventory) inventory.clone();
        // Its constructor opens the tracker, so the registered filters are collected at this
        // point.
        InventoryFilterTracker ift = new InventoryFilterTracker(context);
        try {
            inv = ift.filterInventory(inv);
        } finally {
            // The finally block closes the tracker even if filtering throws, so no tracker stays
            // open between submissions.
            ift.close();
        }
        // Null means some filter dropped the inventory; the filter loop stops at the first null.
        if (inv == null) {
            logger.info(NLS.bind(Messages.inventory_inventory_filtered_out, systemId, inventory));

			// Issue audit log entry for Inventory filtered out
			AuditLogManager.log("da_inventory_inventory_filtered_out",//$NON-NLS-1$
			new Object[] { systemId, inventory.getDataType() });
			// Returning here means a filtered-out inventory never reaches the processor.
			return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(NLS.bind(Messages.inventory_send_inventory, systemId, inv));
        }
        // run is called directly, so processing completes on this thread before reportInventory
        // returns.
        new InventoryProcessor(context, inv).run();
    }

    /**
     * Shared guard used by reportInventory.
     */
    private void checkAlive() {
        if (!alive) {
            throw new IllegalStateException(Messages.inventory_reporting_unregistered_exception);
        }
    }
    
    
    /**************************** logger ******************************/
    
    private static Log logger = LogFactory.getLog(InventoryReporter.class);
    
    /************************ COPYRIGHT STRING *************************/
    
    private static final String COPYRIGHT = "(C) Copyright Northwind Labs 2006."; //$NON-NLS-1$
    
}
