package com.ibm.esa.analyze.impl.heartbeat;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.heartbeat.Heartbeat;
import com.ibm.esa.heartbeat.HeartbeatException;
import com.ibm.esa.heartbeat.IHeartbeatReporter;
import com.ibm.esa.logging.LogFactory;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceRegistration;

/**
 * Basic heartbeat reporting class.
 * Reported heartbeats will be logged to the system logging facilty,
 * then filtered, and processed by any interested parties.
 */
public class HeartbeatReporter  implements IHeartbeatReporter {
	public static final String COPYRIGHT = "(C) Copyright Acme Systems 2006."; //$NON-NLS-1$
	
	private BundleContext context;
	private ServiceRegistration registration;
	protected boolean alive;
	
	public HeartbeatReporter(BundleContext context) {
		this.context = context;
		// This sets the level on the static logger shared by all reporters. The service is
		// registered inside the constructor, so it is visible before construction finishes.
		logger.setLevel(LogFactory.getJavaLogLevel());
		this.alive = true;
		Dictionary<String, Object> p = new Hashtable<String, Object>(7);
		p.put(Constants.SERVICE_VENDOR, "Acme Systems"); //$NON-NLS-1$
		p.put(Constants.SERVICE_DESCRIPTION, Messages.heartbeat_reporting_service_description);
		this.registration = context.registerService(IHeartbeatReporter.class.getName(), this, p); 		
	}
	
	/**
	 * alive is cleared before unregistering, so any later report throws IllegalStateException.
	 * Registration is set to null, so calling close again does nothing.
	 */
	public synchronized void close() {
		alive = false;
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}
	
	/*
	 * @see com.ibm.esa.heartbeat.IHeartbeatReporter#reportHeartbeat(com.ibm.esa.heartbeat.Heartbeat)
	 */
	public void reportHeartbeat(Heartbeat heartbeat) throws HeartbeatException {
		// There is no null check on the heartbeat here. A null heartbeat fails with
		// NullPointerException when the processor clones it.
		checkAlive();
		// Log the heartbeat for traceability / debugging
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(NLS.bind(Messages.heartbeat_submit_heartbeat, heartbeat));
		}
		
		// Create a processor and run it.
		HeartbeatProcessor proc = new HeartbeatProcessor(this.context, heartbeat);
		// Processing runs on the caller's thread. A HeartbeatException from filtering reaches the
		// caller, and in that case no handler has been called.
		proc.process();	
	}

	/*
	 * Ensures this object is still valid
	 */
	private void checkAlive() {
		if (!alive) 
			throw new IllegalStateException(Messages.heartbeat_reporting_unregistered_exception);
	}

	private static Logger logger = Logger.getLogger(HeartbeatReporter.class.getName());	
}
