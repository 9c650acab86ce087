/*
 * Runs the app's home screen: a RecyclerView list whose rows depend on whether this keyboard is
 * enabled or is the current input method, and on a purchase flag kept in preferences. onCreate
 * sets up preferences, starts in-app billing setup, builds the list and starts a one-second Timer.
 * Each timer task posts to mHandler, which rechecks the input method status on the main thread and
 * rebuilds the list only when that status changed. A purchase goes from purchaseKeyboard to
 * purchasePack, then the purchase listener, consumeItem and the inventory listener, ending in
 * unlockPack, which stores 1 under the SKU key. onDestroy cancels the timer and disposes the
 * billing helper.
 */
package com.selvinor.urdukeyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.selvinor.urdukeyboard.Adapter.MultiViewTypeAdapter;
import com.selvinor.urdukeyboard.Database.DatabaseAccess;
import com.selvinor.urdukeyboard.Model.GlobalConstants;
import com.selvinor.urdukeyboard.Model.GlobalScope;
import com.selvinor.urdukeyboard.Model.ListModel;
import com.selvinor.urdukeyboard.Model.Preferences;
import com.selvinor.urdukeyboard.Model.UncachedInputMethodManagerUtils;
import com.selvinor.urdukeyboard.util.IabHelper;
import com.selvinor.urdukeyboard.util.IabResult;
import com.selvinor.urdukeyboard.util.Inventory;
import com.selvinor.urdukeyboard.util.Purchase;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends Activity {
    /**
     * Background timer that drives the one-second status poll; created in onCreate and cancelled
     * in onDestroy.
     */
    private Timer timer;
    MyTimerTask myTimerTask;

    /**
     * Last input method status shown in the list: 0 enabled but not current, 1 not enabled, 2
     * current; -1 only until setListView first runs.
     */
    int previousStatus = -1;
    /**
     * Set by setListView, which onCreate calls before the timer starts, so it is set before the
     * first tick reaches the handler.
     */
    InputMethodManager mImm;
    /**
     * Created with the activity on the main thread, so its messages are handled there and it can
     * change views even though the timer thread sends them.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Same three-way status as setListView: 2 when this keyboard is current, 0 when only
            // enabled, 1 when not enabled.
            int status = 0;
            if (UncachedInputMethodManagerUtils.isThisImeCurrent(getBaseContext(), mImm)) {
                status = 2;
            } else if (UncachedInputMethodManagerUtils.isThisImeEnabled(getBaseContext(), mImm)) {
                status = 0;
            } else status = 1;


            // Rebuilds only on change: after the user enables the keyboard in settings the status
            // goes from 1 to 0 and the list is rebuilt once, while later ticks with 0 do nothing;
            // setListView updates previousStatus.
            if(status != previousStatus) setListView();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so it posts no new status messages to mHandler.
        timer.cancel();

        // dispose throws if the helper is still running an async operation; that is reported in a
        // toast instead of crashing.
        if (mHelper != null) try {
            mHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
        mHelper = null;
    }

    // IAB Related

    private boolean isSetupIAP;
    /**
     * Product IDs from GlobalConstants.IAPID; an index into this list is the pack number
     * purchasePack takes.
     */
    ArrayList<String> arrSKUs;
    private IabHelper mHelper;
    /**
     * SKU of the purchase being processed, set in the purchase listener and read later by the
     * inventory listener, whose callback carries no SKU of its own.
     */
    private String ITEM_SKU;

    /**
     * Setup is asynchronous: isSetupIAP stays false until the setup callback reports success, and
     * purchasePack will not start a flow before then.
     */
    private void prepareInAppPurchase(){
        isSetupIAP = false;
        arrSKUs = new ArrayList<>(Arrays.asList(GlobalConstants.IAPID));
        mHelper = new IabHelper(this, GlobalConstants.base64EncodedPublicKey);
        mHelper.startSetup(new
                                   IabHelper.OnIabSetupFinishedListener() {
                                       public void onIabSetupFinished(IabResult result) {
                                           if (!result.isSuccess()) {
                                               isSetupIAP = false;
                                               Log.e("Wang", "In-app Billing setup failed: " +
                                                       result);
                                           } else {
                                               isSetupIAP = true;
                                               Log.e("Wang", "In-app Billing is set up OK");
                                           }
                                       }
                                   });
    }
    /**
     * Starts the purchase for pack nTh with request code nTh + 10000 (pack 0 gives 10000) and the
     * SKU as the extra data string; the result returns through onActivityResult to the helper and
     * then to mPurchaseFinishedListener. nTh must be a valid index into arrSKUs.
     */
    private void purchasePack(int nTh) {
        if (isSetupIAP)
            try {
                mHelper.launchPurchaseFlow(this, arrSKUs.get(nTh),
                        nTh + 10000, mPurchaseFinishedListener, arrSKUs.get(nTh));
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        else
        {
            Toast.makeText(this, "You are not still ready for the purchase. Please check your network connection or google play account.", Toast.LENGTH_LONG).show();
            Log.e("Wang", "In-app Billing setup failed");
        }
    }
    /**
     * On success with a SKU from arrSKUs, remembers it in ITEM_SKU and queries the inventory;
     * failures and unknown SKUs stop here without unlocking.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new
            IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result,
                                                  Purchase purchase) {
                    if (result.isFailure()) {
                        return;
                    } else if (arrSKUs.contains(purchase.getSku())) {
                        ITEM_SKU = purchase.getSku();
                        consumeItem();
                    }
                }
            };
    /**
     * After a successful inventory query, unlocks the pack recorded in ITEM_SKU; the inventory
     * contents are not inspected.
     */
    IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new
            IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (!result.isFailure()) {

                        unlockPack(ITEM_SKU);


                    }
                }
            };
    /**
     * On a successful consume, marks the pack recorded in ITEM_SKU as unlocked.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper
            .OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                unlockPack(ITEM_SKU);

            }
        }
    };

    /**
     * Buys the product at index 0 of arrSKUs.
     */
    public void purchaseKeyboard(){
        purchasePack(0);
    }

    public void restorePurchase(){

    }
    /**
     * If the helper is still busy with another async call, the exception is shown as a toast and
     * no unlock happens.
     */
    public void consumeItem() {
        try {
            mHelper.queryInventoryAsync(mReceivedInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Writes 1 under the SKU key only when SKU is in arrSKUs; an unknown or null SKU matches
     * nothing and changes nothing, and the loop stops at the first match.
     */
    private void unlockPack(String SKU){
         for(int i = 0; i < arrSKUs.size(); i++)
        {
            if(arrSKUs.get(i).equals(SKU))
            {
                GlobalScope.preferences.setIntValue(SKU, 1);
                Toast.makeText(this, "You have unlocked package successfully!", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void setListView() {

        // Refreshed on every rebuild; mHandler reads this same field.
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Rows are added in display order; after the status row, the third constructor argument
        // counts up from 1.
        ArrayList<ListModel> lstValue = new ArrayList<ListModel>();
        int status = 0;
        lstValue.add(new ListModel(0,"",0, false));
        // When this keyboard is current, a single congratulation row; otherwise one row whose
        // third value carries status 0 (enabled, not selected) or 1 (not enabled).
        if (UncachedInputMethodManagerUtils.isThisImeCurrent(getBaseContext(), mImm)) {
            status = 2;
            lstValue.add(new ListModel(1, "Congratulations! You are now ready to use the Magic Urdu Keyboard.",1, false));
            previousStatus = status;
        } else {
            if (UncachedInputMethodManagerUtils.isThisImeEnabled(getBaseContext(), mImm)) {
                status = 0;
            }
            else {
                status = 1;
            }
            previousStatus = status;
            lstValue.add(new ListModel(4,"",status, false));

        }
        lstValue.add(new ListModel(0,"",1, false));
        lstValue.add(new ListModel(0,"Privacy Policy",2, false));
        lstValue.add(new ListModel(0,"Tell a Friend",3, false));
        lstValue.add(new ListModel(0,"Rate Us",4, false));
        lstValue.add(new ListModel(0,"Contact Us",5, false));
        lstValue.add(new ListModel(0,"",6, false));
        lstValue.add(new ListModel(2,"Urdu Prediction",7, false));

        lstValue.add(new ListModel(0,"",8, false));
        // The purchase row and the row after it appear only while hasBeenSubscribed is false, so a
        // stored unlock removes them on the next rebuild.
        if(!hasBeenSubscribed()) {
            lstValue.add(new ListModel(3, "", 9, false));
            lstValue.add(new ListModel(0,"",10, false));
        }


        // A new adapter replaces the old one on every call, so the whole list is redrawn rather
        // than updated.
        MultiViewTypeAdapter adapter = new MultiViewTypeAdapter(lstValue, this);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);

        final RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * True only when the preference stored under GlobalConstants.IAPID holds 1; the default 0
     * covers a missing value.
     */
    boolean hasBeenSubscribed(){
        return GlobalScope.preferences.getIntValue(GlobalConstants.IAPID, 0) == 1;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_home);
        // Preferences must exist before setListView, which reads them through hasBeenSubscribed.
        GlobalScope.preferences = new Preferences(HomeActivity.this);
        prepareInAppPurchase();
        initialAppSettings();
        setListView();
        // Cancels any earlier timer before replacing it, so only one poll runs.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        // First tick at once, then every 1000 ms; each tick only posts an empty message, and the
        // status check runs in mHandler on the main thread.
        timer.schedule(myTimerTask, 0, 1000);

        if(Build.VERSION.SDK_INT >= 21)
            customizeStatusBar();
    }

    /**
     * setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
     * FLAG_TRANSLUCENT_STATUS cleared; clearing and re-adding the first flag leaves it set.
     */
    private void customizeStatusBar(){
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }
    /**
     * Runs on the Timer thread, so it does no UI work and hands off to mHandler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.obtainMessage().sendToTarget();
        }
    }
    /**
     * Opens and closes the database through DatabaseAccess once at startup, using the application
     * context rather than the activity.
     */
    private void initialAppSettings() {
        GlobalScope.preferences = new Preferences(this);

        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(getApplicationContext());
        databaseAccess.open();
        databaseAccess.close();
    }
}
