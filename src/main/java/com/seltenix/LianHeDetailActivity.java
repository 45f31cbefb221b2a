/*
 * Shows a joint-purchase goods web page in a WebView and links it to native screens. initView
 * builds the page URL from intent extras and, when logged in, the stored user fields. The
 * WebViewClient shows the native add/buy bar only while the current URL contains
 * "UnionGoodsDetail". Page scripts call jsHd methods through the name "ynl", and each of those
 * methods posts its work to the activity's handler; that work opens address, login or product
 * screens, or runs getToken to log in again and pass the user's identity to the page.
 * CreatePurchaseOrder sends an order for one item based on the current product.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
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
import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.CreatePurchaseOrder;
import com.seltenix.entity.JingJiaM;
import com.seltenix.entity.Product;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LianHeDetailActivity extends BaseActivity {
    private Button bottomBtn;
    private TextView mTvAdd;
    private TextView mTvBuy;
    /**
     * Reused for every order; it is cleared before each request, so the "data" array always holds
     * exactly one entry.
     */
    private List<CreatePurchaseOrder> createPurchaseOrders = new ArrayList<>();

    /**
     * Created during construction, so it is bound to the main thread; bridge methods run on a
     * WebView thread and post their UI work here.
     */
    private Handler handler = new Handler();
    private WebView mWebView;
    private JingJiaM jsJingJiaM;
    /**
     * Last URL that passed through shouldOverrideUrlLoading.
     */
    private String currentPageStr;
    private LinearLayout buttonLayout;
    /**
     * Set from the "Product" extra and replaced by submitBid, so later add or buy taps use the
     * most recent bid's product.
     */
    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_he_detail);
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
        // Null when the intent has no "Product" extra; CreatePurchaseOrder and the buy button both
        // read this field.
        product = (Product) getIntent().getSerializableExtra("Product");
        tv_title.setText("联合采购");


        mWebView = findViewById(R.id.webView2);
        buttonLayout = findViewById(R.id.linearLayout);
        mTvAdd = findViewById(R.id.tv_add);
        mTvBuy = findViewById(R.id.tv_buy);
        // The bar stays hidden until a detail page is reached; both WebViewClient callbacks below
        // then toggle it from the URL.
        buttonLayout.setVisibility(View.GONE);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //启用 DOM 存储
        mWebView.getSettings().setDomStorageEnabled(true);

        //添加放大和缩小按钮
        mWebView.getSettings().setSupportZoom(true);
        //启动js
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport combined with overview mode scales the page to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //供网页调用的接口
        mWebView.addJavascriptInterface(new jsHd(), "ynl");

        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        Intent intent = getIntent();
        String url = "";
        // Logged-in pages receive user id, name, phone, token and user type as query parameters,
        // while guests get only the purchase id, room user id and origin. An absent extra is
        // concatenated as the text "null", e.g. "&beFrom=null".
        if (BaseApplication.isLogin) {
            url = BaseConstants.purchaseURL + "UnionGoodsList.html?userid=" + BaseApplication.i_ui_identifier
                    + "&userName=" + BaseApplication.nvc_user_name + "&phone=" + BaseApplication.phone
                    + "&token=" + BaseApplication.token + "&i_usertype=" + BaseApplication.i_usertype + "&i_jpm_identifier=" + intent.getStringExtra("i_jpm_identifier") +
                    "&i_subtime_type=3&i_room_user_id=" + intent.getStringExtra("i_room_user_id") + "&beFrom=" + getIntent().getStringExtra("beFrom");
        } else {
            url = BaseConstants.purchaseURL + "UnionGoodsList.html?i_jpm_identifier=" + intent.getStringExtra("i_jpm_identifier") +
                    "&i_subtime_type=3&i_room_user_id=" + intent.getStringExtra("i_room_user_id") + "&beFrom=" + getIntent().getStringExtra("beFrom");
        }

        // Logged-in users place the order directly; anyone else is sent to the login screen.
        mTvAdd.setOnClickListener(v -> {
            if (BaseApplication.isLogin) {
                CreatePurchaseOrder();
            } else {
                openActivity(LoginActivity.class);
            }
        });
        mTvBuy.setOnClickListener(v -> {
            if (BaseApplication.isLogin) {
                // Only user type 1 may open the add-to-cart screen, which is started with request
                // code 1.
                if (BaseApplication.i_usertype == 1) {
                    Intent intent1 = new Intent(LianHeDetailActivity.this, AddShopActivity.class);
                    intent1.putExtra("Product", product);
                    intent1.putExtra("type", "lianhe");
                    startActivityForResult(intent1, 1);
                    Timber.d("打印：" + BaseApplication.i_is_contract);
                } else {
                    CustomToast.showToast("您的当前身份没有权限进行此操作");
                }
            } else {
                openActivity(LoginActivity.class);
            }
        });
        mWebView.loadUrl(url);
        // A user who is not logged in and whose type is neither 1 nor 2 is sent to login right
        // after the page starts loading; a logged-out user whose stored type is 1 or 2 is not.
        if (BaseApplication.i_usertype != 1 && BaseApplication.i_usertype != 2) {
            if (!BaseApplication.isLogin) {
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
            }
        }

        // The back arrow steps through the WebView's history first and closes the screen only when
        // there is no earlier page.
        img_back.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();//返回上一页面
            } else {
                finish();//关闭页面
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When WebLinks.openOutside handles the URL, returning true keeps this WebView
                // from loading it.
                if (WebLinks.openOutside(LianHeDetailActivity.this, url)) {
                    return true;
                }
                // The WebView loads the URL itself and returns true below. The bar visibility is
                // set from the target URL before that page finishes.
                view.loadUrl(url);

                Timber.d("打印：" + url);
                currentPageStr = url;
                if (currentPageStr.contains("UnionGoodsDetail")) {
                    buttonLayout.setVisibility(View.VISIBLE);
                } else {
                    buttonLayout.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d("打印：" + url);
                super.onPageFinished(view, url);
                // Checks the bar again against the finished URL. This covers the first load and
                // navigations that skip shouldOverrideUrlLoading, such as history back.
                if (url.contains("UnionGoodsDetail")) {
                    buttonLayout.setVisibility(View.VISIBLE);
                } else {
                    buttonLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure reveals the include view; failures of images or
                // scripts inside the page are ignored.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Posts purchase type "2" plus the order list as JSON under "data", using the token-bearing
     * request helper.
     */
    private void CreatePurchaseOrder() {
        Map<String, String> map = new ArrayMap<>();
        map.put("i_purchase_type", "2");
        CreatePurchaseOrder createPurchaseOrder = new CreatePurchaseOrder();
        if (product.getD_stockAmount2() > 0) {
            if (product.getD_stockAmount2() < 1) {
                createPurchaseOrder.setCount(product.getD_stockAmount());
            } else {
                createPurchaseOrder.setCount("1");
            }
        }
        createPurchaseOrder.setCount("1");
        // Both ids are sent as "0", and the stock id comes from the product's gs identifier as a
        // string.
        createPurchaseOrder.setI_jpd_identifier("0");
        createPurchaseOrder.setPurchaseId("0");
        createPurchaseOrder.setStockId(product.getI_gs_identifier()+"");
        // Clearing first means repeated taps never pile up entries from earlier orders.
        createPurchaseOrders.clear();
        createPurchaseOrders.add(createPurchaseOrder);
        map.put("data", JSON.toJSONString(createPurchaseOrders));
        Xutils.getInstance().postToken2(this,
                BaseConstants.Manage_userURL + "CreatePurchaseOrder", map,
                new Xutils.XCallBack() {
                    @Override
                    public void onResponse(boolean isSuccess, String caption, int i_callback_id, String v_interface_note, String callback_data, String callback_tag) {
                        // The caption is shown whatever isSuccess is, so the server's message
                        // serves as feedback for both outcomes.
                        CustomToast.showToast(caption);
                    }
                });
    }

    /**
     * Logs in again with the credentials stored in shared preferences, sending the MD5 of the
     * stored password. On success it refreshes the stored and in-memory identity and hands it to
     * the page's own getToken function.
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
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");

                // When success is false, nothing is stored and the page is not called.
                if (success) {
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");//用户id,i
                    int i_usertype = JSON.parseObject(data).getIntValue("i_usertype");//用户身份，i
                    String token = JSON.parseObject(data).getString("token");
                    String Phone = JSON.parseObject(data).getString("phone");
                    // The values are saved to preferences with commit and then mirrored into
                    // BaseApplication's statics, so later URLs and checks use the new token.
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putInt("i_usertype", i_usertype);
                    BaseApplication.editor.putString("phone", Phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();
                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.i_usertype = i_usertype;
                    BaseApplication.phone = Phone;
                    BaseApplication.token = token;
                    // 把登录信息回传给网页
                    if (isAppPage(mWebView.getUrl())) {
                        mWebView.loadUrl("javascript:getToken(\"" + i_ui_identifier
                                + "\", \"" + token + "\", \"" + Phone + "\",\"" + i_usertype + "\" )");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; stored credentials and the page stay as
                // they were.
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
     * Compares hosts without regard to case, so "Shop.Example.com" matches "shop.example.com". A
     * null URL gives false. A URL without a host, such as "about:blank", gives a null host, and
     * equalsIgnoreCase(null) returns false.
     */
    private boolean isAppPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        return Uri.parse(BaseConstants.purchaseURL).getHost().equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * Bridge exposed to page scripts. Adding an address and logging in use request code 1, while
     * choosing an address uses request code 2.
     */
    class jsHd {
        //        添加新地址
        @JavascriptInterface
        public void AddNewAdress() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(LianHeDetailActivity.this, AddShippingAddressActivity.class).putExtra("isSelect", true), 1);
                }
            });
        }

        //        选择地址
        @JavascriptInterface
        public void chooseAdress() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(LianHeDetailActivity.this, ShippingAddressActivity.class).putExtra("isSelect", true), 2);
                }
            });
        }

        //        H5获取token方法
        @JavascriptInterface
        public void setToken() {
            // The host check runs inside the posted task because WebView.getUrl must be called on
            // the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isAppPage(mWebView.getUrl())) {
                        getToken();
                    }
                }
            });
        }

        //        没登陆跳转去登陆
        @JavascriptInterface
        public void login() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(LianHeDetailActivity.this, LoginActivity.class), 1);
                }
            });
        }

        //        返回上个界面
        @JavascriptInterface
        public void backToPre() {
            // This method and backtoPre below both just close the screen, so pages using either
            // spelling work.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        //        返回上个界面
        @JavascriptInterface
        public void backtoPre() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        //        我要竞价
        @JavascriptInterface
        public void submitBid(String JingJiaMStr) {
            // Parses the bid JSON as a Product, which replaces the activity's product, and then
            // opens the add-to-cart screen with "JingJia" set to "1". No result is requested.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    JingJiaM jingJiaM = JSONObject.parseObject(JingJiaMStr, JingJiaM.class);
                    product = JSONObject.parseObject(JingJiaMStr, Product.class);
                    Intent intent = new Intent(LianHeDetailActivity.this, AddShopActivity.class);
                    intent.putExtra("Product", product);
                    intent.putExtra("JingJia", "1");
                    startActivity(intent);
                }
            });
        }

    }


}
