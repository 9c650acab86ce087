package com.selvinor.urdukeyboard;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.selvinor.urdukeyboard.Model.GlobalConstants.RECENT_EMOJIS;
import static com.selvinor.urdukeyboard.Model.GlobalConstants.TAG_123KEY;
import static com.selvinor.urdukeyboard.Model.GlobalConstants.TAG_ABCKEY;
import static com.selvinor.urdukeyboard.Model.GlobalConstants.TAG_DELETEKEY;
import static com.selvinor.urdukeyboard.Model.GlobalConstants.TAG_EMOJIKEY;
import static com.selvinor.urdukeyboard.Model.GlobalConstants.TAG_RETURNKEY;
import static com.selvinor.urdukeyboard.Model.GlobalConstants.TAG_SHIFTKEY;
import static com.selvinor.urdukeyboard.Model.GlobalConstants.TAG_SPACEKEY;
import static com.selvinor.urdukeyboard.Model.GlobalConstants.TAG_SYMBOLKEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.selvinor.urdukeyboard.Model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The keyboard's jobs, through the keyboard as the host runs it and touches on its key views. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {
    private static final String DOG = "\ud83d\udc36";
    private static final String CAT = "\ud83d\udc31";
    private static final String JOY = "\ud83d\ude02";
    private static final String HEART = "\u2764\ufe0f";
    private static final String LAST_DEFAULT = "\ud83d\udc4f";
    private static final List<String> EMPTY_BANNER = Arrays.asList("", "", "");

    /** Letters go in with the sentence's first one a capital; shift gives one capital, two fast taps lock capitals; each touch previews its key. */
    @Test
    public void typesLettersWithCapitalsAndPreviews() {
        KeyboardHost host = new KeyboardHost();
        Button h = host.key("h");
        host.touch(h, ACTION_DOWN);
        assertEquals(Arrays.asList("H"), preview(host));
        host.touch(h, ACTION_UP);
        assertEquals(new ArrayList<String>(), preview(host));
        Button e = host.key("e");
        host.touch(e, ACTION_DOWN);
        assertEquals(Arrays.asList("e"), preview(host));
        host.touch(e, ACTION_UP);
        host.type("llo");
        assertEquals("Hello", host.text());

        View shift = host.special(TAG_SHIFTKEY);
        host.tap(shift);
        host.type("ab");
        assertEquals("HelloAb", host.text());
        host.waitFor(600);
        host.tap(shift);
        host.tap(shift);
        assertEquals(2, host.view.nShiftStatus);
        host.type("cd");
        assertEquals("HelloAbCD", host.text());
    }

    /** 123, #+= and ABC switch layouts; a slow slide from 123 types and goes back to letters, as does an apostrophe. */
    @Test
    public void modeKeysSwitchLayouts() {
        KeyboardHost host = new KeyboardHost();
        host.tap(host.special(TAG_123KEY));
        assertTrue(host.labels().containsAll(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "@")));
        host.tap(host.special(TAG_SYMBOLKEY));
        assertTrue(host.labels().containsAll(Arrays.asList("~", "\u00b1", "\u00d7", "\u00f7", "\u00a9")));
        host.tap(host.special(TAG_ABCKEY));
        assertTrue(host.labels().containsAll(Arrays.asList("Q", "W", "E", "A", "Z")));

        View key123 = host.special(TAG_123KEY);
        host.touch(key123, ACTION_DOWN);
        assertEquals(1, host.view.nQWERTY);
        host.waitFor(400);
        slideOnto(key123, host.key("5"));
        assertEquals("5", host.text());
        assertEquals(0, host.view.nQWERTY);
        host.key("q");

        host.tap(host.special(TAG_123KEY));
        host.tap(host.key("'"));
        assertEquals("5'", host.text());
        assertEquals(0, host.view.nQWERTY);
        host.key("q");
    }

    /** Holding "a" shows its alternatives; sliding onto the second and releasing types it. */
    @Test
    public void longPressPicksAnAlternative() {
        KeyboardHost host = new KeyboardHost();
        host.type("x");
        Button a = host.key("a");
        host.touch(a, ACTION_DOWN);
        for (int i = 0; i < 30 && preview(host).size() < 2; i++)
            host.waitFor(100);
        assertEquals(Arrays.asList("a", "\u00e0", "\u00e1", "\u00e2"), preview(host).subList(0, 4));
        // The row starts over the key, one key width per alternative.
        send(a, a.getWidth() * 1.5f, a.getHeight() / 2f, ACTION_MOVE);
        send(a, a.getWidth() * 1.5f, a.getHeight() / 2f, ACTION_UP);
        assertEquals("X\u00e0", host.text());
        assertTrue(preview(host).isEmpty());
    }

    /** A tap on delete removes one character, holding it repeats, and the emoji bar's delete removes one. */
    @Test
    public void deleteRemovesCharacters() {
        KeyboardHost host = new KeyboardHost();
        host.type("abc");
        View delete = host.special(TAG_DELETEKEY);
        host.tap(delete);
        assertEquals("Ab", host.text());

        String text = "Abcdefghijklmnopqrstuvwxyz";
        host.field.setText(text);
        host.field.setSelection(text.length());
        host.touch(delete, ACTION_DOWN);
        host.waitFor(1200);
        int held = host.text().length();
        assertTrue("held delete left " + held, held <= text.length() - 3);
        host.touch(delete, ACTION_UP);
        assertTrue(host.text().length() < held);
        assertTrue(text.startsWith(host.text()));

        host.tap(host.special(TAG_EMOJIKEY));
        ViewGroup bar = host.view.findViewById(R.id.rltBottomBar);
        String before = host.text();
        host.tap(bar.getChildAt(bar.getChildCount() - 1));
        assertEquals(before.substring(0, before.length() - 1), host.text());
    }

    /** The return key is labelled "send" and sends on a send field; elsewhere it types a new line and the next letter is a capital. */
    @Test
    public void returnKeySendsOrTypesNewLine() {
        KeyboardHost send = new KeyboardHost(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_SEND, true);
        List<Integer> actions = new ArrayList<>();
        send.field.setOnEditorActionListener((v, actionId, event) -> actions.add(actionId));
        Button sendKey = (Button) send.special(TAG_RETURNKEY);
        assertEquals("send", sendKey.getText().toString());
        send.type("hi");
        send.tap(sendKey);
        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_SEND), actions);
        assertEquals("Hi", send.text());

        KeyboardHost plain = new KeyboardHost();
        plain.view.switchUrduPrediction.setChecked(false); // no transliteration request on the new line
        Button returnKey = (Button) plain.special(TAG_RETURNKEY);
        assertEquals("return", returnKey.getText().toString());
        plain.type("hi");
        plain.tap(returnKey);
        plain.type("a");
        assertEquals("Hi\nA", plain.text());
    }

    /** An email field shows the @ key and a narrower space; a password field keeps the banner empty. */
    @Test
    public void fieldKindsChangeKeysAndBanner() {
        KeyboardHost email = new KeyboardHost(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 0, true);
        email.tap(email.key("@"));
        assertEquals("@", email.text());

        KeyboardHost password = new KeyboardHost(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD, 0, true);
        assertFalse(password.labels().contains("@"));
        assertTrue(email.special(TAG_SPACEKEY).getWidth() < password.special(TAG_SPACEKEY).getWidth());
        assertEquals(EMPTY_BANNER, password.banner());
        password.type("ab");
        assertEquals("Ab", password.text());
        assertEquals(EMPTY_BANNER, password.banner());
    }

    /** On first run the instruction panel covers the keys until "Got it", which is remembered. */
    @Test
    public void firstRunPanelUntilGotIt() {
        KeyboardHost first = new KeyboardHost(EditorInfo.TYPE_CLASS_TEXT, 0, false);
        View panel = first.view.findViewById(R.id.lltInstruction);
        View keyPad = first.view.findViewById(R.id.rltKeyPad);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, keyPad.getVisibility());
        first.tap(first.view.findViewById(R.id.btnGotIt));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, keyPad.getVisibility());
        first.type("a");
        assertEquals("A", first.text());

        KeyboardHost second = new KeyboardHost(EditorInfo.TYPE_CLASS_TEXT, 0, false);
        assertEquals(View.GONE, second.view.findViewById(R.id.lltInstruction).getVisibility());
        assertEquals(View.VISIBLE, second.view.findViewById(R.id.rltKeyPad).getVisibility());
    }

    /** The emoji key opens the pages; emojis type and lead the recent page by use, also on a later keyboard; bar icons jump to a category; ABC goes back. */
    @Test
    public void emojiPages() {
        KeyboardHost host = new KeyboardHost();
        host.tap(host.special(TAG_EMOJIKEY));
        View emojis = host.view.findViewById(R.id.rltEmojis);
        assertEquals(View.VISIBLE, emojis.getVisibility());
        assertEquals(View.GONE, host.view.rltQWERTY.getVisibility());

        ViewGroup contents = host.view.findViewById(R.id.rltEmojiContents);
        host.tap(emoji(contents, DOG));
        host.tap(emoji(contents, CAT));
        host.tap(emoji(contents, CAT));
        assertEquals(DOG + CAT + CAT, host.text());
        assertEquals(CAT, ((Button) contents.getChildAt(0)).getText().toString());
        assertEquals(DOG, ((Button) contents.getChildAt(1)).getText().toString());

        ViewGroup bar = host.view.findViewById(R.id.rltBottomBar);
        TextView name = host.view.findViewById(R.id.txvEmojiPackageName);
        host.tap(bar.getChildAt(3));
        assertEquals("ANIMALS & NATURE", name.getText().toString());
        host.tap(bar.getChildAt(0));
        assertEquals(View.VISIBLE, host.view.rltQWERTY.getVisibility());
        assertEquals(View.GONE, emojis.getVisibility());

        // A keyboard made afterwards shows the recent page as it was left.
        ViewGroup later = new KeyboardHost().view.findViewById(R.id.rltEmojiContents);
        assertEquals(CAT, ((Button) later.getChildAt(0)).getText().toString());
        assertEquals(DOG, ((Button) later.getChildAt(1)).getText().toString());

        // A stored list holding one of the first defaults is filled up with the others.
        new Preferences(host.activity).setListString(RECENT_EMOJIS, new ArrayList<>(Arrays.asList(HEART)));
        ViewGroup filled = new KeyboardHost().view.findViewById(R.id.rltEmojiContents);
        assertEquals(HEART, ((Button) filled.getChildAt(0)).getText().toString());
        assertEquals(JOY, ((Button) filled.getChildAt(1)).getText().toString());
        assertEquals(LAST_DEFAULT, ((Button) filled.getChildAt(29)).getText().toString());
    }

    /** The labels in the preview layer over the keys; empty when none is shown. */
    private static List<String> preview(KeyboardHost host) {
        List<String> labels = new ArrayList<>();
        ViewGroup inputView = host.view.findViewById(R.id.inputView);
        for (int i = 0; i < inputView.getChildCount(); i++) {
            View child = inputView.getChildAt(i);
            if (child.getId() == View.NO_ID && child instanceof ViewGroup) {
                ViewGroup layer = (ViewGroup) child;
                for (int j = 0; j < layer.getChildCount(); j++)
                    labels.add(((TextView) layer.getChildAt(j)).getText().toString());
            }
        }
        return labels;
    }

    /** A move or release of the finger that went down on pressed, at (x, y) from that key's corner. */
    private static void send(View pressed, float x, float y, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        pressed.dispatchTouchEvent(event);
        event.recycle();
        KeyboardHost.idle();
    }

    /** Slides the finger that went down on pressed onto the centre of target and lifts it there. */
    private static void slideOnto(View pressed, View target) {
        float x = target.getLeft() - pressed.getLeft() + target.getWidth() / 2f;
        float y = target.getTop() - pressed.getTop() + target.getHeight() / 2f;
        send(pressed, x, y, ACTION_MOVE);
        send(pressed, x, y, ACTION_UP);
    }

    /** The emoji button with the given text on its category page, past the recent page. */
    private static Button emoji(ViewGroup contents, String text) {
        for (int i = contents.getChildCount() - 1; i >= 0; i--) {
            Button button = (Button) contents.getChildAt(i);
            if (button.getText().toString().equals(text))
                return button;
        }
        throw new AssertionError("no emoji " + text);
    }
}
