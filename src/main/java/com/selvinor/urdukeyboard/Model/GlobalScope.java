package com.selvinor.urdukeyboard.Model;

/**
 * State shared by the screens and the keyboard.
 */
public class GlobalScope {
    public static Preferences preferences;
}
