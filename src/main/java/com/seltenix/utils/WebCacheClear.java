/*
 * Clears a WebView's cache (including disk files), its history and its form data, then deletes the
 * two WebView databases by name. When webView is null, only the database deletion runs.
 */
package com.seltenix.utils;

import android.content.Context;
import android.webkit.WebView;

/**
 * 清除 WebView 的临时文件：页面缓存、历史和表单数据
 */
public class WebCacheClear {

    public static void Clear(Context context, WebView webView) {
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
        }
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }
}
