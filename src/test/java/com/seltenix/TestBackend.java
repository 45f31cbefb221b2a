package com.seltenix;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseApplication;
import com.seltenix.stub.Backend;

import org.xutils.common.util.MD5;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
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

    /** Starts a test from the seeded records alone, logged out. */
    public static void fresh() {
        get().store.reset();
        BaseApplication.instance.logout();
    }

    /** A user stored in the stand-in as registration leaves it (type 1 buyer, 2 supplier), password {@link #PASSWORD}. */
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

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }
}
