/*
 * Stand-in for the ESA agent's inventory filter service interface (the agent's API bundle
 * can't be had here). A filter returns the inventory to pass on, or null to drop it.
 */
package com.ibm.esa.inventory;

public interface IInventoryFilter {

	public Inventory filterInventory(Inventory inventory);
}
