/*
 * Provides the extended-error-data admin service, registering itself when constructed, and gives
 * collection jobs the helpers they use to choose providers, call them and pass the results to a
 * reporter. getProviderReferences keeps each IExtendedErrorDataProvider whose optional
 * "provider.target.system.filter" matches the target system's properties. Those properties come
 * from a service carrying the same system.id or, failing that, from the resource admin. Job-change
 * notifications are wrapped as Runnables on a SerializedTaskQueue, and each task looks up
 * listeners when it runs. After close(), the public methods throw IllegalStateException and
 * notifyJobChanged drops notifications.
 */
package com.ibm.esa.analyze.impl.eed;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.analyze.impl.RankComparator;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataAdmin;
import com.ibm.esa.eed.IExtendedErrorDataJob;
import com.ibm.esa.eed.IExtendedErrorDataJobListener;
import com.ibm.esa.eed.IExtendedErrorDataProvider;
import com.ibm.esa.eed.IExtendedErrorDataReporter;
import com.ibm.esa.resource.IResource;
import com.ibm.esa.resource.IResourceAdmin;
import com.ibm.esa.utils.SerializedTaskQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public final class EEDAdmin implements IExtendedErrorDataAdmin {

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2006."; //$NON-NLS-1$

	private static final Logger logger = Logger.getLogger(EEDAdmin.class.getName());

	
	/** context */
	private BundleContext context;
	/** alive */
	private boolean alive;
	/** registration */
	private ServiceRegistration registration;
	/** jobNotifyQueue */
	private SerializedTaskQueue jobNotifyQueue;
	
	/**
	 * Registration happens inside the constructor, so every new instance adds an admin service
	 * registration that lasts until close().
	 */
	public EEDAdmin(BundleContext context) {
		this.context = context;
		this.alive = true;
		this.jobNotifyQueue = new SerializedTaskQueue("EED Job Listener Manager"); //$NON-NLS-1$
		Hashtable<String, Object> p = new Hashtable<String, Object>(2);
		p.put("service.vendor", "IBM"); //$NON-NLS-1$ //$NON-NLS-2$
		p.put("service.description", Messages.eedadmin_service_description); //$NON-NLS-1$
		registration = context.registerService(IExtendedErrorDataAdmin.class.getName(), this, p);
	}

	/**
	 * close
	 */
	public synchronized void close() {
		// alive is cleared before the queue is set to null; since notifyJobChanged is also
		// synchronized and checks alive first, it returns early after close instead of
		// dereferencing the null queue.
		alive = false;
		if (jobNotifyQueue != null) {
			jobNotifyQueue.close();
			jobNotifyQueue = null;
		}
		if (registration != null) {
			registration.unregister();
			registration = null;
		}
	}
	
	/**
	 * EEDJob.getRunningJobs is static, so the result is not limited to jobs started through this
	 * instance.
	 */
	public IExtendedErrorDataJob[] getRunningJobs() {
		checkAlive();
		return EEDJob.getRunningJobs();
	}
	
	/**
	 * Only the initiator and the system id are checked for null; parameters are handed to the job
	 * unchecked, and the job is started before it is returned.
	 */
	public IExtendedErrorDataJob startCollection(String initiator, String systemId, Map parameters)
		throws IllegalArgumentException {
		checkAlive();
		if (initiator == null) {
			throw new IllegalArgumentException();
		} else if (systemId == null) {
			throw new IllegalArgumentException();
		}
		EEDJob job = new EEDJob(this, initiator, systemId, parameters);
		job.start();
		return job;
	}
	
	/**
	 * Returns null when no provider is registered at all, but an empty array when providers exist
	 * and none of them is accepted.
	 */
	protected ServiceReference[] getProviderReferences(String systemId) {
		ServiceReference[] result = null;
		ServiceReference[] references = null;
		try {
			// getAllServiceReferences does not drop services whose interface class the calling
			// bundle cannot see.
			references = context.getAllServiceReferences(IExtendedErrorDataProvider.class.getName(), null);
		} catch (InvalidSyntaxException e) {
		}
		
		if (references == null || references.length == 0) {
			logger.warning(Messages.eedadmin_no_eed_providers);
			return null;
		}
		
		List<ServiceReference> list = new ArrayList<ServiceReference>();
		// The target-system properties are fetched lazily when the first filtered provider is
		// reached, then reused for the remaining providers.
		Dictionary<String, Object> systemProps = null;
		for (int i = 0; i < references.length; i++) {
			ServiceReference providerRef = references[i];
			Object filter = providerRef.getProperty("provider.target.system.filter"); //$NON-NLS-1$
			// A provider without the filter property is taken to serve every system.
			if (filter == null) {
                list.add(providerRef);
			}
			else if (filter instanceof Filter) {
				// The property must hold a Filter object; any other type is logged as a bad filter
				// and skipped.
				Filter systemFilter = (Filter)filter;
				//
				// Need target system properties
				//
				if (systemProps == null) {
					// Properties from a matching service are preferred, and the resource admin is
					// only consulted when no such service exists.
					systemProps = getSystemProps(systemId);
					if (systemProps == null) {
						systemProps = getResourceProps(systemId);
					}
				}
				
				// While systemProps stays null, the lookup above runs again for each later
				// filtered provider, and each of those providers is skipped with a warning.
				if (systemProps == null) {
					logger.warning(NLS.bind(Messages.eedadmin_no_system_props, systemId));
				} else if (systemFilter.match(systemProps)) {
                    list.add(providerRef);
				} else {
					if (logger.isLoggable(Level.FINE))
						logger.fine(NLS.bind(Messages.eedadmin_provider_ill_suited,
								providerRef.getProperty("service.pid"), systemId)); //$NON-NLS-1$
				}
			}
			else {
				logger.warning(NLS.bind(Messages.eedadmin_provider_bad_filter, providerRef.getProperty("service.pid"))); //$NON-NLS-1$
			}
		}
		
		// Callers receive the providers in this sorted order.
		Collections.sort(list, RankComparator.ASCENDING);
		if (logger.isLoggable(Level.INFO)) {
			logger.info(String.format("Returing %d serviceReferences for IExtendedErrorDataProvider", list.size())); //$NON-NLS-1$
			if (logger.isLoggable(Level.FINER))
				for (ServiceReference ref : list)
					logger.finer("In list: " + ref.toString()); //$NON-NLS-1$
		}
		
		result = list.toArray(new ServiceReference[list.size()]);
		list.clear();
		return result;
		
	}

	/**
	 * Returns null when the service is gone or the provider throws; catching Throwable keeps one
	 * failing provider from ending the caller's work, and the finally releases the service in
	 * every case.
	 */
	protected ExtendedErrorData[] collect(String systemId, ServiceReference ref, Map<String,Object> parameters) {
		IExtendedErrorDataProvider service = (IExtendedErrorDataProvider)this.context.getService(ref);
		ExtendedErrorData[] eed = null;
		if (service != null) {
			if (logger.isLoggable(Level.FINE))
				logger.fine(NLS.bind(Messages.eedadmin_collecting_eed, ref.getProperty("service.pid"), //$NON-NLS-1$ 
						service.getClass().getName()));
			try {
				eed = service.collectExtendedErrorData(systemId, parameters);
			} catch (Throwable t) {
                Object[] bindings = new Object[] {
                		ref.getProperty("service.pid"), service.getClass().getName(), t}; //$NON-NLS-1$
             	logger.warning(NLS.bind(Messages.eedadmin_collecting_eed_error, bindings));
			} finally {
                this.context.ungetService(ref);
			}
		}
		return eed;
	}

	/**
	 * eedList must be non-null because it is iterated for logging and passed on whole.
	 */
	protected void report(EEDJob job, ExtendedErrorData[] eedList) {
		String systemId = job.getSystemId();
		if (logger.isLoggable(Level.FINE)) {
			for (ExtendedErrorData eed : eedList)
				logger.fine(NLS.bind(Messages.eedadmin_report_eed, systemId, eed));
		}

		// getServiceReference selects a single reporter, the highest-ranked one under the OSGi
		// rules.
		ServiceReference sr = context
				.getServiceReference(IExtendedErrorDataReporter.class.getName());
		// With no reporter registered, each item is only logged as a warning.
		if (sr == null) {
			for (ExtendedErrorData eed : eedList) {
				logger.warning(NLS.bind(Messages.eedadmin_reporter_unavailable, systemId, eed));
			}
		} else {
			IExtendedErrorDataReporter reporter = (IExtendedErrorDataReporter) context.getService(sr);
			// If the reporter was unregistered between lookup and getService, the data is neither
			// reported nor warned about.
			if (reporter != null) try {
			    reporter.reportExtendedErrorData(eedList);
			} finally {
                this.context.ungetService(sr);
			}
		}
		if (logger.isLoggable(Level.FINE)) {
			for (ExtendedErrorData eed : eedList) {
				logger.fine(NLS.bind(Messages.eedadmin_report_eed_success, systemId, eed));
			}
		}
	}

	protected synchronized void notifyJobChanged(final EEDJob job) {
		if (!alive) 
			return;
		// Listeners are looked up when the task runs, not when it is queued, so a listener
		// registered in between is still notified.
		jobNotifyQueue.add(new Runnable() {
			public void run() {

				ServiceReference[] listeners = null;
				try {
					listeners = context.getServiceReferences(IExtendedErrorDataJobListener.class.getName(), null);
				} catch (InvalidSyntaxException e) {
				}
				if (listeners != null)
				for (int i = 0; i < listeners.length; i++) {
                    notifyJobChanged(listeners[i], job);
				}
			}
		});
	}

	private void notifyJobChanged(ServiceReference reference, EEDJob job) {
		IExtendedErrorDataJobListener listener = (IExtendedErrorDataJobListener)context.getService(reference);
		// A Throwable from one listener is caught so the loop in the queued task goes on to the
		// next listener.
		if (listener != null) try {
			listener.jobChanged(job);
		} catch (Throwable e) {
		} finally {
            this.context.ungetService(reference);
		}
	}

	private Dictionary<String, Object> getSystemProps(String systemId) {
		ServiceReference[] refs = null;
		try {
			// Matches services of any class by system id; for example, the id "a(b)" gives the
			// filter "(system.id=a\(b\))".
			refs = context.getServiceReferences((String) null, "(" + "system.id" + "=" + escapeFilterValue(systemId) + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} catch (InvalidSyntaxException e) {
		}
		if (refs == null || refs.length == 0) {
			return null;
		} else {
			Dictionary<String, Object> props = new Hashtable<String, Object>();
			// Only the first returned reference is used; its properties are copied into a new
			// Hashtable.
			ServiceReference ref = refs[0];
			String[] keys = ref.getPropertyKeys();
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				props.put(key, ref.getProperty(key));
			}
			return props;
		}
		
	}

	/**
	 * Escapes the characters that have a meaning in an LDAP filter value.
	 */
	private static String escapeFilterValue(String value) {
		// String.valueOf turns a null id into the text "null", so the filter becomes
		// "(system.id=null)" instead of failing.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			// A backslash is escaped as well, so "a\b" becomes "a\\b" and does not combine with
			// the next character.
			if (c == '\\' || c == '*' || c == '(' || c == ')')
				sb.append('\\');
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Returns null when no resource admin is registered, when its service object is unavailable,
	 * or when it has no resource for the id.
	 */
	private Dictionary<String, Object> getResourceProps(String systemId) {
		ServiceReference ref = context.getServiceReference(IResourceAdmin.class.getName());
		Dictionary<String, Object> props = null;
		if (ref != null) {
			try {
				IResourceAdmin admin = (IResourceAdmin)context.getService(ref);
				IResource resource = null;
				if (admin != null) {
					resource = admin.getResource(systemId);
				}
				if (resource != null) {
					props = resource.getProperties();
				}
			} finally {
				context.ungetService(ref);
			}
		}
		return props;
	}
		
	/**
	 * checkAlive
	 * @throws IllegalStateException
	 */
	private void checkAlive() {
		if (!alive) {
			throw new IllegalStateException(Messages.eedadmin_unregistered_exception);
		}
	}

}
