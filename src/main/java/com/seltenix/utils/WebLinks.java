/*
 * Decides whether a link stays in the app's WebView: addresses on CommonURL or testWebUrl stay,
 * and anything else is opened with ACTION_VIEW.
 */
package com.seltenix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.seltenix.base.BaseConstants;

/**
 * 网页里的链接：本应用服务器的页面留在带接口的 WebView 里打开，别的网站交给浏览器
 */
public class WebLinks {

    /**
     * 不是本应用服务器的地址时交给浏览器打开并返回 true，WebView 不再加载它
     */
    public static boolean openOutside(Activity activity, String url) {
        if (isSite(url, BaseConstants.CommonURL) || isSite(url, BaseConstants.testWebUrl)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app can handle the URL. It is only logged, and true is still returned, so the
            // WebView does not load it either.
            Timber.d("打印：" + url);
        }
        return true;
    }

    /**
     * 地址与 site 的协议、主机和端口都相同
     */
    public static boolean isSite(String url, String site) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(site);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getPort() == base.getPort();
    }
}
