/*
 * Checks that a refused license request is logged as exactly one warning carrying its return code,
 * and that it writes nothing to the outbox.
 */
package com.ibm.esa.analyze.impl.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.esa.analyze.impl.BundleTestCase;
import com.ibm.esa.license.ILicenseHandler;
import com.ibm.esa.license.LicenseKeyContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

public class LicenseTest extends BundleTestCase {

	@Test
	public void licenseRequestIsRefusedAndNothingIsWritten() throws Exception {
		// Synchronized because log records are published on whichever thread does the logging.
		final List<String> warnings = Collections.synchronizedList(new ArrayList<String>());
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				// Keeps WARNING and SEVERE records by comparing level values, so anything at or
				// above WARNING is collected.
				if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
					warnings.add(record.getMessage());
				}
			}
			public void flush() {
			}
			public void close() {
			}
		};
		LicenseKeyContent keyContent = new LicenseKeyContent();
		keyContent.setSystemId("SYS1");
		// Attached to the root logger so that records from any logger that propagates to it are
		// caught; it is removed in finally so later tests are not affected.
		Logger.getLogger("").addHandler(handler);
		try {
			service(ILicenseHandler.class).handleLicense(keyContent);
		} finally {
			Logger.getLogger("").removeHandler(handler);
		}
		// refused by the communicator: no "unavailable" error from the tracker, only the failure
		assertEquals(Collections.singletonList(
				"License request failed, return code -1: LicenseKeyContent [systemId=SYS1]"), warnings);
		// outbox() gives an empty map even when the directory was never created.
		assertTrue(outbox().isEmpty());
	}
}
