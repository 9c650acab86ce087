// Stand-in for the store's in-app billing, which is not served here. See IabHelper.
package com.selvinor.urdukeyboard.util;

/** A purchase of one sku, as reported by the billing stand-in. */
public class Purchase {
    private final String sku;

    /** @param sku the purchased sku */
    public Purchase(String sku) {
        this.sku = sku;
    }

    /** @return the purchased sku */
    public String getSku() {
        return sku;
    }
}
