/*
 * Hosts a logistics web page in a WebView and connects it to native screens. The page calls
 * methods on the object exposed as "ynl" to open address pickers, log in, refresh credentials or
 * return to the main screen. Results come back through onActivityResult or the credential request
 * callback, and both push values into the page by loading "javascript:" URLs. Request codes 1, 2
 * and 3 pair each launched screen with its branch in onActivityResult. Session fields in
 * BaseApplication are read to build the page URL and are overwritten after a successful credential
 * request.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

public class HomeWuLiuActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * Created on the main thread with the activity, so runnables posted here run on the UI thread;
     * the bridge methods are called from a WebView thread, and that is why they post their work
     * here.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_wu_liu);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the loading-address picker and code 2 the unloading-address picker, both
        // launched from jsHd; code 3 is the login screen.
        if (requestCode == 1){
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("nvc_address");
                String sheng = data.getStringExtra("sheng");
                String shi = data.getStringExtra("shi");
                String qu = data.getStringExtra("qu");
                // With province "A", city "B", district "C" and address "D", this runs
                // back_zhuanghuo_address("A", "B", "C","D" ) in the page. A missing extra gives
                // null from escapeJs, which the concatenation writes as the text null.
                mWebView.loadUrl("javascript:back_zhuanghuo_address(\"" + escapeJs(sheng) + "\", \"" + escapeJs(shi) + "\", \"" + escapeJs(qu) + "\""  + ",\"" + escapeJs(address) + "\" )");
            }
        }else if (requestCode == 2){
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("nvc_address");
                String sheng = data.getStringExtra("sheng");
                String shi = data.getStringExtra("shi");
                String qu = data.getStringExtra("qu");
                mWebView.loadUrl("javascript:back_xiehuo_address(\"" + escapeJs(sheng) + "\", \"" + escapeJs(shi) + "\", \"" + escapeJs(qu) + "\""  + ",\"" + escapeJs(address) + "\" )");
            }
        }else if (requestCode == 3){
            if (resultCode == RESULT_OK) {
                //刷新web界面
                mWebView.loadUrl(BaseConstants.weburl + "/logistics/logisticsService.html" + "?userid=" + BaseApplication.i_ui_identifier + "&token=" + BaseApplication.token + "&phone=" + BaseApplication.phone);
            }
        }
    }

    // Escapes a value so it can be placed inside a double-quoted JavaScript string literal
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; doing it later would double the backslashes just added
        // for quotes and newlines. For example, a"b becomes a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("物流服务");
        mWebView = (WebView) findViewById(R.id.webView);

        mWebView.getSettings().setJavaScriptEnabled(true); //加载JS
        mWebView . getSettings ().setJavaScriptCanOpenWindowsAutomatically( true ); //支持多窗口
        mWebView . getSettings ().setDomStorageEnabled( true );//开启 DOM storage API 功能
        mWebView . getSettings ().setSupportZoom( true);//支持变焦
        mWebView . getSettings ().setBuiltInZoomControls( true );//支持内置缩放控件
        mWebView . getSettings ().setUseWideViewPort( true);//将图片调整到适合 webview 的大小  这一句是重点，自适应屏幕
        mWebView . getSettings ().setLayoutAlgorithm(WebSettings. LayoutAlgorithm .SINGLE_COLUMN );
        //支持内容重新布局
        mWebView . getSettings ().setLoadWithOverviewMode( true);//缩放至屏幕的大小
        // The page reaches these methods as window.ynl.
        mWebView.addJavascriptInterface(new jsHd(),"ynl");
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links on the configured site stay in this WebView. Any other link is handed to
                // the system with ACTION_VIEW. Returning true stops the WebView from loading the
                // URL on its own in both cases.
                if (WebLinks.isSite(url, BaseConstants.weburl)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles the link, so it is only logged and the page
                        // stays where it was.
                        Timber.d("打印：" + url);
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d("打印：" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        // Logged-in users get their id, token and phone in the query string; otherwise the bare
        // page loads and can call login or setToken later.
        if (BaseApplication.isLogin){
            mWebView.loadUrl(BaseConstants.weburl + "/logistics/logisticsService.html" + "?userid=" + BaseApplication.i_ui_identifier + "&token=" + BaseApplication.token + "&phone=" + BaseApplication.phone);
        }else {
            mWebView.loadUrl(BaseConstants.weburl + "/logistics/logisticsService.html");
        }
        Timber.d("打印：" + mWebView.getUrl());
    }
    class jsHd{
        @JavascriptInterface
        public void add_zhuanghuo_address(){//装货地址
            Intent intent = new Intent(HomeWuLiuActivity.this, WuLiuAddZhuangHuoAddressActivity.class);
            intent.putExtra("name","HomeWuLiuActivity");
            // Result handled by the requestCode 1 branch in onActivityResult.
            startActivityForResult(intent, 1);
        }
        @JavascriptInterface
        public void add_xiehuo_address(){//卸货地址
            Intent intent = new Intent(HomeWuLiuActivity.this, WuLiuAddXieHuoAddressActivity.class);
            intent.putExtra("name","HomeWuLiuActivity");
            // Result handled by the requestCode 2 branch.
            startActivityForResult(intent, 2);
        }
        @JavascriptInterface
        public void backToPre() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(HomeWuLiuActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });
        }
        @JavascriptInterface
        public void backtoPre() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(HomeWuLiuActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });
        }
        @JavascriptInterface
        public void setToken(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getToken();
                }
            });
        }
        @JavascriptInterface
        public void login(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Request code 3 makes onActivityResult reload the page with the new session
                    // values.
                    startActivityForResult(new Intent(HomeWuLiuActivity.this, LoginActivity.class), 3);
                }
            });
        }

        /**
         * Logs in again with the stored user name, password and mobile number; a missing
         * preference is sent as an empty string. The password is MD5-hashed before it is sent.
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
                    // The reply is parsed separately for each field. Only success and data decide
                    // what happens next; msg, code and tag are read but not used.
                    boolean requesSuccess = JSON.parseObject(result).getBoolean("success");
                    String requesMsg = JSON.parseObject(result).getString("msg");
                    int requesCode = JSON.parseObject(result).getIntValue("code");
                    String requesTag = JSON.parseObject(result).getString("tag");
                    String requesData = JSON.parseObject(result).getString("data");
                    // On a false success flag nothing is stored and the page is not called back.
                    if (requesSuccess) {
                        //成功
                        int user_identifier = JSON.parseObject(requesData).getIntValue("i_ui_identifier");
                        int i_usertype = JSON.parseObject(requesData).getIntValue("i_usertype");
                        String token = JSON.parseObject(requesData).getString("token");
                        String phone = JSON.parseObject(requesData).getString("phone");
                        // Written to preferences with a synchronous commit first, then copied to
                        // the static fields that later page URLs are built from.
                        BaseApplication.editor.putInt("i_ui_identifier", user_identifier);
                        BaseApplication.editor.putInt("i_usertype", i_usertype);
                        BaseApplication.editor.putString("phone", phone);
                        BaseApplication.editor.putString("token", token);
                        BaseApplication.editor.commit();

                        BaseApplication.i_ui_identifier = user_identifier;
                        BaseApplication.i_usertype = i_usertype;
                        BaseApplication.phone = phone;
                        BaseApplication.token = token;
                        // Id and user type are numbers and are inserted without escaping. With id
                        // 42, token "t", phone "p" and type 1, this runs getToken("42", "t",
                        // "p","1" ).
                        mWebView.loadUrl("javascript:getToken(\"" + user_identifier + "\", \"" + escapeJs(token) + "\", \"" + escapeJs(phone) + "\""  + ",\"" + i_usertype + "\" )");
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A network failure only logs and shows a toast. The page is not told, so it
                    // keeps its old credentials.
                    Timber.d("打印：" + ex);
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
}
