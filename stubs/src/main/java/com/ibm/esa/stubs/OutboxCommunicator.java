/*
 * Stand-in for the IBM communicator, the transport to IBM's servers (which can't be had here).
 * Registered under IIBMCommunicator by the stubs bundle's activator, it writes each submission
 * to a new file in an outbox folder (the system property esa.outbox, else "outbox" in the
 * working folder), named by kind and a running number, and answers OK. A licence request is
 * always refused: nothing is written and the answer is not OK.
 */
package com.ibm.esa.stubs;

import com.ibm.esa.analyze.comm.IBMCommunicatorResponse;
import com.ibm.esa.analyze.comm.IIBMCommunicator;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.heartbeat.Heartbeat;
import com.ibm.esa.inventory.Inventory;
import com.ibm.esa.license.LicenseKeyContent;
import com.ibm.esa.symptom.Symptom;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class OutboxCommunicator implements IIBMCommunicator {

	private final ServiceRegistration registration;
	private int count;

	public OutboxCommunicator(BundleContext context) {
		registration = context.registerService(IIBMCommunicator.class.getName(), this, null);
	}

	public void close() {
		registration.unregister();
	}

	public IBMCommunicatorResponse submitSymptom(Symptom symptom) {
		return write("symptom", symptom); //$NON-NLS-1$
	}

	public IBMCommunicatorResponse submitInventory(Inventory inv) {
		return write("inventory", inv); //$NON-NLS-1$
	}

	public IBMCommunicatorResponse submitHeartbeat(Heartbeat hb) {
		return write("heartbeat", hb); //$NON-NLS-1$
	}

	public IBMCommunicatorResponse submitExtendedErrorData(ExtendedErrorData[] eedList) {
		return write("eed", (Object[]) eedList); //$NON-NLS-1$
	}

	public IBMCommunicatorResponse submitLicenseRequest(LicenseKeyContent keyContent) {
		return new IBMCommunicatorResponse(registration.getReference(), IBMCommunicatorResponse.UNKNOWN);
	}

	private synchronized IBMCommunicatorResponse write(String kind, Object... items) {
		File outbox = new File(System.getProperty("esa.outbox", "outbox")); //$NON-NLS-1$ //$NON-NLS-2$
		outbox.mkdirs();
		File file;
		do {
			file = new File(outbox, kind + "-" + (++count) + ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		} while (file.exists());
		try (PrintWriter out = new PrintWriter(file, "UTF-8")) { //$NON-NLS-1$
			for (Object item : items) {
				out.println(item);
			}
		} catch (IOException e) {
			return new IBMCommunicatorResponse(registration.getReference(), IBMCommunicatorResponse.UNKNOWN);
		}
		return new IBMCommunicatorResponse(registration.getReference(), IBMCommunicatorResponse.OK);
	}
}
