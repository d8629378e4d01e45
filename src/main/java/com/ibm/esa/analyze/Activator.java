/*
 * Starts and stops two sub-activators as part of the OSGi bundle life cycle. start builds and
 * starts the symptom activator first, then the inventory one. stop shuts them down in the reverse
 * order and nulls each field, so a second stop call does nothing. Debug text for each step comes
 * from Messages.
 */
package com.ibm.esa.analyze;

import com.ibm.esa.analyze.impl.inventory.InventoryActivator;
import com.ibm.esa.analyze.impl.symptom.SymptomActivator;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle.
 */
public class Activator implements BundleActivator
{
    /*
     * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
     */
    public void start(BundleContext context) throws Exception
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(Messages.plugin_start_error_activator);
        }
        // If SymptomActivator.start throws here, the inventory activator is never created, and
        // stop must then cope with a null inventory field.
        symptom = new SymptomActivator();
        symptom.start(context);
        
        if (logger.isDebugEnabled())
        {
            logger.debug(Messages.plugin_start_inventory_activator);
        }
        inventory = new InventoryActivator();
        inventory.start(context);
    }

    /*
     * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
     */
    public void stop(BundleContext context) throws Exception
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(Messages.plugin_stop_inventory_activator);
        }
        // The null check lets stop run after a failed or partial start, or twice in a row, without
        // touching a missing activator.
        if (inventory != null)
        {
            inventory.stop(context);
            inventory = null;
        }
        
        if (logger.isDebugEnabled())
        {
            logger.debug(Messages.plugin_stop_error_activator);
        }
        if (symptom != null)
        {
            symptom.stop(context);
            symptom = null;
        }
    }
    
    /**
     * Error symptom activator.
     */
    private SymptomActivator symptom;
    
    /**
     * Inventory activator.
     */
    private InventoryActivator inventory;
    /**
     * Our logger.
     */
    private static Log logger = LogFactory.getLog(Activator.class);


}
