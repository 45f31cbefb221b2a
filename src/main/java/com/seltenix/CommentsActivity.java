/*
 * Shows the all-comments web page for a goods id in a WebView and adds the current user's id,
 * phone, token and type to the page URL. The page calls back through the "ynl" JavaScript object.
 * setToken logs in again with the credentials saved in preferences and passes the new values to
 * the page's getToken function. login opens LoginActivity with request code 1, and its result
 * either closes this screen or passes the current values to the page. Bridge calls are posted to
 * the handler, and errors loading the main frame reveal the error layout.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CommentsActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Taken from the "i_goods_id" extra, and 0 if the extra is missing.
     */
    private int i_goods_id;
    /**
     * Created while the activity is being built, so its posts run on the main thread, where the
     * WebView must be used.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("全部评论");
        i_goods_id = getIntent().getIntExtra("i_goods_id", 0);
        mWebView = (WebView) findViewById(R.id.webView);
        // JavaScript must be enabled for the page to reach the "ynl" bridge and for the later
        // javascript: calls to run.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);//支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);//设置是否启用内置的缩放设备
        mWebView.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //添加JavascriptInterface
        mWebView.addJavascriptInterface(new jsHd(), "ynl");
        // The user fields are read from BaseApplication at this moment and joined into the query
        // string.
        mWebView.loadUrl(BaseConstants.weburl + "/details/AllComments.html?goodsid=" + i_goods_id + "&userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token + "&i_usertype=" + BaseApplication.i_usertype);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // If WebLinks.openOutside handles the URL, loading stops here. Otherwise the URL
                // loads in this same WebView, and returning true in both cases skips the default
                // handling.
                if (WebLinks.openOutside(CommentsActivity.this, s)) {
                    return true;
                }
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                Timber.d("打印：" + s);
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures show the error layout, so a failed image or script
                // doesn't hide the page.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one login() starts LoginActivity with.
        if (requestCode == 1) {
            Timber.d("打印：" + resultCode);
            // Cancelling the login closes this screen too.
            if (resultCode == RESULT_CANCELED) {
                finish();
            } else if (resultCode == RESULT_OK) {
                // Passes the BaseApplication values, each quoted as a string, to the page's
                // getToken function, for example getToken("12", "tok", "phone","1" ).
                mWebView.loadUrl("javascript:getToken(\"" + BaseApplication.i_ui_identifier + "\", \"" + BaseApplication.token + "\", \"" + BaseApplication.phone + "\",\"" + BaseApplication.i_usertype + "\" )");
            }
        }
    }

    /**
     * The WebView calls these methods off the main thread, so each method posts its work to the
     * handler.
     */
    class jsHd {
        /**
         * 必须加上@JavascriptInterface这个标识，不然没法识别到方法
         */
        @JavascriptInterface
        public void setToken() {
            handler.post(new Runnable() {
                public void run() {
                    getToken();
                }
            });
        }

        @JavascriptInterface
        public void login() {
            handler.post(new Runnable() {
                public void run() {
                    startActivityForResult(new Intent(CommentsActivity.this, LoginActivity.class), 1);
                }
            });
        }
    }

    /**
     * Logs in again with the UserName, the MD5 of the PassWord and the Mobile stored in
     * preferences. A missing key gives "".
     */
    private void getToken() {
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        Timber.d("打印：" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Only success and data steer what happens next; a response without success does
                // nothing.
                boolean s = JSON.parseObject(result).getBoolean("success");
                JSON.parseObject(result).getString("msg");
                JSON.parseObject(result).getIntValue("code");
                JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");
                if (s) {
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    int i_usertype = JSON.parseObject(data).getIntValue("i_usertype");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    // Saves the returned id, type, phone and token with a synchronous commit, then
                    // passes the same values to the page.
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putInt("i_usertype", i_usertype);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();
                    mWebView.loadUrl("javascript:getToken(\"" + i_ui_identifier + "\", \"" + token + "\", \"" + phone + "\",\"" + i_usertype + "\" )");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures show a toast, and the page is left as it is.
                CustomToast.showToast("网络请求失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
