/*
 * Drives HomeActivity under Robolectric on a 1600 dp tall screen, so every row of its list is laid
 * out at once, and checks the setup status row, the link rows, the prediction switch and the
 * purchase row. Keyboard status is faked through the shadow InputMethodManager and the secure
 * default input method setting, which the activity checks again on its tick. The tests therefore
 * sleep in real time and idle the main looper. Every activity started is kept so that tearDown can
 * destroy it, and purchases are answered through IabHelper's test switch, which is reset after
 * each test.
 */
package com.selvinor.urdukeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Switch;
import android.widget.TextView;

import com.selvinor.urdukeyboard.Model.GlobalConstants;
import com.selvinor.urdukeyboard.Model.Preferences;
import com.selvinor.urdukeyboard.util.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The home screen (HomeActivity with MultiViewTypeAdapter), on a screen tall enough for all rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp", shadows = HomeActivityTest.PickerShadow.class)
public class HomeActivityTest {

    /** Counts the input method pickers shown; Robolectric's own shadow does not record them. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so the tests can read it without reaching the shadow instance; setUp resets it to
         * 0 before each test.
         */
        static int shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown++;
        }
    }

    /**
     * Every controller that start made, so tearDown can pause, stop and destroy each one; a test
     * that removes one must destroy it itself.
     */
    private final List<ActivityController<HomeActivity>> started = new ArrayList<>();
    private HomeActivity home;

    @Before
    public void setUp() {
        PickerShadow.shown = 0;
    }

    @After
    public void tearDown() {
        // Put back to unpaid so that a test which set it to paid can't affect the next test.
        IabHelper.answerPaidForTests(false);
        for (ActivityController<HomeActivity> controller : started)
            controller.pause().stop().destroy();
    }

    /** Makes this keyboard enabled or not, and the current input method or not. */
    static void setStatus(Context context, boolean enabled, boolean current) {
        // isThisImeCurrent compares this info's id with DEFAULT_INPUT_METHOD and looks it up only
        // in the enabled list. Storing info.getId() therefore makes this keyboard current only
        // when enabled is also true, and storing null makes no keyboard current.
        InputMethodInfo info = new InputMethodInfo("com.selvinor.urdukeyboard",
                "com.selvinor.urdukeyboard.Keyboard.InputBoard", "Magic Urdu Keyboard", null);
        shadowOf(context.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(
                enabled ? Collections.singletonList(info) : Collections.emptyList());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                current ? info.getId() : null);
    }

    /** Waits real time (at most 4 s) for the activity's tick until done holds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 40 rounds of a 100 ms sleep followed by idle. When time runs out it returns
        // quietly, so each caller asserts its condition afterwards.
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action) {
        KeyboardHost.press(view, action);
    }

    /**
     * Each call opens a fresh HomeActivity and makes it the one the helpers inspect, so a test can
     * start again to see stored settings read anew.
     */
    private HomeActivity start() {
        // setup runs the activity through create, start, resume and visible; the idle afterwards
        // lets posted work such as the list layout run.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        started.add(controller);
        home = controller.get();
        idle();
        return home;
    }

    /**
     * Idles first so that pending layout and tick updates are applied before any row is looked up.
     */
    private RecyclerView list() {
        idle();
        return home.findViewById(R.id.recyclerView);
    }

    /**
     * Looks up by adapter position, so the result is null for a position that isn't laid out.
     * Position 1 is the setup status row.
     */
    private View row(int position) {
        return list().getLayoutManager().findViewByPosition(position);
    }

    /** The laid-out row holding a view with this id (and, for txtItem, this text), or null. */
    private View row(int id, String text) {
        // Returns the first matching view itself rather than its row, so callers can click a
        // switch or button directly and card can climb to its parent.
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View found = list.getChildAt(i).findViewById(id);
            if (found != null && (text == null || text.equals(((TextView) found).getText().toString())))
                return found;
        }
        return null;
    }

    /** The card (R.id.card_view) of the row whose txtItem shows this text. */
    private View card(String text) {
        // The direct parent of txtItem is taken as the card that receives the touch.
        return (View) row(R.id.txtItem, text).getParent();
    }

    /**
     * Takes the next intent from the shadow's queue, so each call uses up one intent and gives
     * null when nothing more was started.
     */
    private Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    /** The second row lights step 1, then step 2 once enabled, then congratulates once current, each by the tick. */
    @Test
    public void setupStatusRowFollowsTheKeyboardStatus() throws Exception {
        start();
        assertTrue(row(1).findViewById(R.id.txtStep1).isEnabled());
        assertFalse(row(1).findViewById(R.id.txtStep2).isEnabled());

        // Enabled but not current: step 2 lights up and step 1 dims.
        setStatus(home, true, false);
        waitUntil(() -> row(1).findViewById(R.id.txtStep2).isEnabled());
        assertFalse(row(1).findViewById(R.id.txtStep1).isEnabled());
        assertTrue(row(1).findViewById(R.id.txtStep2).isEnabled());

        setStatus(home, true, true);
        // Once the keyboard is current, the row shows a layout without txtStep1, so the missing
        // view marks the change.
        waitUntil(() -> row(1).findViewById(R.id.txtStep1) == null);
        assertNull(row(1).findViewById(R.id.txtStep1));
        TextView text = row(1).findViewById(R.id.txtItem);
        assertTrue(text.getText().toString().startsWith("Congratulations"));

        // Once the screen is destroyed its tick stops.
        started.remove(0).pause().stop().destroy();
        // After the screen is destroyed the status goes back to not enabled. previousStatus
        // staying at 2, its value once the keyboard was current, shows that no tick ran.
        setStatus(home, false, false);
        // 1.5 s of real time gives a tick that is still running the chance to fire, and idle would
        // then run whatever it posted.
        Thread.sleep(1500);
        idle();
        assertEquals(2, home.previousStatus);
    }

    /** The lit step 1 text opens the input method settings, the lit step 2 text the picker; a dim step does nothing. */
    @Test
    public void setupStepsOpenSettingsAndPicker() {
        start();
        // Step 1 is lit at start, so it opens the input method settings, while the dim step 2
        // shows no picker.
        touch(row(1).findViewById(R.id.txtStep1), MotionEvent.ACTION_UP);
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, next().getAction());
        touch(row(1).findViewById(R.id.txtStep2), MotionEvent.ACTION_UP);
        assertEquals(0, PickerShadow.shown);

        setStatus(home, true, false);
        // An activity started after the status change shows step 2 lit without waiting for the
        // tick, and it becomes the one the helpers use.
        start();
        touch(row(1).findViewById(R.id.txtStep2), MotionEvent.ACTION_UP);
        assertEquals(1, PickerShadow.shown);
        touch(row(1).findViewById(R.id.txtStep1), MotionEvent.ACTION_UP);
        // Step 1 is dim now, so no settings screen opens.
        assertNull(next());
    }

    /** Privacy Policy, Tell a Friend, Rate Us (market:, else http) and Contact Us (mail app, else a toast). */
    @Test
    public void linkRowsStartTheirIntents() {
        start();
        touch(card("Privacy Policy"), MotionEvent.ACTION_UP);
        Intent page = next();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://keyboard-app.example/privacy-policy", page.getDataString());
        touch(card("Tell a Friend"), MotionEvent.ACTION_UP);
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.selvinor.urdukeyboard"));
        touch(card("Rate Us"), MotionEvent.ACTION_UP);
        assertEquals("market://details?id=com.selvinor.urdukeyboard", next().getDataString());

        touch(card("Contact Us"), MotionEvent.ACTION_UP);
        assertNull(next());
        assertEquals("Please install Email app.", ShadowToast.getTextOfLatestToast());
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.name = "com.android.email.activity.ComposeActivityEmail";
        mail.activityInfo.packageName = "com.android.email";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.android.email";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), mail);
        touch(card("Contact Us"), MotionEvent.ACTION_UP);
        Intent email = next();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals(mail.activityInfo.name, email.getComponent().getClassName());

        // No app handles market: any more; a browser handles the http store page.
        shadowOf(home.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent that no activity resolves throws, which is
        // what sends Rate Us to this http page.
        String web = "http://play.google.com/store/apps/details?id=com.selvinor.urdukeyboard";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.name = "Browser";
        browser.activityInfo.packageName = "com.android.browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        touch(card("Rate Us"), MotionEvent.ACTION_UP);
        assertEquals(web, next().getDataString());
    }

    /** The Urdu Prediction switch shows the stored setting (0 on, 1 off) and stores each toggle. */
    @Test
    public void urduPredictionSwitchShowsAndStoresTheSetting() {
        // A separate Preferences reads the same file as the activity, so it can preset the stored
        // value and check it afterwards.
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        // The stored value 1 means off, so the switch starts unchecked; each click flips both the
        // switch and the stored value.
        preferences.setIntValue(GlobalConstants.sUrduPredictionSaveKey, 1);
        start();
        Switch usage = (Switch) row(R.id.swtUsage, null);
        assertFalse(usage.isChecked());
        usage.performClick();
        assertEquals(0, preferences.getIntValue(GlobalConstants.sUrduPredictionSaveKey, -1));

        // A fresh activity reads the stored 0 and shows the switch on.
        start();
        usage = (Switch) row(R.id.swtUsage, null);
        assertTrue(usage.isChecked());
        usage.performClick();
        assertEquals(1, preferences.getIntValue(GlobalConstants.sUrduPredictionSaveKey, -1));
    }

    /** Unpaid, the purchase buttons unlock nothing; paid, the SKU is stored as 1 and the next list has no purchase row. */
    @Test
    public void purchaseRowUnlocksOnlyWhenPaid() {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        start();
        // The row count before unlocking; after the unlock the list has two rows fewer.
        int rows = list().getAdapter().getItemCount();
        row(R.id.btnRemoveNow, null).performClick();
        row(R.id.btnRemoveADS, null).performClick();
        idle();
        // -1 is the getter's default here, meaning the SKU key was never written.
        assertEquals(-1, preferences.getIntValue(GlobalConstants.IAPID, -1));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotNull(row(R.id.btnRemoveNow, null));

        // From here on the purchase flow answers that the pack is paid.
        IabHelper.answerPaidForTests(true);
        row(R.id.btnRemoveNow, null).performClick();
        idle();
        assertEquals(1, preferences.getIntValue(GlobalConstants.IAPID, -1));
        assertEquals("You have unlocked package successfully!", ShadowToast.getTextOfLatestToast());

        start();
        // A new activity builds its list without the two purchase rows, and the remove-now button
        // goes with them.
        assertEquals(rows - 2, list().getAdapter().getItemCount());
        assertNull(row(R.id.btnRemoveNow, null));
    }
}
