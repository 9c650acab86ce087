// Stand-in for the store's in-app billing, which is not served here. See IabHelper.
package com.selvinor.urdukeyboard.util;

import java.util.HashMap;
import java.util.Map;

/** Purchases owned, keyed by sku. The billing stand-in fills it; it is empty when unpaid. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    Inventory() {
    }

    /** Adds a purchase; used by IabHelper only. */
    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** @return true when a purchase of the sku is held */
    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /** @return the purchase of the sku, or null when none is held */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
