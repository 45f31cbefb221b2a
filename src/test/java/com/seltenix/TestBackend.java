package com.seltenix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseApplication;
import com.seltenix.stub.Backend;

import org.xutils.common.util.MD5;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once and points the app's server setting at it. */
public final class TestBackend {
    private static Backend backend;
    private static int users;
    public static final String PASSWORD = "secret";

    private TestBackend() {
    }

    public static synchronized Backend get() {
        if (backend == null) {
            backend = new Backend();
            try {
                String url = "http://127.0.0.1:" + backend.start(0);
                for (String name : new String[]{"CommonURL", "JavaCommonURL", "testWebUrl", "JianCeWebUrl"}) {
                    System.setProperty(name, url);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /**
     * Starts a test as a fresh start of the app would: the seeded records alone, logged out, and
     * what an earlier test's requests answer late dropped.
     */
    public static void fresh() {
        try {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception | AssertionError late) {
            // an answer for a screen of the earlier test
        }
        get().store.reset();
        BaseApplication.instance.logout();
        BaseApplication.i_usertype = 0;
        BaseApplication.i_part = 0;
        BaseApplication.cid = 0;
        BaseApplication.i_logisticerid = null;
        BaseApplication.nvc_name = null;
        BaseApplication.nvc_user_name = null;
        BaseApplication.nvc_logo = null;
        BaseApplication.nvc_company_name = null;
    }

    /** A user stored in the stand-in as registration leaves it, less the first contact (type 1 buyer, 2 supplier), password {@link #PASSWORD}. */
    public static JSONObject user(int type) {
        int n = ++users;
        JSONObject u = new JSONObject();
        u.put("nvc_user_name", "user" + n + "_" + type);
        u.put("password", MD5.md5(PASSWORD));
        u.put("phone", "1380000" + String.format("%04d", n));
        u.put("i_usertype", type);
        u.put("nvc_company_name", "公司" + n);
        u.put("nvc_name", "联系人" + n);
        u.put("i_part", 1);
        u.put("nvc_logo", "");
        u.put("i_logisticerid", "");
        get().store.insert("user", "i_ui_identifier", u);
        u.put("cid", u.getIntValue("i_ui_identifier"));
        return u;
    }

    /** Starts the user's session as a log-in does: a fresh token, kept by BaseApplication.setInfo. */
    public static JSONObject logIn(JSONObject u) {
        u.put("token", "t" + System.nanoTime());
        BaseApplication.instance.setInfo(u.toJSONString());
        BaseApplication.editor.putString("UserName", u.getString("nvc_user_name")).putString("Mobile", u.getString("phone"))
                .putString("PassWord", PASSWORD).commit();
        return u;
    }

    /** A link to another site opens outside the app, with none of its bridge; one to the page's own site stays in the page. */
    public static void linksToOtherSitesOpenOutside(Activity a, WebView web) {
        String page = shadowOf(web).getLastLoadedUrl();
        String own = page.substring(0, page.indexOf('?'));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "https://example.com/news.html");
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void touch(View v, int action) {
        touch(v, action, 0, 0);
    }

    public static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Runs the main looper until the condition holds (requests answer on other threads). A condition
     * that throws, such as one reading a list that is not filled yet, does not hold yet.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        Exception last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting", last);
    }
}
