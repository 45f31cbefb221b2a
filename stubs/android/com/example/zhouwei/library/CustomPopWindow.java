// Stand-in for the CustomPopWindow library (com.example.zhouwei.library): a builder around
// android.widget.PopupWindow that shows the given content view (wrap_content, focusable, closed by
// a touch outside) and can dim the activity window behind it while it is shown.
package com.example.zhouwei.library;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class CustomPopWindow {

    private final Context mContext;
    private View mContentView;
    private boolean mBackgroundDark;
    private float mBgDarkAlpha = 0.7f;
    private PopupWindow mPopupWindow;
    private Window mDimmedWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    private CustomPopWindow build() {
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreBackground();
            }
        });
        return this;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        if (mPopupWindow != null) {
            dimBackground();
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    public void dissmiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        restoreBackground();
    }

    private void dimBackground() {
        if (!mBackgroundDark) {
            return;
        }
        Activity activity = findActivity(mContext);
        if (activity == null) {
            return;
        }
        mDimmedWindow = activity.getWindow();
        WindowManager.LayoutParams params = mDimmedWindow.getAttributes();
        params.alpha = mBgDarkAlpha;
        mDimmedWindow.setAttributes(params);
    }

    private void restoreBackground() {
        if (mDimmedWindow == null) {
            return;
        }
        WindowManager.LayoutParams params = mDimmedWindow.getAttributes();
        params.alpha = 1.0f;
        mDimmedWindow.setAttributes(params);
        mDimmedWindow = null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static class PopupWindowBuilder {

        private final CustomPopWindow mWindow;

        public PopupWindowBuilder(Context context) {
            mWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mWindow.mBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mWindow.mBgDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            return mWindow.build();
        }
    }
}
