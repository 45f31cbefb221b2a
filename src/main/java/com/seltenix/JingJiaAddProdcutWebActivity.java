/*
 * Loads the web page for adding a bidding product in a Tencent WebView, passing the session's user
 * id, phone and token in the query string. Page JavaScript calls the bridge registered as "ynl":
 * products() opens SelectProductActivity, whose name and id are fed back to the page via
 * returnProductsPrama. addBiddingProduct parses the page's JSON into JingJiaM and returns it as
 * this activity's result. Every value injected into a javascript: URL goes through jsString, which
 * emits a JSON string literal. getToken logs in again with stored credentials, updates the
 * BaseApplication session fields and preferences, and hands the new values to the page's getToken
 * function.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class JingJiaAddProdcutWebActivity extends BaseActivity {
    private WebView mWebView;
    private String currentPageStr;
    private Button bottomBtn;
    /**
     * Created with the activity; products() posts startActivityForResult through it so that the
     * call runs on the thread that created this activity.
     */
    private Handler handler = new Handler();
    /**
     * The product most recently parsed from the page by addBiddingProduct.
     */
    private JingJiaM jingjia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_jia_add_prodcut_web);
        BaseApplication.instance.addActivity(this);
        initView();

    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("添加产品");
        mWebView = (WebView) findViewById(R.id.webView2);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // Exposes the @JavascriptInterface methods of jsHd to page scripts under the name ynl.
        mWebView.addJavascriptInterface(new jsHd(), "ynl");

        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        Intent intent = getIntent();
        String url = BaseConstants.weburl + "/details/BiddingAddProduct.html?userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token + "&i_usertype=" + BaseApplication.i_usertype + "&i_subtime_type=3";
        // When the "type" extra equals "zhaobiao", the page comes from testWebUrl with markType=1
        // and without the i_usertype and i_subtime_type parameters.
        if (intent.getStringExtra("type") != null) {
            if (intent.getStringExtra("type").equals("zhaobiao")) {
                url = BaseConstants.testWebUrl + "/details/BiddingAddProduct.html?markType=1&userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token;
            }
        }

        mWebView.loadUrl(url);

        // User types 1 and 2 skip this check; for any other type, LoginActivity opens when isLogin
        // is false.
        if (BaseApplication.i_usertype == 1 || BaseApplication.i_usertype == 2) {

        } else {
            if (!BaseApplication.isLogin) {//未登入
                startActivityForResult(new Intent(this, LoginActivity.class), 1);
            }
        }
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When WebLinks.openOutside returns true the load is consumed here and the URL is
                // not loaded in this WebView.
                if (WebLinks.openOutside(JingJiaAddProdcutWebActivity.this, url)) {
                    return true;
                }
                // Any other URL loads in the same WebView and is remembered in currentPageStr.
                view.loadUrl(url);
                Timber.d("打印：" + url);
                currentPageStr = url;
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d("打印：" + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // A load error makes the view with id include visible.
                findViewById(R.id.include).setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LoginActivity and SelectProductActivity are both started with request code 1, so both
        // results arrive in this case.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String s = data.getStringExtra("name") + data.getStringExtra("id");
                    // The selected product's name and id are passed to returnProductsPrama with
                    // two "0" arguments between them, each quoted by jsString so quotes in the
                    // values stay inside the string literals.
                    mWebView.loadUrl("javascript:returnProductsPrama(" + jsString(data.getStringExtra("name")) + ", \"0\", \"0\"," + jsString(data.getStringExtra("id")) + " )");
                }
                break;
        }
    }

    /**
     * Posts the stored user name, MD5-hashed password and mobile number to submitLogin; a missing
     * preference is sent as an empty string. On success the new id, user type, phone and token are
     * saved to preferences, copied into BaseApplication and passed to the page.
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
                    // commit writes the preferences synchronously, before the in-memory session
                    // fields change.
                    BaseApplication.editor.commit();

                    BaseApplication.i_ui_identifier = ui_identifier;
                    BaseApplication.i_usertype = usertype;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;
                    mWebView.loadUrl("javascript:getToken(" + jsString(String.valueOf(ui_identifier)) + ", " + jsString(token) + ", " + jsString(phone) + "," + jsString(String.valueOf(usertype)) + " )");
                }
            }

            // Errors and cancellations change neither the stored session nor the page.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
     * String.valueOf turns null into "null", and JSON encoding adds surrounding quotes and
     * escapes; for example, a"b becomes "a\"b".
     */
    private static String jsString(String value) {
        return JSON.toJSONString(String.valueOf(value));
    }

    class jsHd {

        @JavascriptInterface
        public void addBiddingProduct(String jobj) {
            jingjia = JSONObject.parseObject(jobj, JingJiaM.class);
            Intent intent = new Intent(JingJiaAddProdcutWebActivity.this, JingJiaPublishActivity.class);
            intent.putExtra("jingjia", jingjia);
            JingJiaAddProdcutWebActivity.this.setResult(Activity.RESULT_OK, intent);
            JingJiaAddProdcutWebActivity.this.finish();

        }

        @JavascriptInterface
        public void products() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The selection result comes back to onActivityResult under request code 1.
                    startActivityForResult(new Intent(JingJiaAddProdcutWebActivity.this, SelectProductActivity.class), 1);

                }
            });

        }
    }

}
