/*
 * Shows a short toast with the application instance as context, cancelling the previous toast
 * first so rapid calls replace one another instead of queuing.
 */
package com.seltenix.utils;

import android.widget.Toast;

import com.seltenix.base.BaseApplication;

/**
 * 全局提示，后一条替换前一条
 */
public class CustomToast {
    private static Toast toast;

    public static void showToast(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(BaseApplication.instance, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
