/*
 * Checks that reported EED passes through the registered EED filters before reaching the outbox.
 * Filters must receive copies rather than the caller's objects, a filter that returns null drops
 * that entry, and a null list is refused.
 */
package com.ibm.esa.analyze.impl.eed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.ibm.esa.analyze.impl.BundleTestCase;
import com.ibm.esa.eed.ExtendedErrorData;
import com.ibm.esa.eed.IExtendedErrorDataFilter;
import com.ibm.esa.eed.IExtendedErrorDataReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class EEDReportTest extends BundleTestCase {

	@Test
	public void reportedEEDPassesTheFiltersToTheOutbox() throws Exception {
		final List<ExtendedErrorData> seen = new ArrayList<ExtendedErrorData>();
		context.registerService(IExtendedErrorDataFilter.class.getName(), (IExtendedErrorDataFilter) eed -> {
			seen.add(eed);
			// Returning null drops the DROP entry; the others pass through unchanged.
			return "DROP".equals(eed.getSystemId()) ? null : eed;
		}, null);
		ExtendedErrorData[] eedList = { eed("SYS1"), eed("DROP"), eed("SYS2") };
		service(IExtendedErrorDataReporter.class).reportExtendedErrorData(eedList);

		// The filter sees all three entries, dropped one included, in list order.
		assertEquals(3, seen.size());
		for (int i = 0; i < eedList.length; i++) {
			// Each entry the filter sees is a different object from the caller's, so a filter
			// cannot change the reported array's elements.
			assertNotSame(eedList[i], seen.get(i));
		}
		Map<String, String> expected = new TreeMap<String, String>();
		// Files are numbered by the entries actually written, so SYS2 becomes eed-2.txt once DROP
		// is skipped.
		expected.put("eed-1.txt", "ExtendedErrorData [systemId=SYS1, symptomId=null]");
		expected.put("eed-2.txt", "ExtendedErrorData [systemId=SYS2, symptomId=null]");
		assertEquals(expected, outbox());
	}

	@Test(expected = IllegalArgumentException.class)
	public void nullEEDListIsRefused() {
		service(IExtendedErrorDataReporter.class).reportExtendedErrorData(null);
	}
}
