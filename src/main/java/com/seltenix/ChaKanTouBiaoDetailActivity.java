/*
 * Shows a tender detail web page in a WebView and bridges it to native screens. initView loads the
 * page with the tender id and the logged-in user's id, phone and token as query parameters,
 * records that page's host, and exposes jsHd to the page as "ynl". The page calls jsHd methods,
 * which post work to the main-thread handler to open address, login, tender or registration
 * screens, close the activity, or sign in again through getToken. getToken posts the stored
 * credentials and saves the returned id, user type, phone and token to preferences and to
 * BaseApplication. It then passes them to the page's getToken function, but only while the WebView
 * is on the recorded host.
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

/**
 * 查看投标
 */

public class ChaKanTouBiaoDetailActivity extends BaseActivity {
    private WebView mWebView;
    private Product product;
    /**
     * Created with the activity on the main thread; JavaScript interface calls arrive on a WebView
     * background thread, so jsHd posts its work here.
     */
    private Handler handler = new Handler();
    /**
     * Last URL routed through shouldOverrideUrlLoading.
     */
    private String currentPageStr;
    /**
     * Host of the first loaded URL; credentials from getToken are pushed only into pages on this
     * host.
     */
    private String startHost;
    private JingJiaM jsJingJiaM;
    private Button bottomBtn;
    private LinearLayout buttonLayout;

    private TextView mTvAdd, mTvBuy;
    private List<CreatePurchaseOrder> createPurchaseOrders = new ArrayList<>();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cha_kan_tou_biao_detail);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    @Override
    protected void initView () {
        super.initView();
        tv_title.setText("查看投标");

        mWebView = (WebView) findViewById(R.id.webView2);
        //让WebView可以支持弹窗  需要重写WebChromeClient
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // The annotated jsHd methods become callable from page script as ynl.method().
        mWebView.addJavascriptInterface(new ChaKanTouBiaoDetailActivity.jsHd(), "ynl");
        // Returning true consumes long presses, so the WebView's own long-press handling does not
        // run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick (View v) {

                return true;
            }
        });

        getIntent();
        String url = "";
        // The tender page URL is built only for a logged-in user; otherwise an empty URL is
        // loaded.
        if (BaseApplication.isLogin) {
            url = BaseConstants.testWebUrl + "/purchase/TenderCheckTenderDetail.html?i_tb_identifier=" + getIntent().getStringExtra("i_tb_identifier") + "&userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token ;
        }else {
            url = "";
        }
        startHost = Uri.parse(url).getHost();
        mWebView.loadUrl(url);
        // User types 1 and 2 never get the login prompt; other users are sent to LoginActivity
        // with request code 1 only when not logged in.
        if (BaseApplication.i_usertype == 1 || BaseApplication.i_usertype == 2) {
        } else {
            if (!BaseApplication.isLogin) {
                startActivityForResult(new Intent(ChaKanTouBiaoDetailActivity.this, LoginActivity.class), 1);
            }
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The back arrow steps back through the WebView history before it closes the
                // activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url) {
                // Links that WebLinks.openOutside handles are not loaded here; returning true
                // stops the WebView from loading them itself.
                if (WebLinks.openOutside(ChaKanTouBiaoDetailActivity.this, url)) {
                    return true;
                }
                //WebView加载web资源
                view.loadUrl(url);
                // Other links load in this same WebView, and their address is kept in
                // currentPageStr.
                Timber.d("打印：" + url);
                //保存当前页面地址
                currentPageStr = url;
                return true;
            }

            @Override
            public void onPageFinished (WebView view, String url) {
                Timber.d("打印：" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The error overlay appears only for main-frame failures, so a failed sub-resource
                // does not cover a page that did load.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });
    }

//获取token，userID，usertype
    private void getToken () {
        // Signs in again with the user name, password and mobile number kept in shared
        // preferences.
        String httpurl = BaseConstants.UserURL + "submitLogin";
        RequestParams re = new RequestParams(httpurl);
        re.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        // The password is sent as the MD5 hash of the stored value.
        re.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        re.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        Timber.d("打印：" + re.toString());
        x.http().post(re, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess (String result) {
                Timber.d("打印：" + result);
                boolean isSuccess = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");
                // When success is false, the stored and static credentials stay unchanged.
                if (isSuccess) {
                    int _id = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    int usertype = JSON.parseObject(data).getIntValue("i_usertype");
                    String token = JSON.parseObject(data).getString("token");
                    String _phone = JSON.parseObject(data).getString("phone");
                    // Values are committed to preferences first, then copied into the
                    // BaseApplication statics that later requests read.
                    BaseApplication.editor.putInt("i_ui_identifier", _id);
                    BaseApplication.editor.putInt("i_usertype", usertype);
                    BaseApplication.editor.putString("phone", _phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();
                    BaseApplication.i_ui_identifier = _id;
                    BaseApplication.i_usertype = usertype;
                    BaseApplication.phone = _phone;
                    BaseApplication.token = token;
                    // If the user has navigated to a page on another host, the credentials are
                    // stored but not passed to that page.
                    if (isStartHost(mWebView.getUrl())) {
                        // Calls the page's getToken with four quoted string arguments in this
                        // order: id, token, phone, user type.
                        mWebView.loadUrl("javascript:getToken(" + "\"" + _id + "\", " + "\"" + token + "\", " + "\"" + _phone + "\"," + "\""+usertype+"\" )");
                    }
                }
            }

            @Override
            public void onError (Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; nothing is stored.
                CustomToast.showToast("网络请求失败，请稍后重试");
            }

            @Override
            public void onCancelled (Callback.CancelledException cex) {
            }

            @Override
            public void onFinished () {}
        });
    }

    /**
     * Methods called by page script; each posts its work to handler so screens are started and the
     * activity is finished on the main thread.
     */
    class jsHd {
        @JavascriptInterface
        public void AddNewAdress () {
            handler.post(new Runnable() {
                @Override
                public void run () {
                    // Uses request code 1, the same code used for the login screen.
                    startActivityForResult(new Intent(ChaKanTouBiaoDetailActivity.this, AddShippingAddressActivity.class).putExtra("isSelect", true), 1);
                }
            });
        }

        @JavascriptInterface
        public void chooseAdress () {
            handler.post(new Runnable() {
                @Override
                public void run () {
                    // Address selection uses request code 2.
                    startActivityForResult(new Intent(ChaKanTouBiaoDetailActivity.this, ShippingAddressActivity.class).putExtra("isSelect", true), 2);
                }
            });
        }

        @JavascriptInterface
        public void setToken () {
            handler.post(new Runnable() {
                @Override
                public void run () {
                    getToken();
                }
            });
        }

        @JavascriptInterface
        public void login () {
            handler.post(new Runnable() {
                @Override
                public void run () {
                    startActivityForResult(new Intent(ChaKanTouBiaoDetailActivity.this, LoginActivity.class), 1);
                }
            });
        }

        @JavascriptInterface
        public void backToPre () {
            handler.post(new Runnable() {
                @Override
                public void run () {
                   finish();
                }
            });
        }

        @JavascriptInterface
        public void backtoPre () {
            handler.post(new Runnable() {
                @Override
                public void run () {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void submitTebder (final String type) {
            handler.post(new Runnable() {
                @Override
                public void run () {
                    // Type "2" opens TouBiaoActivity; any other value opens
                    // ZhaoBiaoBaoMingActivity. Both pass i_t_identifier and i_tr_identifier from
                    // the launching intent.
                    if (type.equals("2")) {//提交招标的时候
                        Bundle bundle = new Bundle();
                        bundle.putString("i_t_identifier", getIntent().getStringExtra("i_t_identifier"));
                        bundle.putString("i_tr_identifier", getIntent().getStringExtra("i_tr_identifier"));
                        openActivity(TouBiaoActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("i_t_identifier", getIntent().getStringExtra("i_t_identifier"));
                        bundle.putString("i_tr_identifier", getIntent().getStringExtra("i_tr_identifier"));
                        openActivity(ZhaoBiaoBaoMingActivity.class, bundle);
                    }
                }
            });
        }

    }

    /**
     * Compares hosts without regard to case and returns false when either the page URL or the
     * recorded host is null.
     */
    private boolean isStartHost (String pageUrl) {
        if (pageUrl == null || startHost == null) {
            return false;
        }
        return startHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    private void CreatePurchaseOrder () {}

}
