package com.selvinor.urdukeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.selvinor.urdukeyboard.Model.FontFitTextView;
import com.selvinor.urdukeyboard.Model.GlobalConstants;
import com.selvinor.urdukeyboard.Model.GlobalScope;
import com.selvinor.urdukeyboard.Model.Preferences;
import com.selvinor.urdukeyboard.server.TransliterationServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Urdu transliteration through the keyboard, with the transliteration server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransliterationTest {
    private TransliterationServer server;

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    /** Waits for the conversion thread to leave the expected text (it deletes, then commits). */
    private static void awaitText(KeyboardHost host, String expected) {
        for (int i = 0; i < 50 && !host.text().equals(expected); i++)
            host.waitFor(100);
        assertEquals(expected, host.text());
    }

    private static boolean candidatesShown(KeyboardHost host) {
        return host.view.lltPredictionBanner2.getVisibility() == View.VISIBLE
                && host.view.lltPredictionBanner.getVisibility() == View.GONE;
    }

    private static List<String> otherCandidates(KeyboardHost host) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < host.view.rltTransliterations.getChildCount(); i++) {
            View child = host.view.rltTransliterations.getChildAt(i);
            assertTrue(child instanceof FontFitTextView);
            texts.add(((TextView) child).getText().toString());
        }
        return texts;
    }

    /** Each word turns Urdu after its space; the banner offers its candidates; one tapped replaces it. */
    @Test
    public void wordsTurnUrduAndATappedCandidateReplacesTheWord() {
        server = TransliterationServer.start(8765);
        KeyboardHost host = new KeyboardHost();
        host.type("salam ");
        awaitText(host, "سالام ");
        host.type("dost ");
        awaitText(host, "سالام دوست ");
        assertTrue(candidatesShown(host));
        assertEquals("دوست", host.view.txvTarget.getText().toString());
        assertEquals(Arrays.asList("ڈوست", "دست", "دوصت", "دوسٹ", "دوثت"), otherCandidates(host));

        host.touch(host.view.rltTransliterations.getChildAt(0), MotionEvent.ACTION_UP);
        assertEquals("سالام ڈوست ", host.text());
        assertFalse(candidatesShown(host));
    }

    /** With the home setting off nothing is sent; once on, a new line sends all words typed since, each word cycled and replaced alone. */
    @Test
    public void homeSettingOffKeepsRomanThenOnANewLineConvertsAllWords() {
        server = TransliterationServer.start(8765);
        new Preferences(RuntimeEnvironment.getApplication()).setIntValue(GlobalConstants.sUrduPredictionSaveKey, 1);
        KeyboardHost host = new KeyboardHost();
        assertFalse(host.view.switchUrduPrediction.isChecked());
        host.type("dost sa salam sa");
        host.waitFor(300);
        assertEquals("Dost sa salam sa", host.text());

        // What the home screen's switch stores when turned on; the keyboard reads it at each space.
        GlobalScope.preferences.setIntValue(GlobalConstants.sUrduPredictionSaveKey, 0);
        host.tap(host.special(GlobalConstants.TAG_RETURNKEY));
        awaitText(host, "دوست سا سالام سا\n");
        assertTrue(candidatesShown(host));
        assertEquals("دوست", host.view.txvTarget.getText().toString());

        host.touch(host.view.txvTarget, MotionEvent.ACTION_UP);
        host.touch(host.view.txvTarget, MotionEvent.ACTION_UP);
        assertEquals("سالام", host.view.txvTarget.getText().toString());
        assertEquals(Arrays.asList("صالام", "سلام", "سالم", "ثالام"), otherCandidates(host));
        host.touch(host.view.txvTarget, MotionEvent.ACTION_UP);
        assertEquals("سا", host.view.txvTarget.getText().toString());
        assertEquals("دوست سا سالام سا\n", host.text());
        assertEquals("صا", otherCandidates(host).get(0));
        host.touch(host.view.rltTransliterations.getChildAt(0), MotionEvent.ACTION_UP);
        assertEquals("دوست سا سالام صا\n", host.text());
        assertFalse(candidatesShown(host));
    }

    /** The keyboard's switch stores the setting; off sends nothing, back on only later words are sent. */
    @Test
    public void keyboardSwitchStoresTheSettingAndOnlyLaterWordsAreSent() {
        server = TransliterationServer.start(8765);
        KeyboardHost host = new KeyboardHost();
        host.tap(host.view.switchUrduPrediction);
        assertEquals(1, GlobalScope.preferences.getIntValue(GlobalConstants.sUrduPredictionSaveKey, 0));
        host.type("salam ");
        host.waitFor(300);
        assertEquals("Salam ", host.text());

        host.tap(host.view.switchUrduPrediction);
        assertEquals(0, GlobalScope.preferences.getIntValue(GlobalConstants.sUrduPredictionSaveKey, 1));
        host.type("dost ");
        awaitText(host, "Salam دوست ");
    }

    /** With the server down the words stay as typed and the keyboard goes on working. */
    @Test
    public void serverDownLeavesTheTextAsTyped() {
        KeyboardHost host = new KeyboardHost();
        host.type("salam ");
        host.waitFor(500);
        host.type("dost ");
        host.waitFor(500);
        assertEquals("Salam dost ", host.text());
        assertFalse(candidatesShown(host));
    }

    /** A password field's words are never sent. */
    @Test
    public void passwordFieldIsNotSent() {
        server = TransliterationServer.start(8765);
        KeyboardHost host = new KeyboardHost(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD, 0, true);
        host.type("salam ");
        host.waitFor(500);
        assertEquals("Salam ", host.text());
    }
}
