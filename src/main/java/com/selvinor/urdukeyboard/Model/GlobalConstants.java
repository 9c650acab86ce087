package com.selvinor.urdukeyboard.Model;

/**
 * Keys, tags and sizes shared by the home screen and the keyboard.
 */
public class GlobalConstants {

    // In-app purchase: the unlock pack's SKU, also the preference key that stores 1 once bought.
    public static final String IAPID = "com.selvinor.urdukeyboard.unlock";
    // The store's public key for purchase signatures. No key ships with the source.
    public static final String base64EncodedPublicKey = "";

    // Preference keys.
    public static final String sUrduPredictionSaveKey = "UrduPrediction";
    public static final String sIsNotLoadedAsFirst = "IsNotLoadedAsFirst";
    public static final String sAutoCorrectDisabled = "AutoCorrectDisabled";
    public static final String sLastDictionaryChangedTimeStamp = "LastDictionaryChangedTimeStamp";
    public static final String WORDLIST_KEY = "WordList";
    public static final String EMOJICORRECTIONLIST_KEY = "EmojiCorrectionList";
    public static final String SHOURTCUT_KEY = "ShortcutKeys";
    public static final String DICTIONARY_VAL = "ShortcutValues";
    public static final String RECENT_EMOJIS = "RecentEmojis";
    public static final String RECENTUSAGEPREFIX = "RecentUsage";
    public static final String EMOJI_USAGE_PREFIX = "EmojiUsage.";

    // Word list frequency that marks a contact name.
    public static final double SUPPER_PRIORITY_CONTACT = 10000;

    // Key tags. Character keys count up from 0, so every special key is negative.
    public static final int TAG_SHADOW = -1;
    public static final int TAG_DELETEKEY = -2;
    public static final int TAG_RETURNKEY = -3;
    public static final int TAG_SPACEKEY = -4;
    public static final int TAG_SHIFTKEY = -5;
    public static final int TAG_123KEY = -6;
    public static final int TAG_ABCKEY = -7;
    public static final int TAG_SYMBOLKEY = -8;
    public static final int TAG_EMOJIKEY = -9;
    public static final int TAG_GLOBEKEY = -10;
    public static final int TAG_THREEDOTKEY = -11;
    public static final int TAG_POPKEY = -12;

    // Longer screen side of each size class, in dp.
    public static final int SIZEOFIPHONE4 = 480;
    public static final int SIZEOFIPHONE5 = 568;
    public static final int SIZEOFIPHONE6 = 667;
    public static final int SIZEOFIPHONE6PLUS = 736;

    // Milliseconds a key is held before its alternatives or the delete repeat start.
    public static final int LONG_PRESS_TRIGGER_LIMIT = 500;
    // The transliteration server that turns Roman Urdu into Urdu script: this machine by default.
    public static final String TRANSLITERATION_SERVER_URL = "http://localhost:8765/transliterate";

    // Vertical offset, in px, of a key's label over its background.
    public static final int NUMBERKEYOFFSET = 0;
}
