/*
 * Tracks every registered ISymptomFilter service. filterSymptom runs a symptom through the filters
 * in rank order, passing each filter's output to the next; a null result ends the chain and is
 * returned. A Throwable from a filter is logged as a warning, and the symptom from before that
 * filter moves on to the next one. show prints the same ordered list of references. Both
 * constructors open the tracker, and the owner must close it; SymptomReporter creates one for each
 * symptom and closes it in a finally block.
 */
package com.ibm.esa.analyze.impl.symptom;

import com.ibm.esa.analyze.Messages;
import com.ibm.esa.analyze.symptom.ISymptomFilter;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.symptom.Symptom;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * This class maintains a filter's lifecycle, and filters Symptom objects submitted by the reporter.
 * 
 * <p>
 */
public class SymptomFilterTracker extends ServiceTracker {
    static final long serialVersionUID = 10000L;// do NOT change this line!!!
     
	/********************************* Constructor ***************************************/
	
    
    public SymptomFilterTracker(BundleContext context) {
        super(context, ISymptomFilter.class.getName(), null);
		open();
    }

    /**
     * Takes the activator's current context, which the activator's stop sets to null, so this
     * constructor expects a started activator.
     */
    public SymptomFilterTracker(SymptomActivator activator) {
        super(activator.context, ISymptomFilter.class.getName(), null);
		open();
    }
    
	/********************************* Public methods ***************************************/

    /*
     * Returns filtered Symptom object or <code>null</code> 
     */
    public Symptom filterSymptom(final Symptom symptom) {
        // ServiceTracker returns null, not an empty array, when nothing is tracked; the input is
        // then returned unchanged as the same object.
        ServiceReference[] services = getServiceReferences();
        if (services == null) {
            if (logger.isDebugEnabled()) {
                logger.debug(Messages.error_no_symptom_filters);
            }
            return symptom;
        }
        // Example: references with ranking 5 and id 12, ranking 5 and id 7, and no ranking with id
        // 3 are visited in the order id 7, id 12, id 3.
        Arrays.sort(services, new Comparator() {
            public int compare(Object s0, Object s1) {
                return compareRank((ServiceReference) s0, (ServiceReference) s1);
            }
        });
        Symptom temp = symptom;
        //loop through all the filter and filter symptom, and filtered symptom is feed to the next filter
        for (int i = 0; temp != null && i < services.length; i++) {
            ServiceReference s = services[i];
            // The reference was taken as a snapshot, so the service may have gone away since; a
            // null result skips that filter.
            ISymptomFilter filter = (ISymptomFilter) getService(s);
            String name = null;
            if (filter != null) {
                name = getFilterPrintName(s, filter);
                if (logger.isDebugEnabled()) {
                    logger.debug(NLS.bind(Messages.error_filter_filtering_symptom, name));
                }
                try {
                    // If the filter throws, temp keeps its previous value, because the assignment
                    // never completes.
                    temp = filter.filterSymptom(temp);
                } catch (Throwable t) {
                    logger.warn(NLS.bind(Messages.error_filter_symptom_error, name, t));
                }
            }
        }
        return temp;
    }	


	/**
	 * Lists the tracked filter references in the same order that filterSymptom applies them, or a
	 * single message when none are tracked.
	 */
	public void show(final PrintWriter pw) {
        ServiceReference[] services = getServiceReferences();
        // Unlike filterSymptom, this also treats an empty array as no filters.
        if (services == null || services.length == 0) {
            pw.println(Messages.error_no_symptom_filters);
            return;
        }

        // List services by rank
        Arrays.sort(services, new Comparator() {
            public int compare(Object s0, Object s1) {
                return compareRank((ServiceReference) s0, (ServiceReference) s1);
            }
        });
        for (int i = 0; i < services.length; i++) {
            ServiceReference service = services[i];
            // Numbering starts at 1, each line is indented by a tab, and the ServiceReference's
            // own toString follows.
            pw.print("\t" + (i + 1) + ". ");
            pw.println(service);
        }
    }

		
	/********************************* Private methods ***************************************/
	
    //build printable filter name
    private static String getFilterPrintName(ServiceReference ref, ISymptomFilter filter) {
        // The name comes from the persistent id if present, else the description, else the
        // filter's class name.
        String name = (String) ref.getProperty(Constants.SERVICE_PID);
        if (name == null) {
            name = (String) ref.getProperty(Constants.SERVICE_DESCRIPTION);
            if (name == null) 
                name = filter.getClass().getName();
        }
        return name;
    }
	
	//tie breaking rule for ranking: 1) rank comparison 2) rule with smaller service id
    private static int compareRank(ServiceReference s0, ServiceReference s1) {
        Object r0 = s0.getProperty(Constants.SERVICE_RANKING);
        // A missing ranking, or one that is not an Integer, counts as 0, the framework's default
        // ranking.
        int i0 = (r0 instanceof Integer) ? ((Integer) r0).intValue() : 0;
        Object r1 = s1.getProperty(Constants.SERVICE_RANKING);
        int i1 = (r1 instanceof Integer) ? ((Integer) r1).intValue() : 0;
        // Returning -1 for the higher rank puts higher-ranked filters first.
        if (i0 > i1) return -1; 
        if (i1 > i0) return 1;
        // The framework sets service.id as a Long on every registration, so these casts hold for
        // framework-made references.
        long id0 = ((Long) s0.getProperty(Constants.SERVICE_ID)).longValue();
        long id1 = ((Long) s1.getProperty(Constants.SERVICE_ID)).longValue();
        if (id0 < id1) return -1;
        // Ids are unique per registration, so reaching here with equal ids means the same
        // reference was compared with itself.
        return 1;
    }
    
    /**************************** logger ******************************/
    
    private static Log logger = LogFactory.getLog(SymptomFilterTracker.class);
    
    /************************ COPYRIGHT STRING *************************/
    
    private static final String COPYRIGHT = "(C) Copyright Northwind Labs 2006."; //$NON-NLS-1$
	
}
