package com.selvinor.urdukeyboard.Model;

/**
 * One home screen row: its layout type, text, the index that picks its action, and whether it
 * shows an arrow.
 */
public class ListModel {
    public int type;
    public String text;
    public int index;
    public boolean showArrow;

    public ListModel(int type, String text, int index, boolean showArrow) {
        this.type = type;
        this.text = text;
        this.index = index;
        this.showArrow = showArrow;
    }
}
