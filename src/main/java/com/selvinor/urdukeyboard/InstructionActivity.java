/*
 * Walks the user through turning on this keyboard in two steps: enabling it in the system input
 * method settings, then choosing it in the input method picker. A one-second Timer posts to
 * mHandler, which on the main thread resets both step images to inactive and disabled, then
 * activates only the first step not yet done, or shows the final notification once the keyboard is
 * current. Touching an enabled step image opens the matching system screen, and onDestroy cancels
 * the timer.
 */
package com.selvinor.urdukeyboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvinor.urdukeyboard.Model.UncachedInputMethodManagerUtils;

import java.util.Timer;
import java.util.TimerTask;

public class InstructionActivity extends Activity {
    private ImageView imvStep1;
    private ImageView imvStep2;
    private TextView txvNotification;
    private Timer timer;
    MyTimerTask myTimerTask;
    InputMethodManager mImm;

    /**
     * Baseline for every tick: both steps disabled with their inactive drawables and the
     * notification hidden; mHandler then turns one of them on.
     */
    private void setupInitialStatus() {
        imvStep1.setEnabled(false);
        imvStep2.setEnabled(false);
        // Drawables are looked up by name at run time, so the names must match resource files; a
        // missing name yields id 0.
        imvStep1.setImageResource(getApplicationContext().getResources().getIdentifier
                ("step1", "drawable", getPackageName()));
        imvStep2.setImageResource(getApplicationContext().getResources().getIdentifier
                ("step2", "drawable", getPackageName()));

        txvNotification.setAlpha(0);

    }

    /**
     * Created on the main thread with the activity, so messages from the timer thread are handled
     * where views can be changed.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            setupInitialStatus();

            // Checks run in order: not enabled means step 1, enabled but not current means step 2,
            // otherwise both are done and the notification shows.
            if (!UncachedInputMethodManagerUtils.isThisImeEnabled(getBaseContext(), mImm)) {

                txvNotification.setAlpha(0);
                imvStep1.setEnabled(true);
                imvStep1.setImageResource(getApplicationContext().getResources().getIdentifier
                        ("step1_active", "drawable", getPackageName()));
            } else if (!UncachedInputMethodManagerUtils.isThisImeCurrent(getBaseContext(),
                    mImm)) {
                txvNotification.setAlpha(0);
                imvStep2.setEnabled(true);
                imvStep2.setImageResource(getApplicationContext().getResources().getIdentifier
                        ("step2_active", "drawable", getPackageName()));

            } else txvNotification.setAlpha(1);
        }
    };

    /**
     * Opens the system screen where input methods are enabled.
     */
    private void activeKeyboard() {
        Intent intent =
                new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        startActivity(intent);
    }

    /**
     * The picker lets the user choose the current keyboard; a null service is reported in a toast.
     */
    private void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        } else {
            Toast.makeText(this, "No supporting InputMethodPickerView", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction);
        // Needed before the first tick, since mHandler passes it to the status checks.
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        txvNotification = (TextView) findViewById(R.id.txvFinal);
        imvStep1 = (ImageView) findViewById(R.id.imvStep1);
        imvStep2 = (ImageView) findViewById(R.id.imvStep2);

        // Both steps start inactive until the first tick decides which one applies.
        imvStep1.setEnabled(false);
        imvStep2.setEnabled(false);

        // Android passes touches to an OnTouchListener only while the view is enabled, so this
        // fires only when step 1 is pending; returning false leaves the event unconsumed.
        imvStep1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                        activeKeyboard();
                return false;
            }
        });

        imvStep2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Opens the picker 500 ms after the touch, posted to the main thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showInputMethodPicker();
                    }
                }, 500);
                return false;
            }
        });

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        myTimerTask = new MyTimerTask();
        // First tick immediately, then every 1000 ms, so the screen updates about a second after
        // the user returns from settings.
        timer.schedule(myTimerTask, 0, 1000);

        if(Build.VERSION.SDK_INT >= 21)
            customizeStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so it posts no new messages to mHandler.
        timer.cancel();
    }

    /**
     * Called only when SDK_INT is 21 or higher, as the annotation assumes.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void customizeStatusBar(){
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
    }

    /**
     * Closes this screen with the slide-out animation; the View parameter is unused.
     */
    public void goBack(View view) {
        overridePendingTransition(R.animator.slide_in_right, R.animator.slide_out_right);
        this.finish();
    }
    /**
     * Runs on the timer thread and only posts an empty message to mHandler.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            mHandler.obtainMessage().sendToTarget();
        }
    }
}
