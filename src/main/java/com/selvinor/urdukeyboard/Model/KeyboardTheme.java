package com.selvinor.urdukeyboard.Model;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The keyboard's look: colours as "#rrggbb" codes, sizes in sp or dp, the font's asset path and
 * the names of the key images.
 */
public class KeyboardTheme {
    public int nFontSize = 22;
    public int nPopupKeyFontSize = 26;
    public int nBorderRadius = 5;
    public int nBorderWidth = 1;
    public int nShadowWidth = 1;

    public String sKeyBackgroundColorCode = "#FFFFFF";
    public String sKeyForegroundColorCode = "#000000";
    public String sKeyShadowColorCode = "#898C90";
    public String sSpecialKeyBackgroundColorCode = "#ADB3BC";
    public String sSpecialKeyForgroundColorCode = "#000000";
    public String s123KeyForegroundColorCode = "#000000";
    public String sPopupKeyBackgroundColorCode = "#FFFFFF";
    public String sPopupKeyForegroundColorCode = "#000000";
    public String sBannerActivedForegroundColor = "#1E88E5";

    public String sFontName = "fonts/DejaVuSans.ttf";
    public String sDeleteKeyImageName = "delete_key";
    // Indexed by nShiftStatus: 0 one-shot capital, 1 lowercase, 2 caps lock.
    public ArrayList<String> arrShiftKeyBackgrounds = new ArrayList<>(Arrays.asList("shift_once", "shift_off", "shift_lock"));
    public boolean specialKeyHasBackgroundKey = true;
}
