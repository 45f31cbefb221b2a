/*
 * Builds a dialog with no title from a given view and centers it in the window. The width and
 * height are used as pixel sizes when positive and fall back to wrap-content otherwise.
 */
package com.seltenix.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以给定布局为内容的对话框（隐私协议弹窗）
 * width、height 为 0 时按内容自适应；style 为 0 时使用默认对话框主题
 */
public class Mydialog extends Dialog {

    public Mydialog(Context context, int width, int height, View layout, int style) {
        super(context, style);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Example: a width of 600 gives a 600-pixel window width, while 0 or any negative value
        // gives WRAP_CONTENT.
        params.width = width > 0 ? width : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
