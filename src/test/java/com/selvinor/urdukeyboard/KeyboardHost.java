package com.selvinor.urdukeyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selvinor.urdukeyboard.Keyboard.InputBoard;
import com.selvinor.urdukeyboard.Keyboard.InputBoardView;
import com.selvinor.urdukeyboard.Model.GlobalConstants;
import com.selvinor.urdukeyboard.Model.Preferences;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs the keyboard as the Android host does, under Robolectric: a text field in an activity,
 * the input method service started on the field's connection, its input view laid out at the
 * screen's width, and real touches on the key views.
 */
public class KeyboardHost {
    public final Activity activity;
    public final EditText field;
    public final InputBoard ime;
    public final InputBoardView view;
    public final EditorInfo editorInfo = new EditorInfo();

    /** A plain text field; the first-run panel already dismissed. */
    public KeyboardHost() {
        this(EditorInfo.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_UNSPECIFIED, true);
    }

    public KeyboardHost(int inputType, int imeOptions, boolean firstRunDone) {
        this(inputType, imeOptions, firstRunDone, false);
    }

    /** shownWhileLoading: the window is shown before the spell checker's dictionary has loaded. */
    public KeyboardHost(int inputType, int imeOptions, boolean firstRunDone, boolean shownWhileLoading) {
        // The field's window has the focus, as under a real host: it takes the keyboard's key events.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        if (firstRunDone)
            new Preferences(activity).setIntValue(GlobalConstants.sIsNotLoadedAsFirst, 1);
        field = new EditText(activity);
        field.setInputType(inputType);
        field.setImeOptions(imeOptions);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(screen);
        field.requestFocus();
        InputConnection connection = new HostConnection(field.onCreateInputConnection(editorInfo));
        CountDownLatch dictionaryHeld = new CountDownLatch(shownWhileLoading ? 1 : 0);
        AsyncTask.execute(() -> {
            try {
                dictionaryHeld.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        ime = Robolectric.buildService(InputBoard.class).create().get();
        ((InputMethod) ime.onCreateInputMethodInterface()).startInput(connection, editorInfo);
        view = (InputBoardView) ime.onCreateInputView();
        // The host shows the input view in its own window under the field; here the activity's
        // window holds it, so that clicks posted by its buttons run.
        screen.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(R.dimen.keyboard_height)));
        layout();
        if (shownWhileLoading)
            ime.onWindowShown();
        dictionaryHeld.countDown();
        // onStartInput does nothing until the spell checker's dictionary has loaded.
        long deadline = System.currentTimeMillis() + 20000;
        while (view.keyboardType == null && System.currentTimeMillis() < deadline) {
            SystemClock.sleep(50);
            ime.onStartInput(editorInfo, false);
        }
        if (!shownWhileLoading)
            ime.onWindowShown();
        idle();
    }

    /**
     * The field's connection as the host hands it to an input method: a call from another thread
     * runs on the field's thread, and the caller waits for its answer.
     */
    private static class HostConnection extends InputConnectionWrapper {
        HostConnection(InputConnection target) {
            super(target, false);
        }

        private static <T> T onMain(Callable<T> call) {
            try {
                if (Looper.myLooper() == Looper.getMainLooper())
                    return call.call();
                FutureTask<T> task = new FutureTask<>(call);
                new Handler(Looper.getMainLooper()).post(task);
                return task.get(5, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public CharSequence getTextBeforeCursor(int n, int flags) {
            return onMain(() -> super.getTextBeforeCursor(n, flags));
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            return onMain(() -> super.commitText(text, newCursorPosition));
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            return onMain(() -> super.deleteSurroundingText(beforeLength, afterLength));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the window lay the input view out again, as the host does between touches. */
    public void layout() {
        view.requestLayout();
        idle();
    }

    public String text() {
        return field.getText().toString();
    }

    /** Waits a real time (for the keyboard's timers), then runs what they posted. */
    public void waitFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle();
        layout();
    }

    public void touch(View target, int action) {
        press(target, action);
        layout();
    }

    /** A touch at the centre of the view, and what it posted run. */
    public static void press(View target, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, target.getWidth() / 2f, target.getHeight() / 2f, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    public void tap(View target) {
        touch(target, MotionEvent.ACTION_DOWN);
        touch(target, MotionEvent.ACTION_UP);
    }

    /** Types each character on its own key: letters and signs on theirs, a space on the space key. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (c == ' ')
                tap(special(GlobalConstants.TAG_SPACEKEY));
            else
                tap(key(String.valueOf(c)));
        }
    }

    /** The visible character key whose label is the given text, in either case. */
    public Button key(String label) {
        for (View child : keys()) {
            if (child instanceof Button && Integer.parseInt(child.getTag().toString()) >= 0
                    && ((Button) child).getText().toString().equalsIgnoreCase(label))
                return (Button) child;
        }
        throw new AssertionError("no key " + label + " on " + labels());
    }

    /** The visible special key with the given tag. */
    public View special(int tag) {
        for (View child : keys()) {
            if (child.getTag().toString().equals(String.valueOf(tag)))
                return child;
        }
        throw new AssertionError("no key tagged " + tag);
    }

    /** The labels of the visible character keys, in order. */
    public List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (View child : keys()) {
            if (child instanceof Button && Integer.parseInt(child.getTag().toString()) >= 0)
                labels.add(((Button) child).getText().toString());
        }
        return labels;
    }

    private List<View> keys() {
        ViewGroup keyPad = view.findViewById(R.id.rltKeyPad);
        List<View> keys = new ArrayList<>();
        for (int i = 0; i < keyPad.getChildCount(); i++) {
            View child = keyPad.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getTag() != null
                    && !child.getTag().toString().equals(String.valueOf(GlobalConstants.TAG_SHADOW)))
                keys.add(child);
        }
        return keys;
    }

    /** The three labels of the prediction banner. */
    public List<String> banner() {
        List<String> banner = new ArrayList<>();
        banner.add(view.txvPrediction1.getText().toString());
        banner.add(view.txvPrediction2.getText().toString());
        banner.add(view.txvPrediction3.getText().toString());
        return banner;
    }

    /** Hides the keyboard as the host does when the field loses focus. */
    public void hide() {
        ime.onWindowHidden();
    }
}
