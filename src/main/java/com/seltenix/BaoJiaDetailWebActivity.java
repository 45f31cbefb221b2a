/*
 * Shows a bidding-offer page in a WebView and connects it to native screens. initView builds the
 * page URL from the session fields on BaseApplication and the two identifiers in the launching
 * Intent, loads it, and may also send the user to login. The page calls back through the object
 * registered as "ynl". Each call is posted to the main-thread Handler, which opens an address or
 * login screen for a result, closes the activity, or logs in again via getToken. Results go back
 * into the page as javascript: URLs: returnAdress from onActivityResult and getToken from the
 * login response.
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

public class BaoJiaDetailWebActivity extends BaseActivity {
    private Button bottomBtn;
    private WebView mWebView;
    /**
     * Created while the activity is constructed on the main thread. Work that JavaScript-bridge
     * callbacks post here, which do not arrive on the main thread, therefore runs on the UI
     * thread, where starting activities and touching the WebView are allowed.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_jia_detail_web);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("交易中心");
        mWebView = (WebView) findViewById(R.id.webView2);
        // JavaScript must be on for both the page script and the "ynl" bridge. Wide viewport plus
        // overview mode make the page fit the screen width when it first loads.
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
        // Returning true consumes the long press, so the WebView's own long-press handling never
        // starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        Intent intent = getIntent();
        // Query values are concatenated without encoding, so extras and session fields go into the
        // URL exactly as stored. A missing extra appears as the text null.
        String url = BaseConstants.purchaseURL + "biddingOffer.html?userName=" + BaseApplication.nvc_user_name +
                "&token=" + BaseApplication.token
                + "&i_bo_identifier=" + intent.getStringExtra("i_bo_identifier") +
                "&i_qo_identifier=" + getIntent().getStringExtra("i_qo_identifier") + "&i_subtime_type=3" +
                "&phone=" + BaseApplication.phone + "&userid=" + BaseApplication.i_ui_identifier;

        mWebView.loadUrl(url);
        // The page is already loading at this point. A user whose type is neither 1 nor 2 and who
        // is not logged in is also sent to LoginActivity under request code 1.
        if (BaseApplication.i_usertype != 1 && BaseApplication.i_usertype != 2) {
            if (BaseApplication.isLogin == false) {
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
            }
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches return true, so the WebView never navigates on its own. Links
                // WebLinks accepts leave the app; every other URL is loaded into this same view
                // and remembered in currentPageStr.
                if (WebLinks.openOutside(BaoJiaDetailWebActivity.this, url)) {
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
                // Only a failed main-frame load reveals the include view; failures of images,
                // scripts or other sub-resources are ignored.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private String currentPageStr;

    /**
     * Logs in again with the credentials kept in shared preferences, hashing the stored password
     * with MD5 before sending. On success it writes the new session to preferences and to the
     * static fields before handing it to the page.
     */
    private void getToken() {
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        String md5 = MD5.md5(BaseApplication.sp.getString("PassWord", ""));
        params.addBodyParameter("PassWord", md5);
        params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        Timber.d("打印：" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("打印：" + result);
                // The body is parsed once per field; only success and data decide what follows.
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");

                // A response with success false is dropped silently; only transport errors reach
                // onError and show a toast.
                if (success) {
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    int i_usertype = JSON.parseObject(data).getIntValue("i_usertype");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putInt("i_usertype", i_usertype);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();
                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.i_usertype = i_usertype;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;

                    // Each value is wrapped in double quotes. For id 12, token t, phone p and type
                    // 1, the page evaluates javascript:getToken("12", "t", "p","1" ).
                    mWebView.loadUrl("javascript:getToken(\"" + i_ui_identifier + "\"," + " \"" + token + "\", \"" + phone + "\",\"" + i_usertype + "\"" + " )");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; the ShippingAddress extra is what marks an address result,
        // so a login screen returning under the same code 1 is ignored unless it sets that extra.
        // The address is serialized twice. The first toJSONString gives object JSON such as
        // {"a":1}, and the second turns that into an escaped string literal "{\"a\":1}". The page
        // function therefore receives a string it must parse itself.
        if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("ShippingAddress") != null) {
            //新增或选中的收货地址回传给网页
            mWebView.loadUrl("javascript:returnAdress(" + JSON.toJSONString(JSON.toJSONString(data.getSerializableExtra("ShippingAddress"))) + ")");
        }
    }

    //交互
    class jsHd {

        /**
         * Adding a new address uses request code 1 and choosing one uses 2. Both pass isSelect
         * true, and both results go through the same ShippingAddress check in onActivityResult.
         */
        @JavascriptInterface
        public void AddNewAdress() {
            //新增收货地址
            handler.post(new Runnable() {

                @Override
                public void run() {
                    startActivityForResult(new Intent(BaoJiaDetailWebActivity.this, AddShippingAddressActivity.class).putExtra("isSelect", true), 1);
                }
            });
        }

        @JavascriptInterface
        public void chooseAdress() {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    startActivityForResult(new Intent(BaoJiaDetailWebActivity.this, ShippingAddressActivity.class).putExtra("isSelect", true), 2);
                }
            });
        }

        /**
         * Runs getToken on the main thread. Its answer comes back to the page later,
         * asynchronously, through the javascript:getToken call.
         */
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
                    startActivityForResult(new Intent(BaoJiaDetailWebActivity.this, LoginActivity.class), 1);
                }
            });
        }

        /**
         * Closes the activity, the same as the title-bar back button.
         */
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

}
