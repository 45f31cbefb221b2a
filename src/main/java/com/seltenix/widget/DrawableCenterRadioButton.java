/*
 * Centers a radio button's compound drawable together with its text as one group. onLayout caches
 * the drawables and sets gravity so the content is pushed toward the drawable's side, measuring
 * font height for top or bottom drawables. onDraw then shifts the canvas by half the leftover
 * space. Left or right drawables win over top or bottom ones, left wins over right, and top wins
 * over bottom. The last shift is exposed through getOffSize.
 */
package com.seltenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;

public class DrawableCenterRadioButton extends AppCompatRadioButton {

    private Drawable[] mDrawables;
    private float mFontHeight;

    /**
     * Last canvas shift applied in onDraw. It is negative for right and bottom drawables and stays
     * 0 before the first draw.
     */
    private float mOffSize;

    public DrawableCenterRadioButton(Context context) {
        super(context);
        init();
    }

    public DrawableCenterRadioButton(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
        init();
    }

    public DrawableCenterRadioButton(Context context, AttributeSet paramAttributeSet,
                                               int paramInt) {
        super(context, paramAttributeSet, paramInt);
        init();
    }

    /**
     * Empty hook called by all three constructors.
     */
    void init() {

    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Array order is left, top, right, bottom.
        this.mDrawables = getCompoundDrawables();
        if (this.mDrawables[0] != null || this.mDrawables[2] != null) {
            // Gravity flags are CENTER_VERTICAL with LEFT or RIGHT. Both the text and the drawable
            // sit at that edge before onDraw shifts them.
            setGravity(0x10 | (this.mDrawables[0] != null ? 0x3 : 0x5));
        } else if (this.mDrawables[1] != null || this.mDrawables[3] != null) {
            setGravity((this.mDrawables[1] != null ? 0x30 : 0x50) | 0x1);
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            // Text height is rounded up and used only by the top and bottom branches of onDraw.
            this.mFontHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
        }
        // Called after setGravity, so this layout pass uses the new gravity.
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Relies on mDrawables cached by onLayout, which the framework runs before the first draw.
     */
    protected void onDraw(Canvas canvas) {
        float drawableWidth;
        float textWidth;
        float drawableHeight;
        float drawablePadding = (float) getCompoundDrawablePadding();
        if (this.mDrawables[0] != null) {

            String text = getText().toString();
            textWidth = getPaint().measureText(text);
            drawableWidth = (float) this.mDrawables[0].getIntrinsicWidth();

            float mSize = 0.0F;
            if (TextUtils.isEmpty(getText())) {
                // With empty text only the drawable counts, and drawable padding is dropped.
                mSize = drawableWidth;
            } else {
                mSize = drawableWidth + drawablePadding + textWidth;
            }
            // For example, width 200, drawable 24, padding 8 and text 60 give a size of 92 and a
            // shift right of (200 - 92) / 2 = 54.
            mOffSize = (getWidth() - mSize) / 2;
            canvas.translate(mOffSize, 0F);
        } else if (this.mDrawables[2] != null) {
            String text = getText().toString();
            textWidth = getPaint().measureText(text);
            drawableWidth = (float) this.mDrawables[2].getIntrinsicWidth();
            float mSize = 0F;
            if (TextUtils.isEmpty(getText())) {
                mSize = drawableWidth;
            } else {
                mSize = drawableWidth + drawablePadding + textWidth;
            }
            // The content sits at the right edge. With the same numbers, (92 - 200) / 2 = -54
            // moves it left to center.
            mOffSize = (mSize - getWidth()) / 2;
            canvas.translate(mOffSize, 0F);
        } else if (mDrawables[1] != null) {
            drawableHeight = (float) mDrawables[1].getIntrinsicHeight();
            float mSize = 0.0F;
            if (TextUtils.isEmpty(getText())) {
                mSize = drawableHeight;
            } else {
                mSize = drawableHeight + drawablePadding + mFontHeight;
            }
            // Centers vertically the same way, using the drawable height plus font height in place
            // of the widths.
            mOffSize = (getHeight() - mSize) / 2;
            canvas.translate(0F, mOffSize);
        } else if (mDrawables[3] != null) {
            drawableHeight = (float) mDrawables[3].getIntrinsicHeight();
            float mSize = 0.0F;
            if (TextUtils.isEmpty(getText())) {
                mSize = drawableHeight;
            } else {
                mSize = drawableHeight + drawablePadding + mFontHeight;
            }
            // The content sits at the bottom, so this shift is negative and moves it up.
            mOffSize = (mSize - getHeight()) / 2;
            canvas.translate(0F, mOffSize);
        }
        super.onDraw(canvas);
    }

    public float getOffSize() {
        return mOffSize;
    }
}
