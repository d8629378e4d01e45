package com.ibm.esa.analyze.impl.eed;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataReporter;

import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

/**
 * Basic extended error data reporting class.
 * Submitted extended error data will be logged to the system logging facilty,
 * then filtered, and processed by any service 
 * implementing the IExtendedErrorDataHandler service interface.
 */
public class EEDReporter implements IExtendedErrorDataReporter {
	public static final String COPYRIGHT = "(C) Copyright Acme Systems 2006."; //$NON-NLS-1$
	
	private BundleContext context;
	private ServiceRegistration registration;
	private boolean alive;
	
	/**
	 * The reporter registers itself as a service inside the constructor, so other bundles can call
	 * it before construction has finished.
	 */
	public EEDReporter(BundleContext context) {
		this.context = context;
		this.alive = true;
		Hashtable<String, Object> p = new Hashtable<String, Object>(7);
		p.put(Constants.SERVICE_VENDOR, "Acme Systems"); //$NON-NLS-1$
		p.put(Constants.SERVICE_DESCRIPTION, Messages.eed_reporting_service_description);
		this.registration = context.registerService(IExtendedErrorDataReporter.class.getName(), this, p); 		
	}
	
	/**
	 * alive is cleared first, so any later report throws IllegalStateException. Registration is
	 * set to null after unregistering, so calling close again does nothing.
	 */
	public synchronized void close() {
		alive = false;
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}
	
	/*
	 * @see com.ibm.esa.eed.IExtendedErrorDataReporter#reportExtendedErrorData(com.ibm.esa.eed.ExtendedErrorData[])
	 */
	public void reportExtendedErrorData(ExtendedErrorData[] eedList) {
		checkAlive();
		// Only a null array is rejected here. Null entries inside the array fail later, when
		// getSystemId is called on them.
		if (eedList == null)
			throw new IllegalArgumentException(Messages.eed_null_eed_exception);

		// Log the extended error data for tracabilty / debugging
		
		if (logger.isLoggable(Level.FINE)) {
			for (ExtendedErrorData eed : eedList) {
				logger.fine(NLS.bind(Messages.eed_submit_eed, eed.getSystemId(), eed));
			}
			
		}
		
		// The processor runs synchronously on the caller's thread, so all filtering and handling
		// finish before this method returns. At FINE level each entry is logged here and again by
		// run().
		EEDProcessor proc = new EEDProcessor(this.context, eedList);
		proc.run();				
	}

	/*
	 * Ensures this object is still valid
	 */
	private void checkAlive() {
		if (!alive) 
			throw new IllegalStateException(Messages.eed_reporting_unregistered_exception);
	}

	private static final Logger logger = Logger.getLogger(EEDReporter.class.getName());	
}
