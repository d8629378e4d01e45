/*
 * Checks that inventory passes two filter stages, one for each IInventoryFilter interface, and
 * that a null result from either stage keeps the item out of the outbox.
 */
package com.ibm.esa.analyze.impl.inventory;

import static org.junit.Assert.assertEquals;

import com.ibm.esa.analyze.impl.BundleTestCase;
import com.ibm.esa.analyze.inventory.IInventoryReporter;
import com.ibm.esa.inventory.IInventoryFilter;
import com.ibm.esa.inventory.Inventory;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class InventoryReportTest extends BundleTestCase {

	private static Inventory inventory(String systemId) {
		Inventory inventory = new Inventory();
		inventory.setSystemId(systemId);
		inventory.setDataType("hardware");
		return inventory;
	}

	@Test
	public void reportedInventoryPassesBothFilterStagesToTheOutbox() throws Exception {
		// The analyze-side filter drops DROP1, and the other filter drops DROP2.
		context.registerService(com.ibm.esa.analyze.inventory.IInventoryFilter.class.getName(),
				(com.ibm.esa.analyze.inventory.IInventoryFilter) inv -> "DROP1".equals(inv.getSystemId()) ? null : inv, null);
		context.registerService(IInventoryFilter.class.getName(),
				(IInventoryFilter) inv -> "DROP2".equals(inv.getSystemId()) ? null : inv, null);
		IInventoryReporter reporter = service(IInventoryReporter.class);
		reporter.reportInventory(inventory("SYS1"));
		reporter.reportInventory(inventory("DROP1"));
		reporter.reportInventory(inventory("DROP2"));
		// Four reports, of which two are dropped, one by each stage.
		reporter.reportInventory(inventory("SYS2"));

		Map<String, String> expected = new TreeMap<String, String>();
		// Numbering counts written files only, so SYS2 gets inventory-2.txt.
		expected.put("inventory-1.txt", "Inventory [systemId=SYS1, dataType=hardware]");
		expected.put("inventory-2.txt", "Inventory [systemId=SYS2, dataType=hardware]");
		assertEquals(expected, outbox());
	}
}
