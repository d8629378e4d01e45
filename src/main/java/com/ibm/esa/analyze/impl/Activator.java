/*
 * Starts and stops this bundle's components in OSGi: start builds a console, a communication
 * handler, an EED handler, an EED admin and four reporters, each from the bundle context, and stop
 * closes whichever of them exist. The components live in instance fields that start fills and stop
 * closes and nulls. As a result, stop works after a partial start, and a second stop finds nothing
 * left to close. When a constructor fails, start calls stop itself and then rethrows the failure.
 */
package com.ibm.esa.analyze.impl;

import com.ibm.esa.analyze.impl.comm.CommunicationHandler;
import com.ibm.esa.analyze.impl.console.AnalyzeConsole;
import com.ibm.esa.analyze.impl.eed.EEDAdmin;
import com.ibm.esa.analyze.impl.eed.EEDHandler;
import com.ibm.esa.analyze.impl.eed.EEDReporter;
import com.ibm.esa.analyze.impl.heartbeat.HeartbeatReporter;
import com.ibm.esa.analyze.impl.inventory.InventoryReporter;
import com.ibm.esa.analyze.impl.symptom.SymptomReporter;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * <p>
 * Activator for the Analyze component of the ESA.</p>
 */
public class Activator implements BundleActivator
{
	/**
	 * Components are built in a fixed order, console first and heartbeat reporter last. A FINER
	 * message names each step before its constructor runs, so the last such message in a log shows
	 * which constructor failed.
	 */
	public void start(BundleContext context) throws Exception {
        Bundle b = context.getBundle();
		String sym_name = b.getSymbolicName();
		// The isLoggable guard keeps NLS.bind from formatting the message when FINER is off.
		if (logger.isLoggable(Level.FINER)) {
			logger.finer(NLS.bind(Messages.plugin_starting, sym_name));
		}
        try
        {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer(Messages.plugin_start_console);
			}
 			this.console = new AnalyzeConsole(context);

			if (logger.isLoggable(Level.FINER)) {
				logger.finer(Messages.plugin_start_ibmcomm_handler);
			}
            this.commHandler = new CommunicationHandler(context);

			if (logger.isLoggable(Level.FINER)) {
				logger.finer(Messages.plugin_start_eed_handler);
			}
            this.eedHandler = new EEDHandler(context);
            
			if (logger.isLoggable(Level.FINER)) {
				logger.finer(Messages.plugin_start_eed_admin);
			}
            this.eedAdmin = new EEDAdmin(context);
            
			if (logger.isLoggable(Level.FINER)) {
				logger.finer(Messages.plugin_start_symptom_reporter);
			}
			this.symptomReporter = new SymptomReporter(context);
            
			if (logger.isLoggable(Level.FINER)) {
				logger.finer(Messages.plugin_start_inventory_reporter);
			}
			this.inventoryReporter = new InventoryReporter(context);

			if (logger.isLoggable(Level.FINER)) {
				logger.finer(Messages.plugin_start_eed_reporter);
			}
			this.eedReporter = new EEDReporter(context);

			if (logger.isLoggable(Level.FINER)) {
				logger.finer(Messages.plugin_start_heartbeat_reporter);
			}
			this.heartbeatReporter = new HeartbeatReporter(context);

        }
        catch (Exception e)
        {
			// Cleans up the components already assigned before the failure; those not yet built
			// are still null and are skipped. Because stop catches and logs its own exceptions,
			// the original exception e is what the framework receives.
			stop(context);
            throw e;
        }
		if (logger.isLoggable(Level.FINER)) {
			logger.finer(NLS.bind(Messages.plugin_started, sym_name));
		}
	}

	public void stop(BundleContext context) throws Exception
	{
        Bundle b = context.getBundle();
		String sym_name = b.getSymbolicName();
		if (logger.isLoggable(Level.FINER)) {
			logger.finer(Messages.bind(Messages.plugin_stopping, sym_name));
		}
        
        // Closes the four reporters first, then the communication handler, EED handler and EED
        // admin, and the console last. One try block covers every close, so an exception from one
        // close skips the closes after it and is logged below at WARNING rather than thrown.
        try
        {
            // Each field is set to null after its close, so a repeated stop, or a stop after a
            // failed start, does not close the same component twice.
            if (this.heartbeatReporter != null)
            {
				this.heartbeatReporter.close();
				this.heartbeatReporter = null;
            }
            
			if (this.eedReporter != null)
			{
				this.eedReporter.close();
				this.eedReporter = null;
			}

            if (this.inventoryReporter != null)
            {
                this.inventoryReporter.close();
                this.inventoryReporter = null;
            }

            if (this.symptomReporter != null)
            {
                this.symptomReporter.close();
                this.symptomReporter = null;
            }
            
            if (this.commHandler != null)
            {
                this.commHandler.close();
                this.commHandler = null;
            }

            if (this.eedHandler != null)
            {
                this.eedHandler.close();
                this.eedHandler = null;
            }

            if (this.eedAdmin != null)
            {
                this.eedAdmin.close();
                this.eedAdmin = null;
            }
            
            if (this.console != null)
            {
                this.console.close();
                this.console = null;
            }
        }
        catch (Exception e)
        {
        	// The message gets the bundle's symbolic name as its first argument and the exception
        	// as its second; the exception is also attached to the log record so its stack trace
        	// is kept.
        	logger.log(Level.WARNING, NLS.bind(Messages.plugin_stop_error,sym_name,e),e);
        }
		if (logger.isLoggable(Level.FINER)) {
			logger.finer(Messages.bind(Messages.plugin_stopped, sym_name));
		}
	}
    
	/**
	 * The logger for this class.
	 */
	private static final Logger logger = Logger.getLogger(Activator.class.getName());

	private AnalyzeConsole console;
    private EEDAdmin eedAdmin;
	private SymptomReporter symptomReporter;
	private InventoryReporter inventoryReporter;
	private EEDReporter eedReporter;
	private HeartbeatReporter heartbeatReporter;
	private CommunicationHandler commHandler;
	private EEDHandler eedHandler;


	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$
}
