/*
 * Draws a rounded count badge over a radio button. setBadgeNumber stores the count and invalidates
 * the view. onDraw first draws the normal button, then sizes the badge from the measured text and
 * places its centre at the right edge of the horizontally centred content, clamped inside the
 * view. Every constructor calls init, which prepares the paints and radius once.
 */
package com.seltenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A RadioButton that draws a red badge with a count at the top right of its content (the top
 * drawable, or the text when there is none). A count of 0 or less hides the badge; counts above
 * 99 show as "99+".
 */
public class BadgeRadioButton extends AppCompatRadioButton {

    private int badgeNumber;
    private Paint badgePaint;
    private Paint numberPaint;
    private float badgeRadius;
    /**
     * Reused on every draw, so onDraw allocates no rectangle.
     */
    private final RectF badgeRect = new RectF();

    public BadgeRadioButton(Context context) {
        super(context);
        init();
    }

    public BadgeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgeRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The 8dp radius fixes the badge height at 16dp and is also its minimum half-width.
        badgeRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        badgePaint.setColor(Color.RED);
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    public void setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
    }

    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badgeNumber <= 0) {
            return;
        }
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        float textWidth = numberPaint.measureText(text);
        // The larger of the radius and half the text width plus half a radius. With an 8px radius,
        // a 6px "5" gives max(8, 3+4) = 8, a circle. A 22px "99+" gives max(8, 11+4) = 15, a pill
        // 30px wide.
        float halfWidth = Math.max(badgeRadius, textWidth / 2 + badgeRadius / 2);

        // Index 1 is the top compound drawable; without one, the width of the label text is used.
        Drawable top = getCompoundDrawables()[1];
        float contentWidth = top != null ? top.getIntrinsicWidth() : getPaint().measureText(getText().toString());
        // Puts the centre at the right edge of centred content. A 100px-wide view with a 40px icon
        // gives 50 + 20 = 70.
        float cx = getWidth() / 2f + contentWidth / 2f;
        // Keeps the whole badge inside the right edge. A width of 100 and a half-width of 15 caps
        // cx at 85.
        cx = Math.min(cx, getWidth() - halfWidth);
        float cy = getPaddingTop() + badgeRadius;

        badgeRect.set(cx - halfWidth, cy - badgeRadius, cx + halfWidth, cy + badgeRadius);
        canvas.drawRoundRect(badgeRect, badgeRadius, badgeRadius, badgePaint);
        Paint.FontMetrics fm = numberPaint.getFontMetrics();
        // Ascent is negative, so subtracting the mean of ascent and descent centres the glyphs on
        // cy. Ascent -10 and descent 3 put the baseline at cy + 3.5.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, numberPaint);
    }
}
