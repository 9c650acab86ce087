// Stand-in for the store's in-app billing, which is not served here. It talks to no store and
// answers unpaid: no purchase succeeds and nothing is unlocked. Only a test's own call to
// answerPaidForTests(true) makes it answer paid.
package com.selvinor.urdukeyboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Billing stand-in. Setup succeeds; purchases fail unless a test called answerPaidForTests(true).
 * Results go to the listener synchronously on the caller's thread.
 */
public class IabHelper {
    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_ITEM_UNAVAILABLE = 4;

    private static volatile boolean answerPaid = false;

    private boolean disposed = false;

    /** Thrown when another async billing call is in progress; the stand-in never throws it. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** Receives the setup result. */
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    /** Receives the purchase result; the purchase is null on failure. */
    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /** Receives the inventory query result. */
    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    /** Receives the consume result. */
    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Both arguments are ignored; the stand-in checks no signatures. */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: makes every helper answer paid (true) or unpaid (false, the default).
     * Nothing in the app calls this.
     */
    public static void answerPaidForTests(boolean paid) {
        answerPaid = paid;
    }

    /** Reports success: the stand-in is set up. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful (billing stand-in)"));
    }

    /**
     * Reports a failure with a null purchase when unpaid, or success with a purchase of sku when a
     * test made it answer paid.
     *
     * @throws IllegalStateException after dispose()
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        if (answerPaid) {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_OK, "Purchase successful"),
                    new Purchase(sku));
        } else {
            listener.onIabPurchaseFinished(new IabResult(RESPONSE_ITEM_UNAVAILABLE,
                    "Item not purchased: the billing stand-in answers unpaid"), null);
        }
    }

    /**
     * Reports success with an inventory.
     *
     * @throws IllegalStateException after dispose()
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        listener.onQueryInventoryFinished(new IabResult(RESPONSE_OK, "Inventory refreshed"),
                new Inventory());
    }

    /** Nothing was launched, so nothing is handled: returns false. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Marks the helper disposed. */
    public void dispose() throws IabAsyncInProgressException {
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed");
        }
    }
}
