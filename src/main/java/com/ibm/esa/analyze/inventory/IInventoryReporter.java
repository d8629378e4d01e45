/*
 * Declares one operation that takes an Inventory to report and returns nothing.
 */
package com.ibm.esa.analyze.inventory;

import com.ibm.esa.inventory.Inventory;

public interface IInventoryReporter
{

    /**
     * Report inventory
     * 
     * @param inventory
     */
    public void reportInventory(Inventory inventory);

}
