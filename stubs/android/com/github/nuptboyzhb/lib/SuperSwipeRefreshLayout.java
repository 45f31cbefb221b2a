// Stand-in for SuperSwipeRefreshLayout (com.github.nuptboyzhb.lib): hands on to the support
// library's SwipeRefreshLayout. The header view given to setHeaderView is shown at the top while
// the user pulls and while refreshing; the pull listener is told the pull distance, whether
// releasing now would refresh, and onRefresh when the support layout starts refreshing.
package com.github.nuptboyzhb.lib;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    /** The support layout moves its spinner by half of the finger's distance. */
    private static final float DRAG_RATE = 0.5f;
    private static final int TRIGGER_DISTANCE_DP = 64;

    private final int mTriggerDistance;
    private View mHeaderView;
    private OnPullRefreshListener mPullRefreshListener;
    private float mStartY;
    private boolean mPulling;
    private boolean mPullEnable;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriggerDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                TRIGGER_DISTANCE_DP, getResources().getDisplayMetrics());
        setDistanceToTriggerSync(mTriggerDistance);
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                showHeader(true);
                if (mPullRefreshListener != null) {
                    mPullRefreshListener.onRefresh();
                }
            }
        });
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        if (headerView == null) {
            return;
        }
        if (headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        headerView.setVisibility(isRefreshing() ? VISIBLE : GONE);
        // added after the content, so the support layout still takes the content as its target
        addView(headerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        if (!refreshing) {
            showHeader(false);
            setPullEnable(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isEnabled() || isRefreshing()) {
                    break;
                }
                if (canChildScrollUp()) {
                    // the content scrolls first; a pull counts from where it reached its top
                    mStartY = ev.getY();
                    break;
                }
                float distance = ev.getY() - mStartY;
                if (distance > 0) {
                    mPulling = true;
                    showHeader(true);
                    if (mPullRefreshListener != null) {
                        mPullRefreshListener.onPullDistance((int) distance);
                    }
                    setPullEnable(distance * DRAG_RATE > mTriggerDistance);
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mPulling) {
            mPulling = false;
            if (!isRefreshing()) {
                showHeader(false);
                setPullEnable(false);
            }
        }
        return handled;
    }

    private void setPullEnable(boolean enable) {
        if (mPullEnable == enable) {
            return;
        }
        mPullEnable = enable;
        if (mPullRefreshListener != null) {
            mPullRefreshListener.onPullEnable(enable);
        }
    }

    private void showHeader(boolean show) {
        if (mHeaderView != null) {
            mHeaderView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            mHeaderView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null && mHeaderView.getVisibility() != GONE) {
            int l = getPaddingLeft();
            int t = getPaddingTop();
            // The header stays fixed at the top while it is visible; in the
            // SuperSwipeRefreshLayout library the header is instead uncovered as the pulled
            // content moves down.
            mHeaderView.layout(l, t, l + mHeaderView.getMeasuredWidth(), t + mHeaderView.getMeasuredHeight());
        }
    }
}
