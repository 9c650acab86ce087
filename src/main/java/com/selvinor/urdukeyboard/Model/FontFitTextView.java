/*
 * Shrinks the view's text one pixel at a time until it fits the width inside the padding, never
 * below 8 px and never above the largest size last asked for. The constructors and setTextSize
 * record that ceiling, and refitText runs after every text change, width change and size request,
 * measuring with a scratch Paint copied from the view's own.
 */
package com.selvinor.urdukeyboard.Model;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits its width, and grows back up to the
 * size it was given.
 */
public class FontFitTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 8;

    private float maxTextSize;
    private final Paint testPaint = new Paint();

    public FontFitTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public FontFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        refitText(getText().toString(), getWidth());
    }

    /**
     * Works in pixels: with a 38 px ceiling and text that first fits at 34 px, it measures at 38,
     * 37, 36 and 35, stops at 34 and applies 34. A width of 0 or less, as before the first layout,
     * leaves the size as it is.
     */
    private void refitText(String text, int textWidth) {
        int availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 0)
            return;
        testPaint.set(getPaint());
        float size = maxTextSize;
        testPaint.setTextSize(size);
        while (size > MIN_TEXT_SIZE && testPaint.measureText(text) > availableWidth) {
            size -= 1;
            testPaint.setTextSize(size);
        }
        // The super call keeps this fitted size from becoming the new ceiling, which the override
        // above would do.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A height change alone can't change whether the text fits the width.
        if (w != oldw)
            refitText(getText().toString(), w);
    }
}
