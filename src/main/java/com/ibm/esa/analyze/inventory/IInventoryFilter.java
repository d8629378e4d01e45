package com.ibm.esa.analyze.inventory;

import com.ibm.esa.inventory.Inventory;

/**
 * Takes an Inventory and returns one; callers should keep the returned value, which need not be
 * the input.
 */
public interface IInventoryFilter
{

    /**
     * Filter the inventory
     * 
     * @param inventory
     */
    public Inventory filterInventory(Inventory inventory);

}
