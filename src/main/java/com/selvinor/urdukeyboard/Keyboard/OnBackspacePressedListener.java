package com.selvinor.urdukeyboard.Keyboard;

/**
 * Told of each delete: isLongClick is true for the repeats while the key is held.
 */
public interface OnBackspacePressedListener {
    void backspacePressed(boolean isLongClick);
}
