// Stand-in for the store's in-app billing, which is not served here. See IabHelper.
package com.selvinor.urdukeyboard.util;

/** Purchases owned. HomeActivity reads none, so the stand-in's inventory holds nothing. */
public class Inventory {
    Inventory() {
    }
}
