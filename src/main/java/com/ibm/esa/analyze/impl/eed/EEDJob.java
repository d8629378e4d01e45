package com.ibm.esa.analyze.impl.eed;

import com.ibm.esa.analyze.impl.Messages;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataJob;
import com.ibm.esa.logging.Log;
import com.ibm.esa.logging.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.ServiceReference;

/**
 * An implementation of a job that collects {@link com.ibm.esa.eed.ExtendedErrorData}
 * from one or more {@link com.ibm.esa.eed.IExtendedErrorDataProvider}s.
 */
public class EEDJob implements IExtendedErrorDataJob {

	/**
	 * A null map leaves the job with empty parameters.
	 */
	public EEDJob (EEDAdmin admin, String initiator, String systemId, Map parameters) {
		this.admin = admin;
		this.initiator = initiator;
		this.systemId = systemId;
		if (parameters != null) {
			this.parameters.putAll(parameters);
		}
	}

	public String getInitiator () {
		return initiator;
	}

	public String getSystemId () {
		return systemId;
	}

	public boolean isRunning () {
		return isRunning;
	}

	public ExtendedErrorData[] getExtendedErrorData () {
		// While running this returns only what has been collected so far.
		return (ExtendedErrorData[]) eeds.toArray(new ExtendedErrorData[eeds.size()]);
	}

	public void stop () {
		if (!isRunning) {
			return;
		}
		// Cleared first so a second stop, including the one from Runner.run, returns early.
		isRunning = false;
		if (runner != null) {
			runner.cancel();
		}
		// Remove from running jobs and notify
		boolean removed = false;
		synchronized(jobs) {
			removed = jobs.remove(this);
		}
		// Listeners are notified only if this call took the job off the running list.
		if(removed) {
			notifyListeners();
		}
	}

	/**
	 * The returned copy cannot alter the map used by the collection.
	 */
	public Map getParameters () {
		// return a clone of the job parameters
		return (Map)parameters.clone();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getClass().getName());
		sb.append(" ["); //$NON-NLS-1$
		sb.append("initiator="); //$NON-NLS-1$
		sb.append(initiator);
		sb.append(","); //$NON-NLS-1$
		sb.append("systemId="); //$NON-NLS-1$
		sb.append(systemId);
		sb.append(","); //$NON-NLS-1$
		sb.append("isRunning="); //$NON-NLS-1$
		sb.append(isRunning);
		sb.append(","); //$NON-NLS-1$
		sb.append("runner="); //$NON-NLS-1$
		sb.append(runner);
		sb.append("parameters="); //$NON-NLS-1$
		sb.append(parameters);
		return sb.toString();
	}

	public static EEDJob[] getRunningJobs() {
		synchronized(jobs) {
			return (EEDJob[]) jobs.toArray(new EEDJob[jobs.size()]);
		}
	}

	protected void start() {
		if(logger.isDebugEnabled()) {
			logger.debug(NLS.bind(Messages.eed_starting_job_eed,this));
		}
		if (isRunning) {
			return;
		}
		// Set before scheduling so a repeated start returns early.
		isRunning = true;
		runner = new Runner("eed-" + systemId); //$NON-NLS-1$
		runner.setPriority(Job.LONG);
		// Add to job list and notify
		synchronized(jobs) {
			jobs.add(this);
		}
		// Notified before scheduling, so listeners see the job as running before any collection
		// starts.
		notifyListeners();
		runner.schedule();
	}
	
	// The admin delivers the notification on its own task queue
	private void notifyListeners() {
		admin.notifyJobChanged(this);
	}

	private class Runner extends Job {

		public Runner(String name) {
			super(name);
		}

		protected IStatus run(IProgressMonitor progress) {
			// Do the actual collection
			IStatus status = collectNow(progress);
			// Mark this collection as complete
			stop();
			return status;
		}
	}

	/**
	 * Collects from each provider of this system in order; results gathered before a cancel stay
	 * in the job and have already been reported.
	 */
	private IStatus collectNow(IProgressMonitor progress) {

		ServiceReference[] refs = admin.getProviderReferences(systemId);
		if(refs != null) {
			for (int i = 0; i < refs.length; i++) {
				// Cancellation is checked only between providers, so a collect already in progress
				// finishes first.
				if(progress.isCanceled()) {
					if(logger.isDebugEnabled()) {
						logger.debug(NLS.bind(Messages.eed_collection_cancelled, this));
					}
					return Status.CANCEL_STATUS;
				}
				// Administer collection from the next provider
				ExtendedErrorData[] eedList = admin.collect(systemId, refs[i], parameters);
				if (eedList != null) {
					// If the symptom id was set during the job to get the symptom id into the job
					// information then set the result to contain that too
					String symptomId = (String)parameters.get("eed.symptomId");
					for (ExtendedErrorData eed : eedList) {
						// A symptom id already set by the provider is kept.
						if(symptomId != null){
							String sid = eed.getSymptomId();
							if(sid == null) {
								eed.setSymptomId(symptomId);
							}
						}
					}
					eeds.addAll(Arrays.asList(eedList));
					// Report the product
					admin.report(this, eedList);
				}
			}
		}
		return Status.OK_STATUS;
	}

	private final EEDAdmin admin;
	private final String systemId;
	private final String initiator;
	private boolean isRunning;
	private Job runner;
	private HashMap parameters = new HashMap();
	/**
	 * Filled on the job thread and read from callers' threads.
	 */
	private List eeds = Collections.synchronizedList(new ArrayList());

	private static final List jobs = new ArrayList();

	private static Log logger = LogFactory.getLog(EEDJob.class);
	private static final String COPYRIGHT = "(C) Copyright Acme Labs 2006."; //$NON-NLS-1$
}
