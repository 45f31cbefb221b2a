/*
 * Keeps the wheel's whole state in the float position, counted in items: drawing places item i at
 * (i - position) rows from the middle, and the Scroller works in pixels as position * itemHeight,
 * which computeScroll divides back. A drag moves position through moveBy. A fast release hands off
 * to fling, and a slow release or the end of a fling hands off to scrollToItem, whose last frame
 * lands exactly on an item and calls finishScrolling. currentItem follows Math.round(position)
 * through setCurrent, the one place that tells the changing listeners. setViewAdapter has to come
 * before setCurrentItem, which does nothing while there are no items.
 */
package com.seltenix.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel. It draws the adapter's items one under another with the current item
 * between two lines in the middle. Dragging or flinging moves the items; the item crossing the
 * middle becomes the current one (changing listeners are told at once), and when the wheel comes
 * to rest it snaps onto an item and the scrolling listeners are told it finished. Tapping an item
 * above or below the middle scrolls it to the middle.
 */
public class WheelView extends View {

    /** Rows the wheel asks for when its height is wrap_content. */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Milliseconds the snap of scrollToItem takes, whatever the distance.
     */
    private static final int SNAP_DURATION = 250;

    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem;
    /**
     * The item index (with fraction) at the middle line. It equals currentItem while the wheel is
     * at rest.
     */
    private float position;
    /**
     * Pixel height of one row; every conversion between pixels and item positions multiplies or
     * divides by it, so it must stay above zero.
     */
    private int itemHeight;

    /**
     * Listeners are only ever added; each notification walks a copy, so a listener may add another
     * while it is being told.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private TextPaint itemPaint;
    private Paint linePaint;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * Distance in pixels the finger must travel from downY before a touch counts as a drag rather
     * than a tap.
     */
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * downY is where the finger went down and settles tap versus drag; lastY is the previous
     * move's y, so each move shifts the wheel only by the distance since then.
     */
    private float downY;
    private float lastY;
    private boolean isDragging;
    /**
     * Set from the first drag until finishScrolling, so a fling caught mid-way or the snap after a
     * fling does not report a second start.
     */
    private boolean isScrollingPerformed;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        // A row is about twice the text size: the text plus space above and below it.
        itemHeight = (int) Math.ceil(itemPaint.getTextSize() * 2.1f);

        // The scaled thresholds already take screen density into account.
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
        this.viewAdapter = viewAdapter;
        stopScroller();
        // The new list may be shorter; keep the current item inside it.
        int count = getItemsCount();
        // Example: current item 7 and a new list of 3 items gives 2; an empty list gives 0.
        currentItem = count == 0 ? 0 : Math.min(Math.max(currentItem, 0), count - 1);
        position = currentItem;
        // requestLayout because onMeasure takes the width from the widest item text of the new
        // adapter.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves the wheel straight to the item. When that is another item than before, the changing
     * listeners are told.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Clamped, so -1 picks the first item and an index past the end picks the last.
        index = Math.min(Math.max(index, 0), count - 1);
        stopScroller();
        position = index;
        // setCurrent tells the changing listeners only when the index differs; the scrolling
        // listeners hear nothing here.
        setCurrent(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void setCurrent(int item) {
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, item);
            }
        }
    }

    private void startScrolling() {
        // The flag makes repeated calls during one gesture report a single start.
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : new ArrayList<>(scrollingListeners)) {
                listener.onScrollingFinished(this);
            }
        }
    }

    /** Stops a running fling or snap; a scroll it belonged to counts as finished. */
    private void stopScroller() {
        // Only a running animation is touched; if no finger is down, the scroll it belonged to is
        // over, so the flag is cleared without telling the scrolling listeners and the next drag
        // reports a new start.
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            if (!isDragging) {
                isScrollingPerformed = false;
            }
        }
    }

    /** Moves the wheel by a number of items (positive moves towards the end of the list). */
    private void moveBy(float items) {
        int count = getItemsCount();
        // position stays within 0..count-1 (0 when empty); example: at 3.4 with 5 items, moveBy(2)
        // gives 4, not 5.4.
        position = Math.min(Math.max(position + items, 0), Math.max(count - 1, 0));
        // The current item switches as soon as the middle line passes halfway between two rows:
        // 2.5 rounds to 3.
        setCurrent(Math.round(position));
        invalidate();
    }

    private void fling(float velocityY) {
        // The Scroller works in whole pixels, so the float position is rounded to a pixel offset.
        int startY = Math.round(position * itemHeight);
        // The velocity is negated because a finger moving down (positive y velocity) must bring
        // earlier items to the middle, which lowers the offset; the limits hold the fling between
        // the first item (0) and the last ((count - 1) * itemHeight).
        scroller.fling(0, startY, 0, (int) -velocityY, 0, 0, 0, (getItemsCount() - 1) * itemHeight);
        postInvalidateOnAnimation();
    }

    /** Scrolls to the given item, or ends the scroll when the wheel is already on it. */
    private void scrollToItem(int item) {
        int startY = Math.round(position * itemHeight);
        // Example: itemHeight 100 and position 2.3 give startY 230; for item 2, dy is -30 and the
        // wheel snaps back 30 pixels.
        int dy = item * itemHeight - startY;
        // With nothing to animate, position is set exactly and the scroll finishes at once; a
        // snap's last frame ends the scroll through this branch too.
        if (dy == 0) {
            position = item;
            setCurrent(item);
            invalidate();
            finishScrolling();
        } else {
            scroller.startScroll(0, startY, 0, dy, SNAP_DURATION);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        // True while a fling or snap runs, including the frame on which it finishes.
        if (scroller.computeScrollOffset()) {
            position = scroller.getCurrY() / (float) itemHeight;
            // The index is clamped to the list, so setCurrent never gets one outside it.
            setCurrent(Math.min(Math.max(Math.round(position), 0), Math.max(getItemsCount() - 1, 0)));
            if (scroller.isFinished()) {
                // A fling stops anywhere; snap onto the nearest item, then finish.
                scrollToItem(Math.round(position));
            } else {
                postInvalidateOnAnimation();
            }
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled or empty the touch is not consumed, so the parent gets the whole gesture.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        // One tracker lives from the first event until up or cancel recycles it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching a moving wheel catches it and goes on dragging.
                isDragging = !scroller.isFinished();
                // The wheel stops where it is under the finger; with isDragging already true,
                // moves act at once without the slop, and isScrollingPerformed stays set, so no
                // second start is reported.
                scroller.forceFinished(true);
                downY = lastY = event.getY();
                if (getParent() != null) {
                    // Keeps parents such as a ScrollView from taking over the gesture, so vertical
                    // drags reach the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!isDragging && Math.abs(y - downY) > touchSlop) {
                    isDragging = true;
                    // lastY is reset when the drag begins, so the slop distance itself does not
                    // move the wheel.
                    lastY = y;
                    startScrolling();
                }
                if (isDragging) {
                    // Moving the finger up (y falls) gives a positive count and brings later items
                    // to the middle; example: 50 pixels up with itemHeight 100 moves 0.5 items.
                    moveBy((lastY - y) / itemHeight);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Velocity in pixels per second, capped at the platform maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity();
                    isDragging = false;
                    // Fast releases fling and snap once the fling ends; slower ones snap straight
                    // to the nearest item.
                    if (Math.abs(velocityY) > minFlingVelocity) {
                        fling(velocityY);
                    } else {
                        scrollToItem(Math.round(position));
                    }
                } else {
                    // A tap picks the row under the finger: with height 500 and itemHeight 100 the
                    // middle is 250, so a tap at y 430 gives round(position + 1.8), two items
                    // further on.
                    int target = Math.round(position + (event.getY() - getHeight() / 2f) / itemHeight);
                    target = Math.min(Math.max(target, 0), getItemsCount() - 1);
                    // Tapping the current row does nothing; otherwise the tap counts as a scroll
                    // start, and the end of the snap reports its finish.
                    if (target != currentItem) {
                        startScrolling();
                        scrollToItem(target);
                    }
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still snaps, so the wheel comes to rest on an item.
                if (isDragging) {
                    isDragging = false;
                    scrollToItem(Math.round(position));
                }
                recycleVelocityTracker();
                break;
        }
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        // The width follows the widest item text, so every item is measured.
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                widest = Math.max(widest, itemPaint.measureText(text, 0, text.length()));
            }
        }
        // One itemHeight is added as room beside the text; example: widest text 120.4 pixels,
        // itemHeight 101 and no padding give 121 + 101 = 222.
        int desiredWidth = (int) Math.ceil(widest) + itemHeight + getPaddingLeft() + getPaddingRight();
        // VISIBLE_ITEMS rows high; with itemHeight 101 that is 505 pixels plus padding.
        int desiredHeight = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or at-most size from the layout win over these wishes.
        setMeasuredDimension(resolveSize(Math.max(desiredWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(desiredHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text is centred in the padded area, while the lines span the full width.
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getHeight() / 2f;
        float half = itemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, linePaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, linePaint);

        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Rows from the middle to the edge plus one partly shown row: centerY 250 and itemHeight
        // 101 give ceil(2.48) + 1 = 4 rows on each side.
        int range = (int) Math.ceil(centerY / itemHeight) + 1;
        int first = Math.max(0, (int) Math.floor(position) - range);
        int last = Math.min(count - 1, (int) Math.ceil(position) + range);
        float available = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        // Shifts the baseline so the glyphs sit centred on each row's middle line; ascent is
        // negative and descent positive.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        for (int i = first; i <= last; i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            float offset = (i - position) * itemHeight;
            // fade grows from 0 at the middle to 1 at the top or bottom edge.
            float fade = Math.min(1f, Math.abs(offset) / Math.max(centerY, 1f));
            itemPaint.setColor(i == currentItem ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            // Alpha falls from 255 at the middle to 255 * 0.3 = 76 at the edge and beyond.
            itemPaint.setAlpha((int) (255 * (1f - 0.7f * fade)));
            // Text wider than the padded width ends in an ellipsis.
            CharSequence shown = TextUtils.ellipsize(text, itemPaint, available, TextUtils.TruncateAt.END);
            canvas.drawText(shown, 0, shown.length(), centerX, centerY + offset + baseline, itemPaint);
        }
    }
}
