package com.selvinor.urdukeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.selvinor.urdukeyboard.Database.DBHandler;
import com.selvinor.urdukeyboard.Keyboard.InputBoard;
import com.selvinor.urdukeyboard.Model.GlobalConstants;
import com.selvinor.urdukeyboard.Model.GlobalScope;
import com.selvinor.urdukeyboard.Model.Preferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The prediction banner, through the keyboard as the host runs it. */
@RunWith(RobolectricTestRunner.class)
public class PredictionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences stored = context.getSharedPreferences("UrduKeyboard", Context.MODE_PRIVATE);

    @Before
    public void transliterationOff() {
        new Preferences(context).setIntValue(GlobalConstants.sUrduPredictionSaveKey, 1);
    }

    @After
    public void resetStatics() {
        InputBoard.replaceSpaceWithSpeicalSign = false;
        GlobalScope.preferences = null;
    }

    /** Starting banner, completions, emoji correction and shortcut; a tap replaces the word, a "." takes the space, the next letter is lowercase. */
    @Test
    public void wordPredictions() {
        stored.edit().putString(GlobalConstants.SHOURTCUT_KEY, "[\"omw\"]")
                .putString(GlobalConstants.DICTIONARY_VAL, "[\"on my way\"]").commit();
        KeyboardHost host = new KeyboardHost();
        assertEquals(Arrays.asList("I", "The", "I am"), host.banner());

        host.type("hel");
        assertEquals(Arrays.asList("\"Hel\"", "Help", "Held"), host.banner());
        host.tap(host.view.txvPrediction2);
        assertEquals("Help ", host.text());

        host.type("star");
        assertEquals(Arrays.asList("\"star\"", "start", "\u2b50"), host.banner());
        host.tap(host.view.txvPrediction3);
        host.type("omw");
        assertEquals(Arrays.asList("\"omw\"", "on my way", ""), host.banner());
        host.tap(host.view.txvPrediction2);
        assertEquals("Help \u2b50 on my way ", host.text());
        host.tap(host.special(GlobalConstants.TAG_123KEY));
        host.type(".");
        assertEquals("Help \u2b50 on my way.", host.text());

        // A word picked in the empty field keeps the next letter lowercase.
        KeyboardHost empty = new KeyboardHost();
        empty.tap(empty.view.txvPrediction2);
        empty.type("wor");
        assertEquals("The wor", empty.text());
    }

    /** Completions go shorter first, then by frequency; a word of frequency 0 or less is never offered. */
    @Test
    public void completionOrderAndFrequency() {
        stored.edit().putString(GlobalConstants.WORDLIST_KEY, "{\"qua\":\"5\",\"quo\":\"0\",\"qui\":\"-1\","
                + "\"quiz\":\"50\",\"quad\":\"1\",\"quack\":\"100\"}").commit();
        KeyboardHost host = new KeyboardHost();
        host.type("qu");
        assertEquals(Arrays.asList("\"Qu\"", "Qua", "Quiz"), host.banner());
    }

    /** After a space, the next words of the last two words, merged with the last word's when fewer than 3. */
    @Test
    public void nextWordPredictions() {
        new DBHandler(context).updatePrediction("am i", "[\"right\"]", DBHandler.TABLE_TWO_WORD);
        KeyboardHost host = new KeyboardHost();
        host.type("how are ");
        assertEquals(Arrays.asList("you", "things", "they"), host.banner());
        host.tap(host.view.txvPrediction1);
        assertEquals("How are you ", host.text());
        host.type("am i ");
        assertEquals(Arrays.asList("right", "am", "have"), host.banner());
        host.type("i ");
        assertEquals(Arrays.asList("am", "have", "will"), host.banner());
    }

    /** A long press on a word-list or database prediction shows the delete button, which removes the word. */
    @Test
    public void removePrediction() {
        KeyboardHost host = new KeyboardHost();
        host.type("hel");
        host.touch(host.view.txvPrediction1, MotionEvent.ACTION_DOWN);
        host.waitFor(1500);
        host.touch(host.view.txvPrediction1, MotionEvent.ACTION_UP);
        assertNull(deleteButton(host.view.txvPrediction1));
        assertEquals("Hel", host.text());

        // A delete button left on a label is gone when the keyboard is shown again.
        longPress(host, host.view.txvPrediction3);
        assertNotNull(deleteButton(host.view.txvPrediction3));
        host.hide();
        host.ime.onWindowShown();
        assertNull(deleteButton(host.view.txvPrediction3));

        removeByLongPress(host, host.view.txvPrediction2);
        assertEquals(Arrays.asList("\"Hel\"", "Held", "Hello"), host.banner());

        host.type(" how are ");
        assertEquals(Arrays.asList("you", "things", "they"), host.banner());
        removeByLongPress(host, host.view.txvPrediction2);
        assertEquals("[\"you\",\"they\",\"we\"]",
                new DBHandler(context).getPredictionFor("how are", DBHandler.TABLE_TWO_WORD));
        assertEquals(Arrays.asList("you", "they", "we"), host.banner());

        // Shown before the spell checker's dictionary has loaded, it offers the delete button too.
        KeyboardHost early = new KeyboardHost(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED, true, true);
        early.type("hel");
        removeByLongPress(early, early.view.txvPrediction2);
        assertEquals(Arrays.asList("\"Hel\"", "Held", "Hello"), early.banner());
    }

    /** An unknown word of 4 or more letters gets spelling suggestions in the empty places; a shorter one none. */
    @Test
    public void spellingSuggestions() {
        KeyboardHost host = new KeyboardHost();
        host.type("helo");
        for (int i = 0; i < 50 && host.view.txvPrediction3.getText().length() == 0; i++)
            host.waitFor(100);
        assertEquals(Arrays.asList("\"Helo\"", "Hello", "Help"), host.banner());

        host.type(" hte");
        drainBackground();
        assertEquals(Arrays.asList("\"hte\"", "", ""), host.banner());
    }

    /** The word list is saved on hide and read again on show when its change stamp differs. */
    @Test
    public void wordListKept() throws Exception {
        KeyboardHost host = new KeyboardHost();
        host.type("hel");
        removeByLongPress(host, host.view.txvPrediction2);
        host.hide();
        for (int i = 0; i < 50 && !stored.contains(GlobalConstants.WORDLIST_KEY); i++)
            host.waitFor(100);
        JSONObject saved = new JSONObject(stored.getString(GlobalConstants.WORDLIST_KEY, "{}"));
        assertTrue(saved.has("held"));
        assertFalse(saved.has("help"));

        stored.edit().putString(GlobalConstants.WORDLIST_KEY, "{\"zebra\":\"5\"}").commit();
        host.ime.onWindowShown();
        drainBackground();
        host.type(" zeb");
        assertEquals(Arrays.asList("\"zeb\"", "", ""), host.banner());

        stored.edit().putString(GlobalConstants.sLastDictionaryChangedTimeStamp, "2").commit();
        host.ime.onWindowShown();
        drainBackground();
        host.type("r");
        assertEquals("zebra", host.banner().get(1));
    }

    /** Long-presses a prediction label, then touches the delete button that appears on it. */
    private static void removeByLongPress(KeyboardHost host, View label) {
        longPress(host, label);
        View button = deleteButton(label);
        assertNotNull(button);
        host.touch(button, MotionEvent.ACTION_UP);
    }

    /** Holds a prediction label until its delete button shows (at most 3 s), then lifts the finger. */
    private static void longPress(KeyboardHost host, View label) {
        host.touch(label, MotionEvent.ACTION_DOWN);
        for (int i = 0; i < 30 && deleteButton(label) == null; i++)
            host.waitFor(100);
        host.touch(label, MotionEvent.ACTION_UP);
    }

    private static View deleteButton(View label) {
        ViewGroup cell = (ViewGroup) label.getParent();
        return cell.getChildCount() > 1 ? cell.getChildAt(1) : null;
    }

    /** Waits until the keyboard's AsyncTask work queued so far is done (AsyncTask.execute runs tasks in turn). */
    private static void drainBackground() {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        try {
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        KeyboardHost.idle();
    }
}
