package com.ibm.esa.analyze.impl.eed;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.analyze.impl.RankComparator;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataFilter;
import com.ibm.esa.eed.IExtendedErrorDataHandler;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * <p>This class processes a extended error data submitted to a IExtendedErrorDataReporter implementation.
 * The processor filters and handles the extended error data.
 * </p>
 */
public class EEDProcessor implements Runnable {
	private static final String COPYRIGHT = "(C) Copyright Acme Systems 2006."; //$NON-NLS-1$
	
	private BundleContext context;
	private ExtendedErrorData[] eedList;
	
	public EEDProcessor(BundleContext context, ExtendedErrorData[] eedList) {
		this.context = context;
		this.eedList = eedList;
	}

	/*
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		
		// Log the extended error data for tracabilty / debugging
		
		if (logger.isLoggable(Level.FINE)) {
			// Every entry must be non-null, because getSystemId is called on each one here and in
			// the filtering loop.
			for (ExtendedErrorData eed : eedList) {
				logger.fine(NLS.bind(Messages.eed_submit_eed, eed.getSystemId(), eed));
			}
			
		}
		
		// Filter each extended error data.  Notice that _only_ a copy is presented to the filters.
		
		for (ExtendedErrorData eed : eedList) {
			// Each entry is cloned before filtering, so filters never change the caller's entries.
			// The warning logs the original entry, not the filtered copy.
			ExtendedErrorData data = filterExtendedErrorData((ExtendedErrorData) eed.clone());
			// A null result means some filter dropped the entry. Entries that survive go to the
			// handlers one at a time, as one-element arrays, so handlers never see the whole list
			// in one call.
			if (data == null) {
				logger.warning(NLS.bind(Messages.eed_eed_filtered_out, eed.getSystemId(), eed));
			} else {
				// Handle the extended error data that has been filtered.
				handleExtendedErrorData(new ExtendedErrorData[] {data});		
			}
		}
	}
	
	/*
	 * Filters the errorData with any registered eed filters.
	 */
	private ExtendedErrorData filterExtendedErrorData(ExtendedErrorData eed) {

		// Get the IExtendedErrorDataFilter service references
		ServiceReference references[] = null; 
		try {
			references = context.getServiceReferences(IExtendedErrorDataFilter.class.getName(), null);  
		} catch (InvalidSyntaxException ignore) {
			// can safely be ignored (due to null filter)
		}
			
		// Iterate over all the extended error data filters
		if (references != null && references.length != 0) {
			// Filters run in the order given by RankComparator.ASCENDING.
			Arrays.sort(references, RankComparator.ASCENDING);
			// The chain stops as soon as a filter returns null, and later filters are not called.
			// If a filter throws, eed keeps the value from before that filter and the next filter
			// still runs.
			for (int i = 0; i < references.length && eed != null; i++) {
				ServiceReference reference = references[i];
				IExtendedErrorDataFilter service = (IExtendedErrorDataFilter) context.getService(reference);
				if (service != null) {			
					try {
						if (logger.isLoggable(Level.FINE)) {
							logger.fine(NLS.bind(Messages.eed_filtering_eed, reference.getProperty(Constants.SERVICE_PID), service.getClass().getName()));
						}
						try {
							eed = service.filterExtendedErrorData(eed);
						} catch (Throwable t) {
							Object[] bindings = new Object[]{reference.getProperty(Constants.SERVICE_PID), service.getClass().getName(), t};
							logger.warning(NLS.bind(Messages.eed_filtering_eed_error, bindings));
						}
					} finally {
						// The reference taken by getService is released even when the filter
						// throws. Catching Throwable means Errors are also logged and swallowed.
						context.ungetService(reference);
					}	
				}
			}
		} else {
			if (logger.isLoggable(Level.FINE))	{
				logger.fine(Messages.eed_no_eed_filters);
			}
		}
		return eed;
	}

	/*
	 * Iterates over the registered handlers and passes them the errorData.
	 */	
	private void handleExtendedErrorData(ExtendedErrorData[] eedList) {

		// Get the IExtendedErrorDataHandler service references
		ServiceReference references[] = null; 
		try {
			references = context.getServiceReferences(IExtendedErrorDataHandler.class.getName(), null);  
		} catch (InvalidSyntaxException ignore) {
			// can safely be ignored (due to null filter)
		}
			
		// Iterate over all the extended error data handlers
		if (references != null && references.length != 0) {
			Arrays.sort(references, RankComparator.ASCENDING);
			// All handlers get the same array. If one handler fails, the failure is logged and the
			// remaining handlers still run.
			for (int i = 0; i < references.length; i++) {
				ServiceReference reference = references[i];
				IExtendedErrorDataHandler service = (IExtendedErrorDataHandler) context.getService(reference);
				if (service != null) {			
					try {
						logger.info(NLS.bind(Messages.eed_handling_eed, reference.getProperty(Constants.SERVICE_PID), service.getClass().getName()));
						try {
							service.handleExtendedErrorData(eedList);
						} catch (Throwable t) {
							Object[] bindings = new Object[]{reference.getProperty(Constants.SERVICE_PID), service.getClass().getName(), t};
							logger.warning(NLS.bind(Messages.eed_handling_eed_error, bindings));
						}
					} finally {
						context.ungetService(reference);
					}	
				}
			}			
		} else {
			if (logger.isLoggable(Level.FINE))	{
				logger.fine(Messages.eed_no_eed_handlers);
			}
		}
	}
	
	private static final Logger logger = Logger.getLogger(EEDProcessor.class.getName());	
}
