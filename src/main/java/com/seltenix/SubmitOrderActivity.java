/*
 * Hosts the order submission web page in a WebView and bridges it to native screens. initView
 * builds the page URL from the intent's goodstr, an optional i_tb_identifier and the login values
 * held on BaseApplication. Page script calls methods on the object exposed as "ynl"; each one
 * posts to the main thread to start login or address picking or adding for a result, log in again,
 * or close the screen. Results come back in onActivityResult, which passes the new login or the
 * chosen address into the page by loading javascript: URLs that call getToken or getModifyAdress.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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
import com.seltenix.entity.ShippingAddress;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Class Note: 提交订单
 *
 * @Package com.seltenix
 */
public class SubmitOrderActivity extends BaseActivity {

    private WebView webView;
    /**
     * Created on the main thread; JavaScript interface methods run on a WebView background thread,
     * so they post here before starting activities or finishing.
     */
    private Handler handler = new Handler();
    /**
     * Taken from the intent and appended to the page URL as is, without URL encoding.
     */
    private String goodstr;
    /**
     * Holds the last address returned by either address screen.
     */
    private ShippingAddress shippingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        BaseApplication.instance.addActivity(this);
        initView();

    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("提交订单");
        goodstr = getIntent().getStringExtra("goodstr");
        Timber.d("打印：" + goodstr);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);//1.设置webView是否支持JavaScript
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        //顺应网页 设置可视窗口信息
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //适应内容大小
        webView.getSettings().setLoadWithOverviewMode(true);

        // Makes jsHd reachable from page script as the global ynl; only its @JavascriptInterface
        // methods can be called.
        webView.addJavascriptInterface(new jsHd(), "ynl");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that WebLinks.openOutside reports as handled leave this WebView. Any other
                // URL is loaded here, and true is returned in both cases.
                if (WebLinks.openOutside(SubmitOrderActivity.this, url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d("打印："+url);
                super.onPageFinished(view, url);
            }

            // This overload exists only from API 21, hence TargetApi; older devices never call it.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main page shows the error view; failed subresources such
                // as images are ignored.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });
        //如果是带参数
        if (getIntent().getStringExtra("i_tb_identifier") != null) {
            // Both branches build the same page and query string; i_tb_identifier is added first
            // only when the intent carries it, and i_subtime_type is always 3.
            webView.loadUrl(BaseConstants.weburl + "/details/SubmitOrders.html?i_tb_identifier=" +
                    getIntent().getStringExtra("i_tb_identifier") + "&goodstr=" + goodstr +
                    "&userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone +
                    "&token=" + BaseApplication.token + "&i_usertype=" + BaseApplication.i_usertype +
                    "&i_subtime_type=3");
        } else {
            webView.loadUrl(BaseConstants.weburl + "/details/SubmitOrders.html?goodstr=" + goodstr +
                    "&userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone +
                    "&token=" + BaseApplication.token + "&i_usertype=" + BaseApplication.i_usertype +
                    "&i_subtime_type=3");
        }


        // The back arrow steps back through the WebView history first, and closes the activity
        // only when no history is left.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the login screen; 2 and 3 are the pick and add address screens started
        // from jsHd.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (resultCode == RESULT_CANCELED) {
                    finish();
                } else if (resultCode == RESULT_OK) {
                    // Passes the current login values to the page's getToken function as four
                    // quoted string arguments.
                    webView.loadUrl("javascript:getToken(\"" + BaseApplication.i_ui_identifier + "\", " +
                            "\"" + BaseApplication.token + "\", \"" + BaseApplication.phone + "\"," +
                            "\"" + BaseApplication.i_usertype + "\" )");
                }
            }
        } else if (requestCode == 2 || requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Both address screens return the address under the "ShippingAddress" extra; data
                // is read without a null check once the result is RESULT_OK.
                shippingAddress = (ShippingAddress) data.getSerializableExtra("ShippingAddress");
                String identifier = shippingAddress.getI_ra_identifier()+"";
                // Text fields are escaped so that quotes, backslashes or line breaks cannot end
                // the JavaScript string literal early; the identifier is an int and needs no
                // escaping.
                String name = escapeJs(shippingAddress.getNvc_receive_person());
                String phone = escapeJs(shippingAddress.getNvc_receive_tel());
                String strFullAddress = escapeJs(shippingAddress.getStrFullAddress());

                webView.loadUrl("javascript:getModifyAdress(\"" + identifier + "\", \"" + name + "\", " +
                        "\"" + phone + "\",\"" + strFullAddress + "\" )");
            }
        }
    }

    /**
     * 转义后放入JS双引号字符串
     */
    private static String escapeJs(String s) {
        // String.valueOf turns null into "null". Backslashes are doubled first, so the backslashes
        // added by the later replacements are not doubled again; for example a"b becomes a\"b, and
        // a\b becomes a\\b.
        return String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Callbacks for page script; each call only posts a Runnable, so the real work happens on the
     * main thread in the order the page made the calls.
     */
    class jsHd {
        @JavascriptInterface
        public void AddNewAdress() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //新增地址
                    startActivityForResult(new Intent(SubmitOrderActivity.this, AddShippingAddressActivity.class)
                            .putExtra("isSelect", true), 3);
                }
            });
        }

        @JavascriptInterface
        public void chooseAdress() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //选择地址
                    startActivityForResult(new Intent(SubmitOrderActivity.this, ShippingAddressActivity.class)
                            .putExtra("isSelect", true), 2);
                }
            });
        }

        @JavascriptInterface
        public void setToken() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Logs in again with the stored credentials and passes the result back to the
                    // page.
                    getToken();
                }
            });
        }

        @JavascriptInterface
        public void login() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(SubmitOrderActivity.this, LoginActivity.class), 1);
                }
            });
        }

        @JavascriptInterface
        public void backToPre() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * Method Note: 重新获取登录状态
     */
    private void getToken() {
        // Logs in again with the username, password and mobile number kept in shared preferences,
        // hashing the password with MD5 before sending; a missing value is sent as an empty
        // string.
        RequestParams requestParams = new RequestParams(BaseConstants.UserURL + "submitLogin");
        requestParams.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        requestParams.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        requestParams.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        Timber.d("打印："+requestParams.getUri());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String json = JSON.parseObject(result).getString("data");
                Timber.d("打印："+success);

                // On success the new values go to preferences and to the BaseApplication fields,
                // then into the page; when success is false nothing happens and no message is
                // shown.
                if (success) {
                    int i_ui_identifier = JSON.parseObject(json).getIntValue("i_ui_identifier");
                    int i_usertype = JSON.parseObject(json).getIntValue("i_usertype");
                    String token = JSON.parseObject(json).getString("token");
                    String phone = JSON.parseObject(json).getString("phone");
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putInt("i_usertype", i_usertype);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    // commit writes synchronously, so the values are saved before the in-memory
                    // copies and the page are updated.
                    BaseApplication.editor.commit();

                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.i_usertype = i_usertype;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;
                    // Same getToken call that onActivityResult makes after login, here using the
                    // freshly returned values.
                    webView.loadUrl("javascript:getToken(\"" + i_ui_identifier + "\", " +
                            "\"" + token + "\", \"" + phone + "\"," +
                            "\"" + i_usertype + "\" )");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only request failures reach here; a response whose success flag is false is
                // handled in onSuccess and shows no toast.
                CustomToast.showToast("网络请求失败，请稍后重试");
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
