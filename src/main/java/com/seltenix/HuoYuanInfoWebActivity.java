/*
 * Shows a web page in a WebView and lets that page call into the app through a JavaScript bridge
 * named "ynl". The page URL carries the user id, phone and token held in BaseApplication. Address
 * pickers and the login screen are started for a result. Their replies reach onActivityResult,
 * which either calls a JavaScript function on the page or reloads the page. setToken logs in again
 * with the credentials in shared preferences, stores the new identity, and passes it to the page
 * only when the loaded URL's host matches BaseConstants.weburl.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.net.Uri;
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

public class HuoYuanInfoWebActivity extends BaseActivity {


    private WebView mWebView;
    private TextView txt_title;
    private ImageView img_back;
    /**
     * The handler is created while the activity is constructed on the main thread, so posted
     * runnables run on the main looper, where views and startActivity are used.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_yuan_info_web);
        initView();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the bridge methods: 1 is add_zhuanghuo_address, 2 is
        // add_xiehuo_address and 3 is login. A result other than RESULT_OK is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("nvc_address");
                String sheng = data.getStringExtra("sheng");
                String shi = data.getStringExtra("shi");
                String qu = data.getStringExtra("qu");
                // Builds a javascript: URL that calls back_zhuanghuo_address on the current page
                // with the sheng, shi, qu and nvc_address extras as four quoted string arguments,
                // in that order.
                mWebView.loadUrl("javascript:back_zhuanghuo_address(\"" + sheng + "\", \"" + shi + "\", \"" + qu + "\",\"" + address + "\" )");
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("nvc_address");
                String sheng = data.getStringExtra("sheng");
                String shi = data.getStringExtra("shi");
                String qu = data.getStringExtra("qu");
                mWebView.loadUrl("javascript:back_xiehuo_address(\"" + sheng + "\", \"" + shi + "\", \"" + qu + "\",\"" + address + "\" )");
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // After a successful login the page is reloaded, and the URL is rebuilt from the
                // current BaseApplication values so the page receives whatever id, phone and token
                // they now hold.
                mWebView.loadUrl(BaseConstants.weburl + "/logistics/supplyGoodsInfo.html?userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token);
            }
        }
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.webView);
        txt_title = (TextView) findViewById(R.id.tv_title);
        txt_title.setText("货源信息");
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first walks the WebView's own history, and the activity closes only when
                // there is no earlier page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        WebSettings webSetting = mWebView.getSettings();
        // JavaScript must be on both for the page's scripts and for the "ynl" bridge below to be
        // callable.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);


        // Page scripts reach the JsInterface methods as ynl.methodName(), so renaming "ynl" breaks
        // every call from the page.
        mWebView.addJavascriptInterface(new JsInterface(), "ynl");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that WebLinks.openOutside handles are not loaded here. Every other link is
                // loaded into the same WebView. Returning true in both cases stops the WebView's
                // default handling.
                if (WebLinks.openOutside(HuoYuanInfoWebActivity.this, url)) {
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
                super.onReceivedError(view, request, error);
            }
        });
        // Initial load. The user id, phone and token are appended as query parameters straight
        // from BaseApplication's static fields.
        mWebView.loadUrl(BaseConstants.weburl + "/logistics/supplyGoodsInfo.html?userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token);
        Timber.d("打印：" + mWebView.getUrl());
    }

    /**
     * Returns true only when the loaded page is on the same host as BaseConstants.weburl. A null
     * current URL gives false.
     */
    private boolean isShopPage() {
        String url = mWebView.getUrl();
        if (url == null) {
            return false;
        }
        // The host comparison ignores case and ignores path and scheme, so two URLs with the hosts
        // "Abc.com" and "abc.com" count as the same page host.
        return Uri.parse(BaseConstants.weburl).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    class JsInterface {

        @JavascriptInterface
        public void add_zhuanghuo_address() {
            Intent intent = new Intent(HuoYuanInfoWebActivity.this, WuLiuAddZhuangHuoAddressActivity.class);
            intent.putExtra("name", "HuoYuanInfoWebActivity");
            // The result arrives in onActivityResult under request code 1. Request code 2 below is
            // routed to back_xiehuo_address in the same way.
            startActivityForResult(intent, 1);
        }

        @JavascriptInterface
        public void add_xiehuo_address() {
            Intent intent = new Intent(HuoYuanInfoWebActivity.this, WuLiuAddXieHuoAddressActivity.class);
            intent.putExtra("name", "HuoYuanInfoWebActivity");
            startActivityForResult(intent, 2);
        }

        @JavascriptInterface
        public void backToPre() {
            // Posting moves the navigation from the bridge thread onto the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(HuoYuanInfoWebActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and
                    // closes the activities above it. The extra "flag" = 3 goes along with the
                    // intent for MainActivity to read.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });
        }

        /**
         * Same behaviour as backToPre under a second spelling, so page scripts calling either name
         * work.
         */
        @JavascriptInterface
        public void backtoPre() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(HuoYuanInfoWebActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void setToken() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The refresh runs only while the page is on the weburl host, so identity data
                    // is not handed to other sites loaded in this WebView.
                    if (isShopPage()) {
                        getToken();
                    }
                }
            });
        }

        @JavascriptInterface
        public void login() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(HuoYuanInfoWebActivity.this, LoginActivity.class);
                    // Request code 3 makes onActivityResult reload the page after a successful
                    // login.
                    startActivityForResult(intent, 3);
                }
            });
        }

        /**
         * Logs in again with the credentials saved in shared preferences and refreshes the stored
         * identity from the response. Missing preferences are sent as empty strings.
         */
        private void getToken() {
            RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");

            params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
            // The stored password is sent as its MD5 hash, never as the plain value.
            params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
            params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Timber.d("打印：" + result);

                    /**
                     * 解析json
                     */
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    // "data" is kept as a JSON string and parsed again below for the identity
                    // fields.
                    String data = JSON.parseObject(result).getString("data");

                    if (success) {

                        /**
                         * 解析json中data字段
                         */
                        int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                        int i_usertype = JSON.parseObject(data).getIntValue("i_usertype");
                        String token = JSON.parseObject(data).getString("token");
                        String phone = JSON.parseObject(data).getString("phone");

                        // commit() writes the preferences synchronously, so the values are on disk
                        // before the page is updated.
                        BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                        BaseApplication.editor.putInt("i_usertype", i_usertype);
                        BaseApplication.editor.putString("phone", phone);
                        BaseApplication.editor.putString("token", token);
                        BaseApplication.editor.commit();

                        // The static fields are updated as well, so later page loads that build
                        // URLs from BaseApplication use the new token.
                        BaseApplication.i_ui_identifier = i_ui_identifier;
                        BaseApplication.i_usertype = i_usertype;
                        BaseApplication.phone = phone;
                        BaseApplication.token = token;
                        // The host is checked again because the page may have navigated away while
                        // the request was in flight.
                        if (isShopPage()) {
                            mWebView.loadUrl("javascript:getToken(\"" + i_ui_identifier + "\", \"" + token + "\", \"" + phone + "\",\"" + i_usertype + "\" )");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Any network failure only shows a toast. The stored identity and the page are
                    // left unchanged.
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
