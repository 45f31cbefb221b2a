/*
 * Hosts a web page for adding a product inside a WebView and links it to native screens. initView
 * sets up the WebView, exposes the jsHd bridge to page scripts under the name "ynl", loads a page
 * URL built from the stored user id, phone, token and user type, and opens the login screen when
 * the user is not logged in. Bridge calls from the page either open a publishing screen with a
 * product or open a product picker. The picker's result comes back through onActivityResult and is
 * handed to the page through its returnProductsPrama function. getToken logs in with stored
 * credentials, saves the new session in preferences and in BaseApplication's static fields, and
 * passes it to the page.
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
import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;
import com.seltenix.utils.WebCacheClear;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LianHeAddProductActivity extends BaseActivity {

    private WebView mWebView;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * bridge methods run on the UI thread.
     */
    private Handler handler = new Handler();
    private JingJiaM jingjia;
    private Button bottomBtn;
    private String currentPageStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_he_add_product);
        BaseApplication.instance.addActivity(this);
        initView();

    }

    @Override
    protected void initView() {
        // tv_title and img_back are inherited from BaseActivity, and super.initView() runs before
        // either is used here.
        super.initView();
        tv_title.setText("添加产品");

        mWebView = (WebView) findViewById(R.id.webView3);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setJavaScriptEnabled(true);//支持js
        mWebView.getSettings().setBuiltInZoomControls(true);//内置缩放控件
        mWebView.getSettings().setUseWideViewPort(true);//让webview读取网页设置
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //实现响应，调整屏幕适应网页
        // Together with the wide viewport, this starts the page zoomed out to fit the screen
        // width.
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // Page scripts call the jsHd methods marked @JavascriptInterface through the global object
        // ynl, for example ynl.products().
        mWebView.addJavascriptInterface(new jsHd(), "ynl");//调用jsHd类, 本地和网页的交互

        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no text-selection
                // or context menu.
                return true;
            }
        });


        //用当前用户信息拼接URL，加载WebView的url
        getIntent();

        // i_subtime_type is always "3". Example: user id 12, phone 100, token abc and user type 3
        // give weburl followed by
        // /details/UnionGoodsAddProduct.html?userid=12&phone=100&token=abc&i_usertype=3&i_subtime_type=3.
        String loadUrl = BaseConstants.weburl + "/details/UnionGoodsAddProduct.html?userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token + "&i_usertype=" + BaseApplication.i_usertype + "&i_subtime_type=" + "3";
        mWebView.loadUrl(loadUrl);

        //判断登录状态，未登录则跳转到登录Activity
        if (BaseApplication.i_usertype != 1 && BaseApplication.i_usertype != 2 && !BaseApplication.isLogin) {
            Intent intentLogin = new Intent(LianHeAddProductActivity.this, LoginActivity.class);
            startActivityForResult(intentLogin, 1);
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
                // Links that WebLinks.openOutside handles leave the WebView, and returning true
                // stops the WebView from loading them itself.
                if (WebLinks.openOutside(LianHeAddProductActivity.this, url)) {
                    return true;
                }
                // Any other link loads in this same WebView, and the return of true afterwards
                // keeps the WebView from loading it a second time.
                view.loadUrl(url);
                //存储当前的URL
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

                // Only a failed main page shows the error layout; failed images, scripts and other
                // subresources are ignored.
                if (request.isForMainFrame()) {
                    View ll = findViewById(R.id.include);
                    ll.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //清除webview临时文件
        WebCacheClear.Clear(LianHeAddProductActivity.this, mWebView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login screen and the product picker are both started with request code 1, so an OK
        // result from either one arrives in this case.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {

                    //加载 WebView 调用指定的 JS 方法
                    String pUrl = data.getStringExtra("name") + data.getStringExtra("id");
                    // Passes the picked product's name and id to the page, with zeros as the two
                    // middle arguments. Example: name "Tea" and id "42" give
                    // javascript:returnProductsPrama("Tea", "0", "0","42" ).
                    mWebView.loadUrl("javascript:returnProductsPrama(\"" + data.getStringExtra("name") + "\", " + "\"0\", \"0\",\"" + data.getStringExtra("id") + "\" )");

                }

                break;

        }
    }

    //获取token
    private void getToken() {

        //登录接口地址
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        // The request sends the MD5 hash of the stored password, not the password itself.
        params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));

        Timber.d("打印：" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String results) {
                //res就是接口返回的数据
                boolean success = JSON.parseObject(results).getBoolean("success");//请求是否成功
                String msg = JSON.parseObject(results).getString("msg");
                int code = JSON.parseObject(results).getIntValue("code");
                String tag = JSON.parseObject(results).getString("tag");
                String data = JSON.parseObject(results).getString("data");

                if (success) {
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");//id;
                    int i_usertype = JSON.parseObject(data).getIntValue("i_usertype");//itype;
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");

                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putInt("i_usertype", i_usertype);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    // commit writes synchronously, so the saved session is in preferences before
                    // the static fields and the page receive it.
                    BaseApplication.editor.commit();//重要，不可少
                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.i_usertype = i_usertype;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;

                    //调用h5方法
                    mWebView.loadUrl("javascript:getToken(\"" + i_ui_identifier + "\", \"" + token + "\", \"" + phone + "\",\"" + i_usertype + "\" )");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //异常回调
                CustomToast.showToast("网络请求失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //取消回调
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * The WebView calls these bridge methods on a background thread, not on the UI thread.
     */
    class jsHd {
        /*-----------------------JS 调用 java 方法--------------------------------*/


        //添加已有产品跳转
        @JavascriptInterface
        public void UnionGood(final String pjd) {

            // Posting to handler moves the parsing, the navigation and the finish call onto the UI
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //得到产品的所有信息
                    jingjia = JSONObject.parseObject(pjd, JingJiaM.class);

                    //跳转到联合发布页面
                    Intent intent = new Intent(LianHeAddProductActivity.this, LianHePublishActivity.class);
                    // Passing this object as an extra requires JingJiaM to be Serializable or
                    // Parcelable; the "lianhetianjia" extra set to "yes" goes along with it.
                    intent.putExtra("lianhe", jingjia);
                    intent.putExtra("lianhetianjia", "yes");
                    startActivity(intent);

                    // Closes this screen after starting the publish screen, so going back from
                    // there does not return here.
                    finish();
                }
            });
        }

        //获取产品信息(创建产品|before)
        @JavascriptInterface
        public void addBiddingProduct(String pjd) {
            // Unlike the other two bridge methods, this one parses the product and starts the
            // publish screen directly on the calling thread and leaves this screen open.
            jingjia = JSONObject.parseObject(pjd, JingJiaM.class);

            //跳转到发布页面
            Intent intent = new Intent(LianHeAddProductActivity.this, JingJiaPublishActivity.class);
            intent.putExtra("jingjia", jingjia);
            startActivity(intent);

        }


        @JavascriptInterface
        public void products() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(LianHeAddProductActivity.this, SelectProductActivity.class);
                    // Request code 1 routes the picked product to onActivityResult, which passes
                    // it to the page.
                    startActivityForResult(intent, 1);
                }
            });
        }

    }
}
