/*
 * Sends form-encoded POST requests through xUtils to a JSON backend, parses each reply into
 * success, msg, code, tag, data and otherData, and hands those to an XCallBack on the main thread
 * through one Handler owned by a lazily created singleton. The postToken and postToken2 variants
 * add the signed-in identity held in BaseApplication's static fields, the former under "userid"
 * and the latter under "i_ui_identifier". A failure with either of two codes triggers a silent
 * re-login with saved credentials, which stores the new identity and reissues the same request.
 * Two other codes log the user out and open LoginActivity. The postNoToken variants send only the
 * caller's map and pass replies through unchanged. The variants differ in UI side effects: making
 * a view visible at the end, or showing a blocking progress dialog.
 */
package com.seltenix.utils;

import com.seltenix.base.BaseConstants;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.seltenix.LoginActivity;
import com.seltenix.base.BaseApplication;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求
 */
public class Xutils {

    /**
     * 请求数据，带token，加载中动画
     *
     * @param context
     * @param view
     * @param url
     * @param maps
     * @param callBack 请求结束回调
     */
    public void postToken(final Activity context,
                          final View view,
                          final String url,
                          final Map<String, String> maps,
                          final XCallBack callBack) {

        // The identity values are read from BaseApplication's static fields when the request is
        // built. A retry issued after getToken therefore picks up the refreshed token without any
        // extra plumbing.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", BaseApplication.i_ui_identifier + "");
        params.addBodyParameter("token", BaseApplication.token);
        params.addBodyParameter("phone", BaseApplication.phone);
        // Caller entries are added after the identity fields. A null or empty map still sends the
        // request with just userid, token and phone.
        if (maps != null && !maps.isEmpty()) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // The logged parameter string includes the token and phone along with the caller's fields.
        Timber.d("参数打印："+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印：url=" + url + "=" + result);
                if (!TextUtils.isEmpty(result)) {
                    // Every field is parsed again from the raw reply string. The reply must be a
                    // JSON object carrying a boolean "success" for the branching below to work.
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    // getIntValue gives 0 when "code" is absent. On a failed reply that lands in
                    // the final else branch, which shows msg, and the reply is still delivered.
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    String otherData = JSON.parseObject(result).getString("otherData");
                    if (success) {//成功
                        // A successful reply with a missing or empty data field is handed on as
                        // "[]", so callers can always parse data as a JSON array on success.
                        if (TextUtils.isEmpty(data)) {
                            data = "[]";
                        }
                    } else {//失败
                        if (code == 10105 || code == 10101) {//token过期
                            // The retry goes through getToken, which reissues the call through the
                            // four-argument postToken overload, not this one. The view passed here
                            // is only touched by this first request's onFinished.
                            getToken(context, url, maps, callBack);//获取新的token
                        } else if (code == 10106 || code == 10102) {
                            // openActivity also finishes context unless that activity's local
                            // class name is exactly "MainActivity".
                            BaseApplication.instance.logout();//账号退出
                            openActivity(context, LoginActivity.class);//打开登陆界面
                        } else {
                            CustomToast.showToast(msg);
                        }
                    }

                    //回调请求结果
                    if (success || (code != 10105 && code != 10101)) {
                        // The callback is skipped only for the two codes handed to getToken,
                        // because the retried request delivers its own reply. For example,
                        // success=false with code 10106 logs out and opens the login screen, and
                        // the callback still gets the reply.
                        onSuccessResponse(success, msg, code, tag, data, otherData, callBack);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures arrive as success=false, code 0 and null tag, data and
                // otherData, with the exception message as msg. No token or logout handling
                // applies to them.
                onSuccessResponse(false, ex.getMessage(), 0, null, null, null, callBack);
            }

            // A cancelled request does not notify the callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation, so the view becomes
                // visible whatever the outcome. Nothing in this class hides it beforehand.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 请求数据，带token，无加载中动画
     *
     * @param context
     * @param url
     * @param maps
     * @param callBack 请求结束回调
     */
    public void postToken(final Activity context,
                          final String url,
                          final Map<String, String> maps,
                          final XCallBack callBack) {
        // Same flow as the View overload above, without the view handling. getToken calls back
        // into this overload when it retries.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("userid", BaseApplication.i_ui_identifier + "");
        params.addBodyParameter("token", BaseApplication.token);
        params.addBodyParameter("phone", BaseApplication.phone);
        if (maps != null && !maps.isEmpty()) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        Timber.d("参数打印："+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印：url=" + url + "=" + result);
                // An empty reply body produces no callback at all. Only a non-empty body is parsed
                // and delivered.
                if (!TextUtils.isEmpty(result)) {
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    String otherData = JSON.parseObject(result).getString("otherData");
                    if (success) {//成功
                        if (TextUtils.isEmpty(data)) {
                            data = "[]";
                        }
                    } else {//失败
                        if (code == 10105 || code == 10101) {//token过期
                            // A successful re-login reissues this same overload with the original
                            // url, map and callback. That second call's reply is the one the
                            // caller receives.
                            getToken(context, url, maps, callBack);//获取新的token
                        } else if (code == 10106 || code == 10102) {
                            BaseApplication.instance.logout();//账号退出
                            openActivity(context, LoginActivity.class);//打开登陆界面
                        } else {
                            // Any failure code not handled above shows the server's msg through
                            // CustomToast before the reply is delivered.
                            CustomToast.showToast(msg);
                        }
                    }
                    //回调请求结果
                    if (success || (code != 10105 && code != 10101)) {
                        onSuccessResponse(success, msg, code, tag, data, otherData, callBack);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike the View overload, this one logs the url and exception before delivering
                // the failure.
                Timber.d("结果打印：url=" + url + "  ex=" + ex.toString());
                onSuccessResponse(false, ex.getMessage(), 0, null, null, null, callBack);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 不做任何处理
     *
     * @param url
     * @param maps
     * @param callBack
     */
    public void postToken(String url,
                          Map<String, String> maps,
                          XCallBack callBack) {
    }

    /**
     * 请求数据。不带token，无加载中动画
     *
     * @param url
     * @param maps
     * @param callBack 请求结束回调
     */
    public void postNoToken(String url,
                            Map<String, String> maps,
                            XCallBack callBack) {
        // No identity fields are added, so the body holds exactly the caller's map entries, or
        // nothing when the map is null or empty.
        RequestParams params = new RequestParams(url);
        if (maps != null && !maps.isEmpty()) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        Timber.d("参数打印："+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印：url=" + url + "=" + result);
                if (!TextUtils.isEmpty(result)) {
                    // Replies pass through without token refresh, logout or toast. On success,
                    // data is not replaced with "[]" and may be null.
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    String otherData = JSON.parseObject(result).getString("otherData");

                    //回调请求结果
                    onSuccessResponse(success, msg, code, tag, data, otherData, callBack);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Error replies take the same shape as in the token variants: success=false, code
                // 0 and the exception message.
                Timber.d("结果打印:exurl " + url + "==ex===" + ex.toString());
                onSuccessResponse(false, ex.getMessage(), 0, null, null, null, callBack);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 请求数据。不带token，加载中动画
     *
     * @param view
     * @param url
     * @param maps
     * @param callBack 请求结束回调
     */
    public void postNoToken(View view,
                            String url,
                            Map<String, String> maps,
                            XCallBack callBack) {
        // Same request and reply handling as the three-argument postNoToken, plus a view made
        // visible once the request ends.
        RequestParams params = new RequestParams(url);
        if (maps != null && !maps.isEmpty()) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        Timber.d("参数打印："+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印：url=" + url + "=" + result);
                if (!TextUtils.isEmpty(result)) {
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    String otherData = JSON.parseObject(result).getString("otherData");

                    //回调请求结果
                    onSuccessResponse(success, msg, code, tag, data, otherData, callBack);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Timber.d("Error:" + ex.toString());
                onSuccessResponse(false, ex.getMessage(), 0, null, null, null, callBack);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Because onFinished follows every outcome, the view is shown after errors and
                // cancellations too.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 请求数据。不带token，加载中动画
     *
     * @param context
     * @param url
     * @param maps
     * @param callBack 请求结束回调
     */
    public void postNoToken(Context context,
                            String url,
                            Map<String, String> maps,
                            XCallBack callBack) {
        // The dialog is built on the given context, so it must be one a dialog can be shown in,
        // such as an Activity. It is made non-cancelable, which keeps it on screen until one of
        // the callbacks below dismisses it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
        RequestParams params = new RequestParams(url);
        if (maps != null && !maps.isEmpty()) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        Timber.d("参数打印："+params.toString());
        // The dialog is shown before the request starts, so it covers the whole network round
        // trip.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印：url=" + url + "=" + result);
                if (!TextUtils.isEmpty(result)) {
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    String otherData = JSON.parseObject(result).getString("otherData");

                    //回调请求结果
                    onSuccessResponse(success, msg, code, tag, data, otherData, callBack);
                }
                // The dialog is dismissed after the callback has been posted. Since the callback
                // itself runs later through the Handler, the dialog is usually gone before the
                // caller sees the reply.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Timber.d("Error:" + ex.toString());
                onSuccessResponse(false, ex.getMessage(), 0, null, null, null, callBack);
                // The error path closes the dialog as well, so a failed request does not leave it
                // stuck on screen.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation gets no callback but still closes the dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                // onFinished repeats the dismissal. The isShowing guard turns the second attempt
                // into a no-op after an earlier callback has already closed the dialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 请求结果回调
     */
    public interface XCallBack {
        /**
         * Called on the main thread with the fields parsed from the reply. For transport errors it
         * gets code 0 and null tag, data and otherData.
         */
        void onResponse(boolean success, String msg, int code, String tag, String data, String otherData);
    }

    /**
     * 带数据回调的方法
     */
    private void onSuccessResponse(final boolean success, final String msg, final int code, final String tag, final String data, final String otherData, final XCallBack callBack) {
        // Posting to the main-looper Handler runs every callback on the UI thread, whichever
        // thread the HTTP callback ran on. A null callBack is allowed; the reply is then simply
        // dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onResponse(success, msg, code, tag, data, otherData);
                }
            }
        });
    }

    /*
    线程间通信
     */
    private Handler handler = null;

    /**
     * The Handler is bound to the main looper once, here. The constructor is private, so
     * getInstance is the only way to obtain an instance and its Handler.
     */
    private Xutils() {
        handler = new Handler(Looper.getMainLooper());
    }

    /*
    --- 单例模式 ---
    双重线程锁
     */
    private static volatile Xutils instance;

    /**
     * Double-checked locking on a volatile field creates a single instance. If two threads both
     * see null, only the first to take the lock constructs it; the second finds it set on the
     * inner check.
     */
    public static Xutils getInstance() {
        if (instance == null) {
            synchronized (Xutils.class) {
                if (instance == null) {
                    instance = new Xutils();
                }
            }
        }
        return instance;
    }

    /**
     * 界面跳转
     *
     * @param srcActivity
     * @param dstActivityClass
     */
    public void openActivity(Activity srcActivity, Class<?> dstActivityClass) {
        // Delegates with a null bundle, so no extras are attached to the intent.
        openActivity(srcActivity, dstActivityClass, null);
    }

    public void openActivity(Activity srcActivity, Class<?> dstActivityClass, Bundle bundle) {
        // The bundle's extras are copied into the intent only when a bundle is given.
        Intent intent = new Intent(srcActivity, dstActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        srcActivity.startActivity(intent);
        // getLocalClassName returns the class name relative to the app package. Only a source
        // activity named exactly "MainActivity" at the package root stays open; a name like
        // "ui.MainActivity" would not match and the source would be finished.
        if (!srcActivity.getLocalClassName().equals("MainActivity")) {
            srcActivity.finish();
        }
    }

    /**
     * 获取新的Token
     *
     * @param context
     * @param url
     * @param maps
     * @param callBack
     */
    public void getToken(final Activity context, final String url, final Map<String, String> maps, final XCallBack callBack) {
        // The re-login posts to BaseConstants.UserURL + "submitLogin" with credentials read from
        // SharedPreferences under UserName, PassWord and Mobile. A missing entry is sent as an
        // empty string, and the stored password is MD5-hashed before sending.
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        // Only the request URI is logged here, not the credential fields.
        Timber.d("打印：" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Unlike the request methods, the login reply is parsed without an empty-body
                // check.
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");
                if (success) {
                    // On success, data must itself be a JSON object holding i_ui_identifier, token
                    // and phone.
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    // commit writes the preferences synchronously, so the new identity is on disk
                    // before the retry is issued.
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();

                    // The static fields must be updated before the retry, because postToken reads
                    // BaseApplication.i_ui_identifier, token and phone when it builds the request.
                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;

                    //获取到新的TOKEN重新请求数据
                    postToken(context, url, maps, callBack);
                }
            }

            // Login errors, cancellations and replies with success=false are all ignored. In those
            // cases the pending request is not reissued and its callback receives nothing.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }










    /**
     * 请求数据，带token，加载中动画
     *
     * @param context
     * @param view
     * @param url
     * @param maps
     * @param callBack 请求结束回调
     */
    public void postToken2(final Activity context,
                          final View view,
                          final String url,
                          final Map<String, String> maps,
                          final XCallBack callBack) {

        // The identity id goes under "i_ui_identifier" instead of "userid". Token refresh goes
        // through getToken2, which retries through postToken2 instead of postToken.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("i_ui_identifier", BaseApplication.i_ui_identifier + "");
        params.addBodyParameter("token", BaseApplication.token);
        params.addBodyParameter("phone", BaseApplication.phone);
        if (maps != null && !maps.isEmpty()) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        Timber.d("参数打印："+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印：url=" + url + "=" + result);
                if (!TextUtils.isEmpty(result)) {
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    String otherData = JSON.parseObject(result).getString("otherData");
                    // As in postToken, a successful reply with empty data is handed on as "[]".
                    if (success) {//成功
                        if (TextUtils.isEmpty(data)) {
                            data = "[]";
                        }
                    } else {//失败
                        if (code == 10105 || code == 10101) {//token过期
                            // getToken2 retries through the four-argument postToken2, so the view
                            // here is only handled by this first request's onFinished.
                            getToken2(context, url, maps, callBack);//获取新的token
                        } else if (code == 10106 || code == 10102) {
                            // There is no toast branch in this overload. Failures with other codes
                            // reach the callback without any message shown.
                            BaseApplication.instance.logout();//账号退出
                            openActivity(context, LoginActivity.class);//打开登陆界面
                        }
                    }

                    //回调请求结果
                    if (success || (code != 10105 && code != 10101)) {
                        // As in postToken, the callback is skipped only for the two codes that
                        // trigger a token refresh.
                        onSuccessResponse(success, msg, code, tag, data, otherData, callBack);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onSuccessResponse(false, ex.getMessage(), 0, null, null, null, callBack);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The view is set visible after any outcome, including error and cancellation.
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 请求数据，带token，无加载中动画
     *
     * @param context
     * @param url
     * @param maps
     * @param callBack 请求结束回调
     */
    public void postToken2(final Activity context,
                          final String url,
                          final Map<String, String> maps,
                          final XCallBack callBack) {
        // Same identity fields as the View overload of postToken2. This is the overload getToken2
        // calls when it reissues a request.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("i_ui_identifier", BaseApplication.i_ui_identifier + "");
        params.addBodyParameter("token", BaseApplication.token);
        params.addBodyParameter("phone", BaseApplication.phone);
        if (maps != null && !maps.isEmpty()) {
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        Timber.d("参数打印："+params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印：url=" + url + "=" + result);
                // An empty reply body produces no callback.
                if (!TextUtils.isEmpty(result)) {
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    String otherData = JSON.parseObject(result).getString("otherData");
                    if (success) {//成功
                        if (TextUtils.isEmpty(data)) {
                            data = "[]";
                        }
                    } else {//失败
                        if (code == 10105 || code == 10101) {//token过期
                            // After a successful re-login, getToken2 reissues this same overload
                            // with the original arguments.
                            getToken2(context, url, maps, callBack);//获取新的token
                        } else if (code == 10106 || code == 10102) {
                            BaseApplication.instance.logout();//账号退出
                            openActivity(context, LoginActivity.class);//打开登陆界面
                        } else {
                            // Unlike the View overload of postToken2, this one shows msg for
                            // failure codes it does not otherwise handle.
                            CustomToast.showToast(msg);
                        }
                    }
                    //回调请求结果
                    if (success || (code != 10105 && code != 10101)) {
                        onSuccessResponse(success, msg, code, tag, data, otherData, callBack);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // This overload delivers errors without logging them.
                onSuccessResponse(false, ex.getMessage(), 0, null, null, null, callBack);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取新的Token
     *
     * @param context
     * @param url
     * @param maps
     * @param callBack
     */
    public void getToken2(final Activity context, final String url, final Map<String, String> maps, final XCallBack callBack) {
        // Performs the same login request as getToken, using the same stored credentials and the
        // same MD5 step.
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        Timber.d("打印：" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is parsed without an empty check, and data must be an object holding
                // the three identity fields.
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");
                if (success) {
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    // The new identity is written to preferences with commit before the static
                    // fields are updated.
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();

                    // The static fields are set before postToken2 runs, so the retried request is
                    // built with the new token.
                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;

                    //获取到新的TOKEN重新请求数据
                    postToken2(context, url, maps, callBack);
                }
            }

            // Errors, cancellations and unsuccessful logins are ignored, so the original request
            // is then not reissued.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
