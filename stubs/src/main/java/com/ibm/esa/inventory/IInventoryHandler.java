/*
 * Stand-in for the ESA agent's inventory handler service interface (the agent's API bundle
 * can't be had here).
 */
package com.ibm.esa.inventory;

public interface IInventoryHandler {

	public void handleInventory(Inventory inventory);
}
