/*
 * Shows a tender-check detail page in a WebView and links it to native screens through a
 * JavaScript object named "ynl". initView builds the page address from the caller's i_t_identifier
 * and i_tr_identifier extras plus session fields held in BaseApplication, and keeps it as
 * startUrl. Users who are not logged in and are of neither type 1 nor type 2 are sent to
 * LoginActivity. Page calls on the bridge are re-posted to the main thread, where they open
 * address, login or bid screens, finish the activity, or run getToken. getToken logs in again with
 * stored credentials, refreshes the session fields and, if the page is still on startUrl's scheme
 * and host, passes them into the page.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.CreatePurchaseOrder;
import com.seltenix.entity.JingJiaM;
import com.seltenix.entity.Product;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShenHeDetailActivity extends BaseActivity {


    private WebView mWebView;
    private String currentPageStr;
    /**
     * Address loaded at creation. isStartHost compares page addresses against it, and it stays
     * empty when no user was logged in.
     */
    private String startUrl = "";
    /**
     * Created during activity construction on the main thread, so runnables posted from bridge
     * methods run on the UI thread.
     */
    private Handler handler = new Handler();
    private Product product;
    private TextView mTvAdd;
    private TextView mTvBuy;
    private JingJiaM jsJingJiaM;
    private List<CreatePurchaseOrder> createPurchaseOrders = new ArrayList<>();

    private LinearLayout buttonLayout;
    private Button bottomBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shen_he_detail);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("审核详情");
        mWebView = (WebView) findViewById(R.id.webView2);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(true);//是否可以缩放，默认true

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Every public @JavascriptInterface method of jsHd becomes callable from page script as a
        // method of ynl.
        mWebView.addJavascriptInterface(new jsHd(), "ynl");
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long click suppresses the WebView's default long-press handling,
                // such as text selection.
                return true;
            }
        });
        Intent intent = getIntent();
        String url = "";
        // Only a logged-in session gets the detail address. Otherwise an empty string is loaded
        // and startUrl stays empty, which later makes isStartHost return false.
        if (BaseApplication.isLogin) {
            url = BaseConstants.testWebUrl + "/purchase/TenderCheckApllyDetail.html?i_t_identifier=" + getIntent().getStringExtra("i_t_identifier") + "&i_tr_identifier=" + getIntent().getStringExtra("i_tr_identifier") + "&userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token;
        } else {
            url = "";
        }
        startUrl = url;
        mWebView.loadUrl(url);
        // The login screen opens only when usertype is neither 1 nor 2 and isLogin is false.
        // Request code 1 is also used by the login and add-address bridge calls.
        if (BaseApplication.i_usertype != 1 && BaseApplication.i_usertype != 2 && !BaseApplication.isLogin) {


            startActivityForResult(new Intent(this, LoginActivity.class), 1);

        }


        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps through the WebView's own history before leaving, so pages reached
                // inside the WebView are unwound first.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }

            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When WebLinks.openOutside returns true, nothing loads here. Every other link
                // loads in this same WebView, and its address is kept in currentPageStr.
                if (WebLinks.openOutside(ShenHeDetailActivity.this, url)) {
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
                // Failures of sub-resources are ignored. Only a failed main document makes the
                // include view visible.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }

            }
        });


    }


    private void getToken() {

        // Credentials come from saved preferences: UserName as stored, PassWord sent as its MD5
        // hash, and Mobile. Missing keys are sent as empty strings.
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        String account = BaseApplication.sp.getString("UserName", "");
        params.addBodyParameter("UserName", account);
        params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        Timber.d("打印：" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Each field parses the whole response again. data is itself a JSON object string
                // that holds the new session values.
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");

                String data = JSON.parseObject(result).getString("data");
                if (success) {

                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    int i_usertype = JSON.parseObject(data).getIntValue("i_usertype");
                    String token1 = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    // The new session is committed through BaseApplication.editor and then copied
                    // into BaseApplication's static fields, which initView reads when it builds
                    // the page address.
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putInt("i_usertype", i_usertype);

                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token1);
                    BaseApplication.editor.commit();

                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.i_usertype = i_usertype;

                    BaseApplication.phone = phone;
                    BaseApplication.token = token1;

                    // Only a page still on startUrl's scheme and host receives the values. They
                    // reach its getToken function as four quoted strings, in the order id, token,
                    // phone, type.
                    if (isStartHost(mWebView.getUrl())) {
                        mWebView.loadUrl("javascript:getToken(\"" + i_ui_identifier + "\", \"" + token1 + "\", \"" + phone + "\",\"" + i_usertype + "\" )");
                    }

                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only request failures reach here. A reply with success false ends in onSuccess
                // without any message.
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
     * WebView calls bridge methods on a background thread, not the UI thread, so each method here
     * only posts its work to handler.
     */
    class jsHd {

        @JavascriptInterface
        public void AddNewAdress() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(ShenHeDetailActivity.this, AddShippingAddressActivity.class).putExtra("isSelect", true), 1);
                }
            });
        }

        @JavascriptInterface
        public void chooseAdress() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Request code 2 marks an address pick. The add-address and login screens both
                    // use 1.
                    startActivityForResult(new Intent(ShenHeDetailActivity.this, ShippingAddressActivity.class).putExtra("isSelect", true), 2);
                }
            });
        }

        @JavascriptInterface
        public void setToken() {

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
                    startActivityForResult(new Intent(ShenHeDetailActivity.this, LoginActivity.class), 1);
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

        /**
         * Does the same as backToPre under a differently cased name, so a page calling either
         * spelling closes the screen.
         */
        @JavascriptInterface
        public void backtoPre() {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void submitTebder(final String type) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Type "2" opens TouBiaoActivity, and any other value opens
                    // ZhaoBiaoBaoMingActivity. Both get the two identifiers this screen was
                    // started with.
                    if (type.equals("2")) {
                        Bundle mbundle = new Bundle();

                        mbundle.putString("i_t_identifier", getIntent().getStringExtra("i_t_identifier"));
                        mbundle.putString("i_tr_identifier", getIntent().getStringExtra("i_tr_identifier"));
                        openActivity(TouBiaoActivity.class, mbundle);
                    } else {

                        Bundle mbundle = new Bundle();

                        mbundle.putString("i_t_identifier", getIntent().getStringExtra("i_t_identifier"));
                        mbundle.putString("i_tr_identifier", getIntent().getStringExtra("i_tr_identifier"));
                        openActivity(ZhaoBiaoBaoMingActivity.class, mbundle);
                    }

                }
            });
        }

    }


    private void CreatePurchaseOrder() {
    }

    /**
     * Compares only scheme and host, ignoring case, path and query. A page on the same host over
     * the same scheme matches, but the same host over a different scheme does not. A null page
     * address or an empty startUrl gives false.
     */
    private boolean isStartHost(String pageUrl) {
        if (pageUrl == null || startUrl == null || startUrl.isEmpty()) {
            return false;
        }
        Uri start = Uri.parse(startUrl);
        Uri page = Uri.parse(pageUrl);
        return start.getHost() != null
                && start.getHost().equalsIgnoreCase(page.getHost())
                && start.getScheme() != null
                && start.getScheme().equalsIgnoreCase(page.getScheme());
    }


}
