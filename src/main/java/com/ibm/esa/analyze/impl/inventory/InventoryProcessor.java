/*
 * Runs one submitted inventory through every registered IInventoryFilter service and then, if it
 * survives, through every registered IInventoryHandler service, as a Runnable. The constructor
 * stores a clone, and run passes a second clone to filterInventory. A null result leads to an INFO
 * message and an audit entry; any other result goes to handleInventory. Both stages look services
 * up from the bundle context at run time, sort the references with RankComparator.ASCENDING, and
 * release each service after use. The static logger is shared by all instances.
 */
package com.ibm.esa.analyze.impl.inventory;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.analyze.impl.RankComparator;
import com.ibm.esa.audit.AuditLogManager;
import com.ibm.esa.inventory.IInventoryFilter;
import com.ibm.esa.inventory.IInventoryHandler;
import com.ibm.esa.inventory.Inventory;
import com.ibm.esa.logging.LogFactory;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * Passes inventory to the registered filters and handlers
 */
public class InventoryProcessor implements Runnable {

    @SuppressWarnings("hiding")
	static final long serialVersionUID = 10000L;

    /**
     * Bundle context used to look up the filters and handlers
     */
    private BundleContext context;
    private InventoryReporter reporter;
    private Inventory inventory;

    /**
     * Creates an Inventory processor that will send input to each
     * filter and then to each input handler.
     * @param context the Bundle that will be used to get the filter and
     * handlers
     * @param inventory the submitted inventory 
     */
    public InventoryProcessor(BundleContext context, Inventory inventory) {
    	// The logger is static, so each new processor resets the level for every instance to
    	// whatever LogFactory reports at that moment.
    	logger.setLevel(LogFactory.getJavaLogLevel());
        this.context = context;
        // Stores the result of clone(), not the argument itself; a null argument throws
        // NullPointerException here.
        this.inventory = (Inventory)inventory.clone();
    }

    /** 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        if (logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE,
                    NLS.bind(Messages.inventory_submit_inventory,
                             inventory.getSystemId(),
                             inventory));
        }

        // Filters receive a fresh clone, so the stored field is still the object named in the
        // filtered-out log and audit entries below, whatever the filters return.
        Inventory inv = filterInventory((Inventory)inventory.clone());

        // Null means some filter dropped the inventory; handlers are then not called at all.
        if (inv == null) {

            if (logger.isLoggable(Level.INFO)) {
                logger.info(NLS.bind(Messages.inventory_inventory_filtered_out,
                                     inventory.getSystemId(),
                                     inventory));
            }
            
            // The audit entry records only the system id and data type, not the whole inventory as
            // the log message does.
            AuditLogManager.log("da_inventory_inventory_filtered_out", new Object[]{inventory.getSystemId(), inventory.getDataType()});

        } else
            handleInventory(inv);

    }

    /**
     * Filter the inventory
     */
    private Inventory filterInventory(Inventory inventory) {

        ServiceReference[] references = null;

        try
        {
            // A null filter string asks for all services registered under the interface name. The
            // result is null when there are none, which the next check treats like an empty array.
            references = context.
                getServiceReferences(IInventoryFilter.class.getName(), null);
        }
        catch(InvalidSyntaxException e) {}

        if (references == null || references.length == 0) {
            if (logger.isLoggable(Level.FINE)) {
                logger.
                    log(Level.FINE, Messages.inventory_no_inventory_filters);
            }
        } else {

            // Filters run in the order RankComparator.ASCENDING gives.
            Arrays.sort(references, RankComparator.ASCENDING);

            // The loop ends early once a filter returns null, so later filters never see a dropped
            // inventory.
            for (int i = 0;
                 i < references.length && inventory != null;
                 i++) {

                ServiceReference reference = references[i];

                IInventoryFilter service = (IInventoryFilter)
                    context.getService(reference);

                // getService returns null when the service has gone away since the lookup; that
                // reference is then skipped without an unget.
                if (service != null) {
                    try {

                        if (logger.isLoggable(Level.FINE)) {
                            logger.log(Level.FINE,
                                       NLS.bind(Messages.inventory_filtering_inventory,
                                                reference.getProperty("service.pid"),
                                                service.getClass().getName()));
                        }

                        try {
                            // Each filter gets the previous filter's output. If it throws, the
                            // inventory keeps its prior value and passes unchanged to the next
                            // filter.
                            inventory = service.filterInventory(inventory);
                        } catch(Throwable t) {
                            Object[] bindings = { reference.getProperty("service.pid"),
                                                  service.getClass().getName(),
                                                  t };
                            logger.log(Level.WARNING,
                                       NLS.bind(Messages.inventory_filtering_inventory_error,
                                                bindings));
                        }

                    } finally {
                        // Releases the service obtained above whether the filter returned or
                        // threw, balancing each successful getService.
                        context.ungetService(reference);
                    }
                }
            }
        }

        return inventory;
    }


    /**
     * Send the inventory to each handlers
     */
    private void handleInventory(Inventory inventory) {

        ServiceReference[] references = null;

        try {
            references =
                context.getServiceReferences(IInventoryHandler.class.getName(),
                                             null);
        } catch(InvalidSyntaxException e) { /* shouldn't happen */ }

        if (references == null || references.length == 0) {

            if (logger.isLoggable(Level.FINE)) {
                logger.
                    log(Level.FINE, Messages.inventory_no_inventory_handlers);
            }

        } else {

            Arrays.sort(references, RankComparator.ASCENDING);

            // Unlike the filter loop, there is no early stop. Every handler receives the same
            // inventory object, and a handler that throws only causes a warning before the next
            // one runs.
            for (int i = 0; i < references.length; i++) {

                ServiceReference reference = references[i];

                IInventoryHandler service = (IInventoryHandler)
                    context.getService(reference);

                if (service != null) {
                    try {

                        if (logger.isLoggable(Level.FINE)) {
                            logger.log(Level.FINE,
                                       NLS.bind(Messages.inventory_handling_inventory,
                                                reference.getProperty("service.pid"),
                                                service.getClass().getName()));
                        }

                        try {

                            service.handleInventory(inventory);

                        } catch(Throwable t) {

                            Object[] bindings = { reference.getProperty("service.pid"),
                                                  service.getClass().getName(),
                                                  t };
                            logger.log(Level.WARNING,
                                       NLS.bind(Messages.inventory_handling_inventory_error,
                                                bindings));
                        }

                    } finally {
                        context.ungetService(reference);
                    }
                }
            }
        }
    }

    /**
     * This class's logger
     */
    public static final Logger logger =
        Logger.getLogger(InventoryProcessor.class.getName());

    private static final String COPYRIGHT =
        "(C) Copyright Sample Vendor 2006."; //$NON-NLS-1$


}
