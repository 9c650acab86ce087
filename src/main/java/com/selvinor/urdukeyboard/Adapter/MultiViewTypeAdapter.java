/*
 * Drives a RecyclerView list in which each ListModel row's type picks one of five layouts and view
 * holders, and its index picks what a tap or switch does. onCreateViewHolder inflates a layout by
 * view type, getItemViewType passes the row type through unchanged, and onBindViewHolder fills the
 * views and attaches listeners. Those listeners route to private helpers that open web, store,
 * share or mail screens, open the keyboard setup screens, or ask HomeActivity to start a purchase.
 * The constructor replaces the shared GlobalScope.preferences object, which the switch row reads
 * when bound and writes when flipped.
 */
package com.selvinor.urdukeyboard.Adapter;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.selvinor.urdukeyboard.HomeActivity;
import com.selvinor.urdukeyboard.Model.GlobalConstants;
import com.selvinor.urdukeyboard.Model.GlobalScope;
import com.selvinor.urdukeyboard.Model.ListModel;
import com.selvinor.urdukeyboard.Model.Preferences;
import com.selvinor.urdukeyboard.R;

import java.util.ArrayList;
import java.util.List;

public class MultiViewTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference as passed in; positions from the RecyclerView index straight into it, and
     * getItemCount reports its size.
     */
    private ArrayList<ListModel> dataSet;
    /**
     * Used for resources, system services and starting activities; purchase calls only act when
     * this is a HomeActivity.
     */
    Context mContext;

    /**
     * Holder for view type 0: a label, an arrow shown only when the row's showArrow is set, and a
     * card that takes the touch.
     */
    public static class NormalType1ViewHolder extends RecyclerView.ViewHolder {

        TextView txtItem;
        TextView txtArrow;
        FrameLayout cardView;
        public NormalType1ViewHolder(View itemView) {
            super(itemView);
            this.txtItem = (TextView) itemView.findViewById(R.id.txtItem);
            this.txtArrow = (TextView) itemView.findViewById(R.id.txtArrow);
            this.cardView = (FrameLayout) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Holder for view type 1: a label and a tappable card, with no arrow.
     */
    public static class NormalType2ViewHolder extends RecyclerView.ViewHolder {

        TextView txtItem;
        FrameLayout cardView;
        public NormalType2ViewHolder(View itemView) {
            super(itemView);
            this.txtItem = (TextView) itemView.findViewById(R.id.txtItem);
            this.cardView = (FrameLayout) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Holder for view type 2: a label with an on/off switch.
     */
    public static class NormalType3ViewHolder extends RecyclerView.ViewHolder {

        TextView txtItem;
        Switch swtUsage;
        public NormalType3ViewHolder(View itemView) {
            super(itemView);
            this.txtItem = (TextView) itemView.findViewById(R.id.txtItem);
            this.swtUsage = (Switch) itemView.findViewById(R.id.swtUsage);
        }
    }

    /**
     * Holder for view type 3: a label and two buttons that both start the purchase flow.
     */
    public static class PurchaseTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtItem;
        Button btnRemoveADS;
        Button btnRemoveNow;
        public PurchaseTypeViewHolder(View itemView) {
            super(itemView);
            this.txtItem = (TextView) itemView.findViewById(R.id.txtItem);
            this.btnRemoveADS = (Button) itemView.findViewById(R.id.btnRemoveADS);
            this.btnRemoveNow = (Button) itemView.findViewById(R.id.btnRemoveNow);
        }
    }

    /**
     * Holder for view type 4: two setup step labels, one of which is highlighted and enabled at a
     * time.
     */
    public static class InstructionTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtStep1;
        TextView txtStep2;
        public InstructionTypeViewHolder(View itemView) {
            super(itemView);
            this.txtStep1 = (TextView) itemView.findViewById(R.id.txtStep1);
            this.txtStep2 = (TextView) itemView.findViewById(R.id.txtStep2);
        }
    }

    /**
     * Assigning GlobalScope.preferences here overwrites any instance set earlier, so code
     * elsewhere that reads it gets this context's Preferences from then on.
     */
    public MultiViewTypeAdapter(ArrayList<ListModel> data, Context context) {
        this.dataSet = data;
        this.mContext=context;

        GlobalScope.preferences = new Preferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type outside 0 to 4 matches no case and returns null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_type1, parent, false);
                viewHolder = new NormalType1ViewHolder(v1);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_type2, parent, false);
                viewHolder = new NormalType2ViewHolder(v2);
                break;
            case 2:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.normal_type3, parent, false);
                viewHolder = new NormalType3ViewHolder(v3);
                break;
            case 3:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_type, parent, false);
                viewHolder = new PurchaseTypeViewHolder(v4);
                break;
            case 4:
                View v5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.instruction_type, parent, false);
                viewHolder = new InstructionTypeViewHolder(v5);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {

        // Row types 0 to 4 map to the same view type; any other value becomes -1.
        switch (dataSet.get(position).type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        // The row object, not the adapter position, carries both the layout type and the action
        // index used by the listeners below.
        final ListModel object = dataSet.get(listPosition);
        if (object != null) {
            // The casts hold because getItemViewType returned this same object.type, so
            // onCreateViewHolder built the matching holder class.
            switch (object.type) {
                case 0:
                    ((NormalType1ViewHolder) holder).txtArrow.setVisibility(object.showArrow ? View.VISIBLE : View.GONE);
                    ((NormalType1ViewHolder) holder).txtItem.setText(object.text);

                    ((NormalType1ViewHolder) holder).cardView.setOnTouchListener(new View.OnTouchListener() {
                        // Returning true consumes every touch event on the card; only ACTION_UP
                        // acts, so a press followed by a release fires once, on release.
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                view.setAlpha(1.0f);
                                // object.index picks the action in tappedOnRow, so two rows with
                                // the same index do the same thing.
                                tappedOnRow(object.index);
                            }
                            return true;
                        }
                    });
                    break;
                case 1:
                    ((NormalType2ViewHolder) holder).txtItem.setText(object.text);
                    ((NormalType2ViewHolder) holder).cardView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        @TargetApi(16)
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                view.setAlpha(1.0f);
                                tappedOnRow(object.index);
                            }
                            return true;
                        }
                    });
                    break;
                case 2:

                    ((NormalType3ViewHolder) holder).txtItem.setText(object.text);
                    // A stored value of 0 means the switch is on and 1 means off. toggledSwitchOnRow
                    // writes the same mapping.
                    if (object.index == 7) {
                        ((NormalType3ViewHolder) holder).swtUsage.setChecked(GlobalScope.preferences.getIntValue(GlobalConstants.sUrduPredictionSaveKey, 0) == 0);
                    }
                    ((NormalType3ViewHolder) holder).swtUsage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        // Attached after the initial setChecked, so loading the stored state
                        // during this bind does not go through this new listener; each later flip
                        // passes the row index and new state to toggledSwitchOnRow.
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            toggledSwitchOnRow(object.index, isChecked);
                        }
                    });

                    break;
                case 4:
                    // Index 0 shows step 1 in black and disabled with step 2 highlighted in
                    // colorMain and enabled; any other index, for example 1, swaps these so step 1
                    // is highlighted and step 2 is black and disabled.
                    boolean isStep1Active = object.index == 0;

                    if (isStep1Active) {
                        ((InstructionTypeViewHolder) holder).txtStep1.setTextColor(Color.BLACK);
                        ((InstructionTypeViewHolder) holder).txtStep1.setEnabled(false);
                        ((InstructionTypeViewHolder) holder).txtStep2.setTextColor(mContext.getResources().getColor(R.color.colorMain));
                        ((InstructionTypeViewHolder) holder).txtStep2.setEnabled(true);
                    } else {
                        ((InstructionTypeViewHolder) holder).txtStep1.setTextColor(mContext.getResources().getColor(R.color.colorMain));
                        ((InstructionTypeViewHolder) holder).txtStep2.setTextColor(Color.BLACK);
                        ((InstructionTypeViewHolder) holder).txtStep1.setEnabled(true);
                        ((InstructionTypeViewHolder) holder).txtStep2.setEnabled(false);
                    }

                    ((InstructionTypeViewHolder) holder).txtStep1.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                view.setAlpha(1.0f);
                                // Step 1 opens the system input method settings so the keyboard
                                // can be enabled.
                                activeKeyboard();
                            }
                            return true;
                        }
                    });
                    ((InstructionTypeViewHolder) holder).txtStep2.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                view.setAlpha(1.0f);
                                // Step 2 opens the system keyboard picker so the enabled keyboard
                                // can be selected.
                                showInputMethodPicker();
                            }
                            return true;
                        }
                    });
                    break;
                // Only the listeners are bound for the purchase row; its label text is left as the
                // layout defines it.
                case 3:

                    ((PurchaseTypeViewHolder) holder).btnRemoveADS.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            purchaseKeyboard();
                        }
                    });
                    ((PurchaseTypeViewHolder) holder).btnRemoveNow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            purchaseKeyboard();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Starts the system input method settings screen with a plain intent, using mContext as the
     * starting context.
     */
    private void activeKeyboard() {
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        mContext.startActivity(intent);
    }

    /**
     * getSystemService can return null, in which case a toast is shown instead of the picker.
     */
    private void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        } else {
            Toast.makeText(mContext, "No supporting InputMethodPickerView", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the restore request to HomeActivity; with any other context it does nothing.
     */
    private void restoreKeyboard() {
        if (mContext instanceof HomeActivity) {
            ((HomeActivity) mContext).restorePurchase();
        }
    }

    /**
     * Hands the purchase request to HomeActivity; with any other context it does nothing.
     */
    private void purchaseKeyboard() {
        if (mContext instanceof HomeActivity) {
            ((HomeActivity) mContext).purchaseKeyboard();
        }
    }

    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, mContext.getPackageName())));
        // NO_HISTORY keeps the store page out of the back stack. On API 21 and up NEW_DOCUMENT
        // opens it as its own task, and older versions use CLEAR_WHEN_TASK_RESET instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= 21) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }

    // Sends the mail through the first Gmail or stock e-mail app found.
    private void contactUs() {
        // Builds a send intent with a fixed subject, empty body and one recipient, then asks the
        // PackageManager for every activity that can handle it.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hello, Magic Urdu Keyboard!");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@keyboard-app.example"});
        final PackageManager pm = mContext.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(shareIntent, 0);
        ResolveInfo best = null;
        // The test is on the activity class name, not the package, and the first match in the
        // PackageManager's result order wins.
        for (final ResolveInfo info : matches)
            if (info.activityInfo.name.contains("android.gm") || info.activityInfo.name.contains("com.android.email")) {
                best = info;
                break;
            }
        if (best != null) {
            ActivityInfo activity = best.activityInfo;
            // Setting an explicit component sends the intent straight to the matched app, without
            // a chooser; setFlags replaces any flags set before it.
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            shareIntent.setComponent(name);
            mContext.startActivity(shareIntent);
        } else {
            // Reached when no listed activity name contains either marker, even if other mail apps
            // can handle the intent.
            Toast.makeText(mContext, "Please install Email app.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Index 2 opens the privacy policy page, 3 shares the store link, 4 opens the store rating
     * page and 5 opens the contact mail; any other index does nothing.
     */
    private void tappedOnRow(int index) {
        switch (index) {
            case 2:
                Intent visitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://keyboard-app.example/privacy-policy"));
                mContext.startActivity(visitIntent);
                break;
            case 3:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Magic Urdu Keyboard");
                // The shared text embeds a store link built from this app's package name, and
                // createChooser lets the user pick the target app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out Magic Urdu Keyboard on the Google store - https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                mContext.startActivity(Intent.createChooser(shareIntent, "Share"));
                break;
            case 4:
                // The market scheme is tried first; if no app handles it,
                // ActivityNotFoundException triggers the same request through the web store URL.
                try {
                    Intent rateIntent = rateIntentForUrl("market://details");
                    mContext.startActivity(rateIntent);
                } catch (ActivityNotFoundException e) {
                    Intent rateIntent = rateIntentForUrl("http://play.google.com/store/apps/details");
                    mContext.startActivity(rateIntent);
                }
                break;
            case 5:
                contactUs();
                break;
        }
    }

    /**
     * Only index 7 is stored: checked writes 0 and unchecked writes 1, the same mapping
     * onBindViewHolder reads back. Switches on other rows change no preference.
     */
    private void toggledSwitchOnRow(int index, boolean isChecked) {
        switch (index) {
            case 7:
                GlobalScope.preferences.setIntValue(GlobalConstants.sUrduPredictionSaveKey, isChecked ? 0 : 1);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Reports the size of the list held by reference, so the count follows the caller's list
        // as it stands when the RecyclerView asks.
        return dataSet.size();
    }

}
