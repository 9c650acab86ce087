package com.selvinor.urdukeyboard.Model;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

/**
 * Asks afresh on every call whether this app's keyboard is enabled or current, so a change made in
 * the system settings shows at the next check.
 */
public class UncachedInputMethodManagerUtils {

    public static boolean isThisImeEnabled(Context context, InputMethodManager imm) {
        String packageName = context.getPackageName();
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (packageName.equals(imi.getPackageName()))
                return true;
        }
        return false;
    }

    public static boolean isThisImeCurrent(Context context, InputMethodManager imm) {
        String currentImeId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        if (currentImeId == null)
            return false;
        for (InputMethodInfo imi : imm.getEnabledInputMethodList()) {
            if (currentImeId.equals(imi.getId()) && context.getPackageName().equals(imi.getPackageName()))
                return true;
        }
        return false;
    }
}
