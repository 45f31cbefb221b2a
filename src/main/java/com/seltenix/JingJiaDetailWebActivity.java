/*
 * Hosts the bidding detail web page in a WebView and bridges it to native screens. initView
 * configures the WebView, exposes a jsHd instance to page scripts as ynl, labels the bottom button
 * by user type and loads detailUrl; the button itself only calls the page's baojiaBtnClick. Page
 * calls on ynl are posted to the main thread, where they open the login or shipping-address
 * screens, fetch a token or close the activity. onActivityResult feeds results back: a chosen
 * address goes to the page's returnAdress, and a completed login reloads the page with user fields
 * added to the URL.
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
import android.widget.Button;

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

public class JingJiaDetailWebActivity extends BaseActivity {
    private WebView mWebView;
    private String currentPageStr;
    private Button bottomBtn;
    /**
     * Created on the main thread, so runnables posted from jsHd run there; JavaScript interface
     * methods are called on a WebView background thread and must not touch views or start
     * activities directly.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_jia_bao_jia_web);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("报价");
        mWebView = (WebView) findViewById(R.id.webView3);
        // Scripts must be enabled for the page's own code, for calls to ynl and for the
        // javascript: URLs this class loads.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //供网页调用的接口
        mWebView.addJavascriptInterface(new jsHd(), "ynl");

        // Returning true consumes every long press, so the WebView's default long-press handling,
        // such as text selection, does not start.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        bottomBtn = (Button) findViewById(R.id.baojiaBtn);
        // Type 1 gets the purchase label and type 2 the quote label. For any other type the label
        // keeps its layout text and, when not logged in, the login screen opens with request code
        // 1, which onActivityResult handles.
        if (BaseApplication.i_usertype == 1) {
            bottomBtn.setText("选购");
        } else if (BaseApplication.i_usertype == 2) {
            bottomBtn.setText("报价");
        } else {
            if (!BaseApplication.isLogin) {//未登入
                startActivityForResult(new Intent(JingJiaDetailWebActivity.this, LoginActivity.class), 1);
            }
        }
        //选购（采购商）或报价（供应商）由网页完成
        bottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.loadUrl("javascript:baojiaBtnClick()");
            }
        });
        // Loaded after the user-type check, so when login is still pending the page first opens
        // without user fields and is reloaded after a successful login.
        mWebView.loadUrl(detailUrl());

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links that WebLinks.openOutside handles are not loaded here; every other link is
                // loaded in this same WebView and recorded in currentPageStr.
                if (WebLinks.openOutside(JingJiaDetailWebActivity.this, url)) {
                    return true;
                }
                view.loadUrl(url);
                Timber.d("打印：" + url);
                currentPageStr = url;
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
                // Only a failure of the main page reveals the include view; failures of images,
                // scripts or other subresources are ignored.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Logs in again with the user name, the MD5 of the stored password and the mobile number from
     * BaseApplication.sp, each read with an empty default. On success it stores the returned
     * identifier, user type, phone and token both in preferences and in the BaseApplication static
     * fields, then hands the same four values to the page's getToken function as quoted strings. A
     * reply with success false is ignored; only a network error shows a toast.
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

                // The reply carries success, msg, code, tag and data at its top level; the user
                // fields are read from inside the data object.
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String output = JSON.parseObject(result).getString("data");
                if (success) {
                    int ui_identifier = JSON.parseObject(output).getIntValue("i_ui_identifier");
                    int usertype = JSON.parseObject(output).getIntValue("i_usertype");
                    String token = JSON.parseObject(output).getString("token");
                    String phone = JSON.parseObject(output).getString("phone");
                    BaseApplication.editor.putInt("i_ui_identifier", ui_identifier);
                    BaseApplication.editor.putInt("i_usertype", usertype);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();

                    BaseApplication.i_ui_identifier = ui_identifier;
                    BaseApplication.i_usertype = usertype;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;

                    // Arguments go in the order identifier, token, phone, user type, and each
                    // passes through jsString so that quotes or backslashes in a value cannot
                    // break the script.
                    mWebView.loadUrl("javascript:getToken(" + jsString(String.valueOf(ui_identifier)) + ", " + jsString(token) + ", " + jsString(phone) + "," + jsString(String.valueOf(usertype)) + " )");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * 竞价详情页地址，已登录时带上用户信息
     */
    private String detailUrl() {
        // Example: extras i_bo_identifier 12, i_room_user_id 5 and beFrom list give
        // biddingDetail.html?i_bo_identifier=12&i_subtime_type=3&i_room_user_id=5&beFrom=list; a
        // missing extra is appended as the text null.
        Intent intent = getIntent();
        String url = BaseConstants.purchaseURL + "biddingDetail.html?i_bo_identifier=" + intent.getStringExtra("i_bo_identifier")
                + "&i_subtime_type=3&i_room_user_id=" + intent.getStringExtra("i_room_user_id") + "&beFrom=" + intent.getStringExtra("beFrom");
        // User fields are added only when logged in, which is why onActivityResult calls this
        // method again after login.
        if (BaseApplication.isLogin) {
            url += "&userid=" + BaseApplication.i_ui_identifier + "&userName=" + BaseApplication.nvc_user_name + "&phone=" + BaseApplication.phone
                    + "&token=" + BaseApplication.token + "&i_usertype=" + BaseApplication.i_usertype;
        }
        return url;
    }

    /**
     * True only when the WebView's current page has the same host as purchaseURL, compared
     * ignoring case; before any page loads, getUrl returns null and the result is false.
     */
    private boolean isShopPage() {
        String url = mWebView.getUrl();
        if (url == null) {
            return false;
        }
        return Uri.parse(BaseConstants.purchaseURL).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from cancelled screens are dropped.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The address extra is tested before the request code because the login and add-address
        // screens both use code 1; chooseAdress uses code 2, which can only reach this branch.
        if (data != null && data.getSerializableExtra("ShippingAddress") != null) {
            //新增或选中的收货地址回传给网页
            if (isShopPage()) {
                // The address is forwarded only while a page from the purchase host is shown. It
                // is serialized to JSON and then quoted again by jsString, so the page receives it
                // as one string argument.
                mWebView.loadUrl("javascript:returnAdress(" + jsString(JSON.toJSONString(data.getSerializableExtra("ShippingAddress"))) + ")");
            }
        } else if (requestCode == 1) {
            //登录后带上用户信息重新打开详情
            bottomBtn.setText(BaseApplication.i_usertype == 1 ? "选购" : "报价");
            // Reloading replaces the page, so the URL now carries the logged-in user fields.
            mWebView.loadUrl(detailUrl());
        }
    }

    /**
     * fastjson writes a String as a double-quoted literal with escapes, so a"b becomes "a\"b";
     * String.valueOf first turns null into the four-letter text null.
     */
    private static String jsString(String value) {
        return JSON.toJSONString(String.valueOf(value));
    }

    class jsHd {
        @JavascriptInterface
        public void AddNewAdress() {
            /**
             * 添加收货地址
             */
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Request code 1 is shared with login; onActivityResult tells the two apart by
                    // the ShippingAddress extra.
                    startActivityForResult(new Intent(JingJiaDetailWebActivity.this, AddShippingAddressActivity.class).putExtra("isSelect", true), 1);
                }
            });

        }

        @JavascriptInterface
        public void chooseAdress() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(JingJiaDetailWebActivity.this, ShippingAddressActivity.class).putExtra("isSelect", true), 2);
                }
            });

        }

        @JavascriptInterface
        public void setToken() {
            /**
             * 获取TOKEN登陆(i_ui_identifier, phone, token)
             */
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // getToken starts a network request and later calls back into the page's
                    // getToken function.
                    getToken();
                }
            });

        }

        @JavascriptInterface
        public void login() {
            /**
             * 登陆Login
             */
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(JingJiaDetailWebActivity.this, LoginActivity.class), 1);
                }
            });

        }

        @JavascriptInterface
        public void backToPre() {
            /**
             * 返回上一级页面backToPre
             */
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // finish closes the whole screen, not a single page in the WebView history.
                    finish();
                }
            });

        }
    }

}
