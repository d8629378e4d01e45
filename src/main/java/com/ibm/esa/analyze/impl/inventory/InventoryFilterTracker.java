package com.ibm.esa.analyze.impl.inventory;

import com.ibm.esa.analyze.Messages;
import com.ibm.esa.analyze.inventory.IInventoryFilter;
import com.ibm.esa.inventory.Inventory;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * This class maintains a filter's lifecycle, and filters Inventory objects submitted by the reporter.
 * 
 * <p>
 * note: this class is not instantiated during bundle start.
 */
class InventoryFilterTracker extends ServiceTracker {
    static final long serialVersionUID = 10000L;// do NOT change this line!!!
    
	
	/********************************* Constructor ***************************************/

    
	public InventoryFilterTracker(BundleContext context) {
        // A null customizer means every IInventoryFilter service is tracked regardless of its
        // properties.
        super(context, IInventoryFilter.class.getName(), null);
        // The application creates one instance and should close it when done with the filter.
		open();
    }
    
	/********************************* Public methods ***************************************/


    public Inventory filterInventory(final Inventory inventory) {
        // Snapshot the registered filters, then run them one by one; each
        // filter's output becomes the next filter's input. A Throwable from a
        // misbehaving filter is logged and skipped so it cannot break the chain.
        ServiceReference[] services = getServiceReferences();
        // ServiceTracker returns null, not an empty array, when no filter is tracked. The
        // inventory then passes through unchanged.
        if (services == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Messages.inventory_no_inventory_filters);
            }
            return inventory;
        }
    	// sort the filters based on rank
        Arrays.sort(services, new Comparator() {
            public int compare(Object s0, Object s1) {
                return compareRank((ServiceReference) s0, (ServiceReference) s1);
            }
        });
        Inventory temp = inventory;
        // The loop stops as soon as a filter returns null. The inventory is then filtered out and
        // later filters never see it.
        for (int i = 0; temp != null && i < services.length; i++) {
            ServiceReference s = services[i];
            // A filter unregistered since the snapshot yields null here and is skipped.
            IInventoryFilter filter = (IInventoryFilter) getService(s);
            String name = null;
            if (filter != null) {
                name = getFilterPrintName(s, filter);
                if (logger.isDebugEnabled()) {
                    logger.debug(NLS.bind(Messages.inventory_filter_filtering_inventory, name));
                }
                try {
                    // If the filter throws, temp keeps the previous filter's output and the next
                    // filter receives that.
                    temp = filter.filterInventory(temp);
                } catch (Throwable t) {
                    logger.warn(NLS.bind(Messages.inventory_filter_inventory_error, name,
                        t));
                }
            }
        }
        return temp;
    }
    
    

    

	
	/********************************* Private methods ***************************************/
	
    //build printable filter name
    private static String getFilterPrintName(ServiceReference ref, IInventoryFilter filter) {
        // Name preference for log messages is service.pid, then service.description, then the
        // filter's class name. The casts assume these properties are Strings.
        String name = (String) ref.getProperty("service.pid");
        if (name == null) {
            name = (String) ref.getProperty("service.description");
            if (name == null) 
                name = filter.getClass().getName();
        }
        return name;
    }
	
    // Order by descending service.ranking, then by ascending service.id (older
    // registration first), so ties are resolved by registration order.
    private static int compareRank(ServiceReference s0, ServiceReference s1) {
        Object r0 = s0.getProperty(Constants.SERVICE_RANKING);
        // A missing or non-Integer ranking counts as 0, the OSGi default. For example, ranking 5
        // sorts before an unranked filter.
        int i0 = (r0 instanceof Integer) ? ((Integer) r0).intValue() : 0;
        Object r1 = s1.getProperty(Constants.SERVICE_RANKING);
        int i1 = (r1 instanceof Integer) ? ((Integer) r1).intValue() : 0;
        if (i0 > i1) return -1; 
        if (i1 > i0) return 1;
        // The framework sets service.id as a Long on every registered service, so these casts hold
        // for tracked references.
        long id0 = ((Long) s0.getProperty(Constants.SERVICE_ID)).longValue();
        long id1 = ((Long) s1.getProperty(Constants.SERVICE_ID)).longValue();
        if (id0 < id1) return -1;
        return 1;
    }
    
    /**************************** logger ******************************/
    
    private static Log logger = LogFactory.getLog(InventoryFilterTracker.class);
    
    /************************ COPYRIGHT STRING *************************/
    
    private static final String COPYRIGHT = "(C) Copyright Northwind Labs 2006."; //$NON-NLS-1$
}
