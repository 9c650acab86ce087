package com.selvinor.urdukeyboard.Keyboard;

/**
 * Told of each character, word or emoji that a key enters.
 */
public interface OnCharacterEnteredListener {
    void characterEntered(String character);
}
