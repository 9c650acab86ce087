package com.selvinor.urdukeyboard.Model;

/**
 * One cell of the emoji pages: its category, its index in that category (-1 for an empty cell)
 * and its text.
 */
public class Emoji {
    public int nCategoryIndex;
    public int nEmojiIndex;
    public String sUnicode;
}
