/*
 * Clones the submitted heartbeat, passes another clone through each registered IHeartbeatFilter
 * service in rank order, then gives the result to each IHeartbeatHandler service in the same
 * order. Filters are chained, so every filter receives whatever the previous one returned. A
 * FilteredOutException from a filter stops processing with a HeartbeatException, unless the
 * override system property is set, in which case that filter's rejection is ignored and the chain
 * goes on. Handler failures are logged and the remaining handlers still run.
 */
package com.ibm.esa.analyze.impl.heartbeat;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.analyze.impl.RankComparator;
import com.ibm.esa.heartbeat.Heartbeat;
import com.ibm.esa.heartbeat.HeartbeatException;
import com.ibm.esa.heartbeat.IHeartbeatFilter;
import com.ibm.esa.heartbeat.IHeartbeatHandler;
import com.ibm.esa.logging.LogFactory;
import com.ibm.esa.symptom.FilteredOutException;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * <p>This class processes a heartbeat submitted to a IHeartbeatReporter implementation.
 * The processor filters and handles the heartbeat.
 * </p>
 */
public class HeartbeatProcessor {
	public static final String COPYRIGHT = "(C) Copyright Acme Systems 2006."; //$NON-NLS-1$
	
	private BundleContext context;
	private Heartbeat heartbeat;
	private static final String PROPERTY_OVERRIDE_HEARTBEAT_FILTER = "com.ibm.esa.ignoreHeartbeatFilters";
	
	/**
	 * <p>Create a new heartbeat processor for the heartbeat.
	 * </p>
	 */
	public HeartbeatProcessor(BundleContext context, Heartbeat heartbeat) {
		this.context = context;
		// The processor keeps its own clone, so the caller's object is not the one handed to
		// filters.
		this.heartbeat = (Heartbeat) heartbeat.clone();	
		
	
		// The logger is static, so this resets the level for every instance each time a processor
		// is built.
		logger.setLevel(LogFactory.getJavaLogLevel());
	}
	
	/**
	 * <p>Run the processor on the heartbeat.
	 * </p>
	 */
	public void process() throws HeartbeatException {
		
		// Log the heartbeat for traceability / debugging
		
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(NLS.bind(Messages.heartbeat_submit_heartbeat, this.heartbeat));
		}
		
		Heartbeat hb = null;
		
		try {
			// Filters get a further clone, leaving this.heartbeat as submitted for the log lines
			// below.
			hb = filterHeartbeat((Heartbeat) heartbeat.clone());
		} catch (HeartbeatException e){
			 logger.info(e.getMessage());
			 logger.info(NLS.bind(Messages.heartbeat_heartbeat_filtered_out, this.heartbeat));
			// Rethrowing means no handler runs for a heartbeat a filter rejected.
			throw e;
		}
		logger.info("heartbeat will be handled.");
		handleHeartbeat(hb);
	}
	
	/*
	 * Filters the heartbeat with any registered filters.
	 */
	private Heartbeat filterHeartbeat(Heartbeat heartbeat) throws HeartbeatException {
		// Get the IHeartbeatFilter service references
		ServiceReference references[] = null; 
		try {
			// A null filter string asks for every service registered under the interface name.
			references = context.getServiceReferences(IHeartbeatFilter.class.getName(), null);  
		} catch (InvalidSyntaxException e) {
			logger.warning(e.getMessage());
		}
			
		// Iterate over all the heartbeat filters
		if (references != null && references.length != 0) {
			// Ascending rank decides which filter sees the heartbeat first, and so which output
			// feeds the next.
			Arrays.sort(references, RankComparator.ASCENDING);
			for (int i = 0; i < references.length; i++) {
				ServiceReference reference = references[i];
				IHeartbeatFilter service = (IHeartbeatFilter) context.getService(reference);
				if (service != null) try {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine(NLS.bind(Messages.heartbeat_filtering_heartbeat, reference.getProperty(Constants.SERVICE_PID), service.getClass().getName()));
					}
					try {
						// If this filter throws and the override applies, the heartbeat from the
						// previous filter carries on unchanged.
						heartbeat = service.filterHeartbeat(heartbeat);
						
						
					} catch (FilteredOutException e) {
						logger.warning(e.getMessage());
						if (this.overrideFilterException() == true){
							logger.info("Overriding heartbeat filter.");
						} else {
							// The enclosing finally still releases this filter's service before
							// the exception leaves the method.
							throw new HeartbeatException(e.getMessage()); 
						}
					}
					
				} finally {
					context.ungetService(reference);
				}
			}
		} else {
			if (logger.isLoggable(Level.FINE))	{
				logger.fine(Messages.heartbeat_no_heartbeat_filters);
			}
		}
		
		return heartbeat;

	}
	
	
	
	private boolean overrideFilterException(){
		boolean rc = false;
		// Only the presence of the property matters; any value, even an empty one, turns the
		// override on.
		String blockFilters = System.getProperty(PROPERTY_OVERRIDE_HEARTBEAT_FILTER);
		
		if (blockFilters != null){
			rc = true;
		}
		return rc;
	}

	/*
	 * Iterates over the registered heartbeat handlers and passes them the heartbeat.
	 */	
	private void handleHeartbeat(Heartbeat heartbeat) {

		// Get the IHeartbeatHandler service references
		ServiceReference references[] = null; 
		try {
			references = context.getServiceReferences(IHeartbeatHandler.class.getName(), null);  
		} catch (InvalidSyntaxException ignore) {
			// can safely be ignored (due to null filter)
		}
			
		// Iterate over all the heartbeat handlers
		if (references != null && references.length != 0) {
			Arrays.sort(references, RankComparator.ASCENDING);
			for (int i = 0; i < references.length; i++) {
				ServiceReference reference = references[i];
				IHeartbeatHandler service = (IHeartbeatHandler) context.getService(reference);
				if (service != null) {			
					try {
						if (logger.isLoggable(Level.FINE)) {
							logger.fine(NLS.bind(Messages.heartbeat_handling_heartbeat, reference.getProperty(Constants.SERVICE_PID), service.getClass().getName()));
						}
						try {
							service.handleHeartbeat(heartbeat);
						} catch (Exception e) {
							Object[] bindings = new Object[]{reference.getProperty(Constants.SERVICE_PID), service.getClass().getName(),e.getMessage()};
							logger.warning(NLS.bind(Messages.heartbeat_handling_heartbeat_error, bindings));
						}
					} finally {
						// Each service is released after one use and fetched again on the next
						// heartbeat.
						context.ungetService(reference);
					}	
				}
			}			
		} else {
			if (logger.isLoggable(Level.FINE))	{
				logger.fine(Messages.heartbeat_no_heartbeat_handlers);
			}
		}
	}
	
	private static Logger logger = Logger.getLogger(HeartbeatProcessor.class.getName());	
}
