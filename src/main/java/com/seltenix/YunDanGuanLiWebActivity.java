/*
 * Shows a web page loaded from BaseConstants.weburl in a WebView and connects it to native screens
 * through a JavaScript bridge registered as "ynl". The user id, phone and token stored in
 * BaseApplication are sent as query parameters on that page URL. Bridge calls start address or
 * login activities with request codes 1, 2 and 3, and onActivityResult matches these codes. It
 * then either passes the returned strings back into page functions or reloads the page. setToken
 * posts the saved credentials to submitLogin, stores the returned identity in SharedPreferences
 * and BaseApplication, and then passes it to the page's getToken function.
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
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 运单管理界面
 */
public class YunDanGuanLiWebActivity extends BaseActivity {

    /**
     * Assigned in initView, which runs from onCreate. onActivityResult and the login callback use
     * it without a null check, so they rely on that order.
     */
    private WebView mWebView;
    private ImageView img_back;
    private TextView txt_title;
    /**
     * Created with the activity on the main thread, so runnables posted from bridge methods run on
     * the UI thread rather than on the WebView's bridge thread.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findViewById searches this layout.
        setContentView(R.layout.activity_yun_dan_guan_li_web);


        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes come from the bridge: 1 from add_zhuanghuo_address, 2 from add_xiehuo_address, 3
        // from login. Any other code, or a result other than RESULT_OK, leaves the page as it is.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // An absent extra is null, which string concatenation writes into the script as
                // the text null.
                String nvc_address = data.getStringExtra("nvc_address");
                String sheng = data.getStringExtra("sheng");
                String shi = data.getStringExtra("shi");
                String qu = data.getStringExtra("qu");
                // Page function arguments are sheng, shi, qu, nvc_address in that order, each
                // double-quoted. For extras a, b, c, d the URL is
                // javascript:back_zhuanghuo_address("a", "b", "c","d" ).
                mWebView.loadUrl("javascript:back_zhuanghuo_address(\"" + sheng + "\", \"" + shi + "\", \"" + qu + "\",\"" + nvc_address + "\" )");


            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String nvc_address = data.getStringExtra("nvc_address");
                String sheng = data.getStringExtra("sheng");
                String shi = data.getStringExtra("shi");
                String qu = data.getStringExtra("qu");
                // Same four arguments and order, sent to back_xiehuo_address instead.
                mWebView.loadUrl("javascript:back_xiehuo_address(\"" + sheng + "\", \"" + shi + "\", \"" + qu + "\",\"" + nvc_address + "\" )");

            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {

                // Builds the URL from the BaseApplication fields as they are at this moment, so
                // the reload uses whatever values they hold once the login screen returns.
                mWebView.loadUrl(BaseConstants.weburl + "/logistics/waybillManager.html?userid="
                        + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone
                        + "&token=" + BaseApplication.token);
            }
        }

    }

    @Override
    protected void initView() {

        mWebView = (WebView) findViewById(R.id.webView);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Walks back through the page's history first. The activity closes only when there
                // is no history left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }


            }
        });
        txt_title = (TextView) findViewById(R.id.tv_title);
        txt_title.setText("运单管理");

        // JavaScript is required for the "ynl" bridge and for the javascript: URLs loaded
        // elsewhere in this class.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true); //放大缩小
        mWebView.getSettings().setBuiltInZoomControls(true); //显示放大缩小按钮
        // Together with overview mode below, this lays the page out to the screen width when it
        // first loads.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // Page scripts call window.ynl.<method>(), and only the jsHd methods marked
        // @JavascriptInterface are reachable.
        mWebView.addJavascriptInterface(new jsHd(), "ynl");
        mWebView.setWebViewClient(new WebViewClient() {
            //覆盖WebView默认通过第三方或者是系统浏览器打开网页的行为，使得网页可以使用WebView打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that WebLinks.openOutside accepts are handled outside. All other links
                // load in this WebView. Returning true in both cases stops the WebView from
                // handling the link by default.
                if (WebLinks.openOutside(YunDanGuanLiWebActivity.this, url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d("打印：" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only the default handling runs, and the page gets no error notice.
                super.onReceivedError(view, request, error);
            }
        });

        // For id 12, phone P and token T the URL is weburl +
        // /logistics/waybillManager.html?userid=12&phone=P&token=T.
        mWebView.loadUrl(BaseConstants.weburl + "/logistics/waybillManager.html?userid="
                + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone
                + "&token=" + BaseApplication.token);
        // Logged right after loadUrl returns, while the page is still loading.
        Timber.d("打印：" + mWebView.getUrl());


    }


    /**
     * Bridge object exposed to the page as "ynl". Its methods are called from page JavaScript.
     */
    class jsHd {
        @JavascriptInterface
        public void add_zhuanghuo_address() {//在运单管理添加装货地址
            // Unlike the other bridge methods, this starts the activity directly rather than
            // through the handler. The class name goes in the "name" extra.
            startActivityForResult(new Intent(YunDanGuanLiWebActivity.this, WuLiuAddZhuangHuoAddressActivity.class)
                    .putExtra("name", "YunDanGuanLiWebActivity"), 1);
        }

        @JavascriptInterface
        public void add_xiehuo_address() {//在运单管理添加卸货地址
            startActivityForResult(new Intent(YunDanGuanLiWebActivity.this, WuLiuAddXieHuoAddressActivity.class)
                    .putExtra("name", "YunDanGuanLiWebActivity"), 2);

        }

        /**
         * backToPre and backtoPre do the same thing, so the page can call either spelling.
         */
        @JavascriptInterface
        public void backToPre() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(YunDanGuanLiWebActivity.this, MainActivity.class);
                    // If MainActivity is already in the task, CLEAR_TOP finishes the activities
                    // above it, including this one. SINGLE_TOP then hands the intent, with flag 3,
                    // to that existing instance instead of creating a new one.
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
                    Intent intent = new Intent(YunDanGuanLiWebActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });

        }

        @JavascriptInterface
        public void setToken() {

            // getToken runs on the main thread. The request itself runs asynchronously through
            // xUtils.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getToken();
                }
            });

        }

        @JavascriptInterface
        public void login() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // On RESULT_OK, request code 3 makes onActivityResult reload the page with the
                    // current credentials.
                    startActivityForResult(new Intent(YunDanGuanLiWebActivity.this, LoginActivity.class), 3);
                }
            });

        }


        private void getToken() {

            RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");

            params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
            // The saved password is MD5-hashed before it is sent. A missing preference is read as
            // an empty string.
            params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
            params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));

            Timber.d("打印：" + params.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {


                @Override
                public void onSuccess(String result) {
                    Timber.d("打印：" + result);
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");

                    String data = JSON.parseObject(result).getString("data");

                    // When success is false, nothing is stored and the page is not told.
                    if (success) {

                        int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                        int i_usertype = JSON.parseObject(data).getIntValue("i_usertype");
                        String token = JSON.parseObject(data).getString("token");
                        String user_phone = JSON.parseObject(data).getString("phone");

                        // Saved with commit and also copied into the BaseApplication fields, so
                        // later page loads built from them carry the new identity.
                        BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                        BaseApplication.editor.putInt("i_usertype", i_usertype);
                        BaseApplication.editor.putString("phone", user_phone);
                        BaseApplication.editor.putString("token", token);
                        BaseApplication.editor.commit();
                        BaseApplication.i_ui_identifier = i_ui_identifier;
                        BaseApplication.i_usertype = i_usertype;
                        BaseApplication.phone = user_phone;
                        BaseApplication.token = token;

                        // All four values are sent as quoted strings, including the integers. For
                        // id 12, token T, phone P and type 2 the call is getToken("12", "T",
                        // "P","2" ).
                        mWebView.loadUrl("javascript:getToken(\"" + i_ui_identifier + "\", \"" + token + "\", \"" + user_phone + "\",\"" + i_usertype + "\" )");


                    }


                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request shows only this toast, and the page receives no callback.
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
