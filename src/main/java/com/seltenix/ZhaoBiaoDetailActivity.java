/*
 * Shows a tender detail web page in a WebView and connects it to native screens in both
 * directions. initView loads the URL built by tenderUrl and may start login first; the page then
 * calls methods on the JavaScript object "ynl", and each call is posted to the main-thread handler
 * to close the screen, open bidding, registration, address or login screens, or refresh the token.
 * Results come back through onActivityResult, which either passes an address into the page or
 * reloads it, while getToken logs in again with stored credentials and passes the new identity
 * into the page. Both of these calls into the page run only when isTenderPage matches the current
 * URL's scheme, host and port.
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
 * 招标界面
 */

public class ZhaoBiaoDetailActivity extends BaseActivity {
    private TextView mTvAdd;
    private TextView mTvBuy;
    private LinearLayout buttonLayout;
    private Button bottomBtn;
    private WebView mWebView;
    private Product product;
    private String currentPageStr;//当前网页地址
    private Handler handler = new Handler();
    private List<CreatePurchaseOrder> createPurchaseOrders = new ArrayList<>();
    private JingJiaM jsJingJiaM;
    /**
     * Only isTenderPage reads this, and it compares just scheme, host and port, so the path never
     * matters.
     */
    private static final String TENDER_PAGE = BaseConstants.testWebUrl + "/purchase/TenderDetail.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_biao_detail);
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
        tv_title.setText("在线招标");
//通过webView显示详情
        mWebView = (WebView) findViewById(R.id.webView2);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript is enabled above, which this bridge needs; the page calls, for example,
        // ynl.backToPre(), and those calls run jsHd methods.
        mWebView.addJavascriptInterface(new jsHd(), "ynl");
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // The page loads before the login check below; after a successful login, request code 1
        // makes onActivityResult reload it with user details.
        mWebView.loadUrl(tenderUrl());
        // All three conditions must hold, so a user type of 1 or 2 skips login even when isLogin
        // is false.
        if (BaseApplication.i_usertype!=1&&BaseApplication.i_usertype!=2&&!BaseApplication.isLogin) {
            //游客或者非供应商和采购商都需要登录（跳转登录页面）
            Intent intent=new Intent(this,LoginActivity.class);
            startActivityForResult(intent, 1);
        }

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow walks back through the WebView's history and closes the screen
                // only when no earlier page is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                // When WebLinks.openOutside returns true, the URL is handled outside and the
                // WebView does not load it.
                if (WebLinks.openOutside(ZhaoBiaoDetailActivity.this, loadUrl)) {
                    return true;
                }
                // The WebView loads every other URL itself and returns true, so navigation stays
                // in this view, and currentPageStr records the last URL that passed through here.
                view.loadUrl(loadUrl);//加载新的url
                Timber.d("打印：" + loadUrl);
                currentPageStr = loadUrl;
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d("打印：" + url);
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only main-frame failures show the include view; a failed image or script leaves
                // the page as it is.
                if (webResourceRequest.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getToken() {
        // Posts the stored user name, the MD5 of the stored password and the stored mobile number
        // to submitLogin, using empty strings when the preferences hold nothing.
        RequestParams mParams = new RequestParams(BaseConstants.UserURL + "submitLogin");
        mParams.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        mParams.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        mParams.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        Timber.d("打印：" + mParams.toString());
        x.http().post(mParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("打印：" + result);
                boolean b = JSON.parseObject(result).getBoolean("success");
                String s = JSON.parseObject(result).getString("msg");
                int i = JSON.parseObject(result).getIntValue("code");
                String s1 = JSON.parseObject(result).getString("tag");
                String s2 = JSON.parseObject(result).getString("data");
                // Only a true success flag proceeds; the data field is a nested JSON string
                // holding the identifier, user type, token and phone.
                if (b) {

                    int i_ui_identifier = JSON.parseObject(s2).getIntValue("i_ui_identifier");

                    int i_usertype = JSON.parseObject(s2).getIntValue("i_usertype");
                    String token = JSON.parseObject(s2).getString("token");
                    String phone = JSON.parseObject(s2).getString("phone");
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putInt("i_usertype", i_usertype);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    // commit writes the preferences synchronously, and the static fields are then
                    // updated so that tenderUrl and the login check see the new values.
                    BaseApplication.editor.commit();
                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.i_usertype = i_usertype;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;
                    if (isTenderPage(mWebView.getUrl())) {
                        // Every value is passed as a quoted string, so identifier 12 and user type
                        // 1 arrive in the page's getToken function as "12" and "1".
                        mWebView.loadUrl("javascript:getToken(\"" + i_ui_identifier + "\", \"" + token + "\", \"" + phone + "\",\"" + i_usertype + "\" )");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only network errors show this toast; a response with a false success flag does
                // nothing.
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

    /**
     * The WebView calls these methods off the main thread, so each posts its work to handler,
     * which was created with the activity, before it finishes the activity or starts a screen.
     */
    class jsHd {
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
         * Does the same as backToPre, so the page may call either spelling.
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
            //是否上标
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // "2" opens the bidding screen and any other value opens registration; both
                    // forward the tender identifiers i_t_identifier and i_tr_identifier from the
                    // intent that opened this screen.
                    if (type.equals("2")) {
                        //上标
                        Bundle mBundle=new Bundle();
                        mBundle.putString("i_t_identifier",getIntent().getStringExtra("i_t_identifier"));
                        mBundle.putString("i_tr_identifier",getIntent().getStringExtra("i_tr_identifier"));
                        openActivity(TouBiaoActivity.class,mBundle);
                    } else {
                        //报名
                        Bundle mBundle=new Bundle();
                        mBundle.putString("i_t_identifier",getIntent().getStringExtra("i_t_identifier"));
                        mBundle.putString("i_tr_identifier",getIntent().getStringExtra("i_tr_identifier"));
                        openActivity(ZhaoBiaoBaoMingActivity.class,mBundle);

                    }
                }
            });
        }
        @JavascriptInterface
        public void chooseAdress() {
            //选择收货地址
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ZhaoBiaoDetailActivity.this, ShippingAddressActivity.class);
                    intent.putExtra("isSelect", true);
                    // Request code 2 does not matter here; onActivityResult recognises an address
                    // by its ShippingAddress extra.
                    startActivityForResult(intent, 2);
                }
            });
        }
        @JavascriptInterface
        public void AddNewAdress() {
            //新增收货地址
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This shares request code 1 with login; because onActivityResult checks for
                    // an address first, a returned address is not taken for a login, but an OK
                    // result without one reloads the page.
                    startActivityForResult(new Intent(ZhaoBiaoDetailActivity.this, AddShippingAddressActivity.class).putExtra("isSelect", true), 1);
                }
            });
        }

        @JavascriptInterface
        public void login() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(ZhaoBiaoDetailActivity.this, LoginActivity.class), 1);
                }
            });

        }

        @JavascriptInterface
        public void setToken() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Called when the page asks for a fresh token; the result reaches the page
                    // only through getToken's callback.
                    getToken();
                }
            });

        }

    }

    /**
     * 招标详情页地址，已登录时带上用户信息
     */
    private String tenderUrl() {
        Intent mIntent=getIntent();
        String url;
        // When logged in, the URL carries the user id, phone, token and user type; otherwise it
        // carries beFrom instead. Values are joined without encoding, and a missing intent extra
        // appears as the text "null".
        if (BaseApplication.isLogin) {
            url = BaseConstants.testWebUrl + "/purchase/TenderDetail.html?i_t_identifier=" + getIntent().getStringExtra("i_t_identifier") + "&userid=" + BaseApplication.i_ui_identifier +
                    "&i_room_user_id=" + getIntent().getStringExtra("i_room_user_id") + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token + "&i_usertype=" + BaseApplication.i_usertype;
        } else {
            url = BaseConstants.testWebUrl + "/purchase/TenderDetail.html?i_t_identifier="+getIntent().getStringExtra("i_t_identifier")+"&i_room_user_id="+mIntent.getStringExtra("i_room_user_id")+"&beFrom="+getIntent().getStringExtra("beFrom");
        }
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of login leaves the current page
        // as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data != null && data.getSerializableExtra("ShippingAddress") != null) {
            //新增或选中的收货地址回传给网页
            if (isTenderPage(mWebView.getUrl())) {
                // The address is serialized twice: first to JSON text, then into a quoted
                // JavaScript string, so {"a":1} reaches returnAdress as "{\"a\":1}" and the page
                // must parse it.
                mWebView.loadUrl("javascript:returnAdress(" + JSON.toJSONString(JSON.toJSONString(data.getSerializableExtra("ShippingAddress"))) + ")");
            }
        } else if (requestCode == 1) {
            //登录后带上用户信息重新打开详情
            mWebView.loadUrl(tenderUrl());
        }
    }

    private boolean isTenderPage(String pageUrl) {
        // A null URL, as before anything has loaded, never counts as the tender page.
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(TENDER_PAGE);
        // Scheme and host are compared without regard to case and the port exactly; getPort
        // returns -1 when no port is written, so an explicit :443 does not match a URL with no
        // port.
        return base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private void CreatePurchaseOrder() {
    }
}
