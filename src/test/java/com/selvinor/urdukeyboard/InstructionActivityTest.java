/*
 * Drives InstructionActivity with Robolectric through three statuses, checking after each which
 * step view is enabled and the final notice's alpha. Status changes and touches come from
 * HomeActivityTest's helpers, and its PickerShadow counts picker showings in a static field. The
 * checks run in order, each status building on the last: step 1 only, step 2 only, the notice,
 * then back and teardown. Main-looper time is advanced by hand to pin the picker's 500 ms delay.
 */
package com.selvinor.urdukeyboard;

import static com.selvinor.urdukeyboard.HomeActivityTest.idle;
import static com.selvinor.urdukeyboard.HomeActivityTest.setStatus;
import static com.selvinor.urdukeyboard.HomeActivityTest.touch;
import static com.selvinor.urdukeyboard.HomeActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The setup guide, InstructionActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeActivityTest.PickerShadow.class)
public class InstructionActivityTest {

    /** The tick lights step 1, step 2 or the final notice; step 1 opens the settings, step 2 the picker after 500 ms; back finishes. */
    @Test
    public void guideFollowsTheStatusAndItsStepsAct() throws Exception {
        // The counter is static and shared with other tests, so it is reset before any touch here.
        HomeActivityTest.PickerShadow.shown = 0;
        ActivityController<InstructionActivity> controller = Robolectric.buildActivity(InstructionActivity.class).setup();
        InstructionActivity guide = controller.get();
        try {
            View step1 = guide.findViewById(R.id.imvStep1);
            View step2 = guide.findViewById(R.id.imvStep2);
            View notice = guide.findViewById(R.id.txvFinal);
            // The views follow the status through the guide's tick, not at once, so the test waits
            // for the first update.
            waitUntil(step1::isEnabled);
            assertTrue(step1.isEnabled());
            assertFalse(step2.isEnabled());
            assertEquals(0f, notice.getAlpha(), 0f);
            touch(step2, MotionEvent.ACTION_DOWN);
            // 600 ms is past the 500 ms picker delay, so a zero count proves a disabled step 2
            // posts nothing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(0, HomeActivityTest.PickerShadow.shown);
            touch(step1, MotionEvent.ACTION_DOWN);
            assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS,
                    shadowOf(guide).getNextStartedActivity().getAction());

            setStatus(guide, true, false);
            waitUntil(step2::isEnabled);
            assertFalse(step1.isEnabled());
            assertTrue(step2.isEnabled());
            assertEquals(0f, notice.getAlpha(), 0f);
            touch(step1, MotionEvent.ACTION_DOWN);
            // The settings intent was already taken above, so null here means step 1 started
            // nothing new.
            assertNull(shadowOf(guide).getNextStartedActivity());
            touch(step2, MotionEvent.ACTION_DOWN);
            // 499 ms then 1 ms more shows the picker opens at exactly 500 ms, not before.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
            assertEquals(0, HomeActivityTest.PickerShadow.shown);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            assertEquals(1, HomeActivityTest.PickerShadow.shown);

            setStatus(guide, true, true);
            waitUntil(() -> notice.getAlpha() == 1f);
            assertEquals(1f, notice.getAlpha(), 0f);
            assertFalse(step1.isEnabled());
            assertFalse(step2.isEnabled());

            // The back button is taken to be the last Button among step 1's siblings.
            ViewGroup screen = (ViewGroup) step1.getParent();
            Button back = null;
            for (int i = 0; i < screen.getChildCount(); i++)
                if (screen.getChildAt(i) instanceof Button)
                    back = (Button) screen.getChildAt(i);
            assertFalse(guide.isFinishing());
            back.performClick();
            idle();
            assertTrue(guide.isFinishing());

            // Once the guide is destroyed its tick stops.
            controller.pause().stop().destroy();
            // With the guide destroyed, a status that would relight step 1 must change nothing;
            // the real 1.5 s sleep gives a live tick time to run.
            setStatus(guide, false, false);
            Thread.sleep(1500);
            idle();
            assertEquals(1f, notice.getAlpha(), 0f);
        } finally {
            // Tears the activity down if an assertion failed before the destroy above.
            if (!guide.isDestroyed())
                controller.pause().stop().destroy();
        }
    }
}
