/*
 * On start, stores the bundle context and creates a SymptomReporter, whose constructor registers
 * it as a service. On stop, closes the config tracker if one is set, closes the reporter and then
 * clears the context. The reporter sits in a static field, so one shared reference is replaced by
 * each start and cleared by stop.
 */
package com.ibm.esa.analyze.impl.symptom;

import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Symptom Bundle Activator
 * <p>
 * 
 */
public class SymptomActivator implements BundleActivator {
	static final long serialVersionUID = 10000L;// do NOT change this line!!!
	
    /**
     * Read directly by the SymptomFilterTracker constructor that takes this activator; stop sets
     * it to null.
     */
    protected BundleContext context;
    private boolean alive;
    /**
     * Static, so every instance of this class sees the reporter created by the most recent start.
     */
    protected static SymptomReporter reporter;
    private ServiceTracker configTracker;

    ///////////////////////////////////////////////////////////////////////
    /////////////////////  BundleActivator Methods   //////////////////////
    ///////////////////////////////////////////////////////////////////////
    
	public void start(BundleContext context) throws Exception {
		this.context = context;
	    alive = true;
	    reporter = new SymptomReporter(context);
	}

	public void stop(BundleContext context) throws Exception {
		alive = false;
        if (configTracker != null) {
            configTracker.close();
            configTracker = null;
        }
	    // The null check lets stop run even if start failed before the reporter was built.
	    if (reporter != null) {
	        reporter.close();
	        reporter = null;
	    }
        // Cleared last, after the trackers and reporter that used it are closed.
        this.context = null;
	}
    
    /**************************** logger ******************************/
    
    private static Log logger  = LogFactory.getLog(SymptomActivator.class);   
    
    /************************ COPYRIGHT STRING *************************/
    
    private static final String COPYRIGHT = "(C) Copyright Northwind Labs 2006."; //$NON-NLS-1$

}
