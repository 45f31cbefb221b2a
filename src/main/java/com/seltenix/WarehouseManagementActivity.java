/*
 * Hosts the stock-management web page in a WebView and bridges it to native screens. The page
 * calls the jsHd methods registered as "ynl", and each one posts its work to the main thread. That
 * work either logs in again through getToken or opens the login, product or vehicle screen with
 * request codes 1, 2 and 3. onActivityResult then sends the outcome back by calling page
 * functions, quoting every argument through jsString. onPageFinished records the current URL and
 * sets index, and these two decide what the title-bar action button and the back button do.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;
import com.seltenix.utils.WebCacheClear;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 库存管理的界面
 */
public class WarehouseManagementActivity extends BaseActivity {
    private WebView mWebView;
    // WebView 与 js 交互代码
    class jsHd {
        // 重新获取token参数
        @JavascriptInterface
        public void setToken() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getToken();
                }
            });
        }

        // 跳转登录页面
        @JavascriptInterface
        public void login() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Clears the global login flag before opening the login screen. Request code 1
                    // is handled in onActivityResult, where cancelling the login closes this
                    // screen as well.
                    BaseApplication.isLogin = false;
                    startActivityForResult(new Intent(WarehouseManagementActivity.this, LoginActivity.class), 1);
                }
            });
        }

        // 选择产品
        @JavascriptInterface
        public void products() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Request code 2: the chosen product's name and id come back as extras in the
                    // result Intent.
                    startActivityForResult(new Intent(WarehouseManagementActivity.this, SelectProductActivity.class), 2);
                }
            });
        }

        // 选择车辆
        @JavascriptInterface
        public void setVehicleInfo() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Request code 3: the vehicle's chepai, gongsi, chezhu and dianhua values come
                    // back as extras.
                    startActivityForResult(new Intent(WarehouseManagementActivity.this, AddCarActivity.class), 3);
                }
            });
        }
    }

    /**
     * Last URL that finished loading. It stays null until the first page completes, which the back
     * handler checks.
     */
    private String url_;
    /**
     * Selects the page action that the title-bar button triggers: 0 submits stock-in and 1
     * confirms goods selection. It is set only on StockInThird or ChooseGoods pages; other pages
     * hide the button but leave the value unchanged.
     */
    private int index;
    // 用保存的账号重新登录 获取token
    private void getToken() {
        String url = BaseConstants.UserURL + "submitLogin";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("UserName",BaseApplication.sp.getString("UserName",""));
        params.addBodyParameter("PassWord",MD5.md5(BaseApplication.sp.getString("PassWord","")));
        params.addBodyParameter("mobile_number",BaseApplication.sp.getString("Mobile",""));
        Timber.d("打印：" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("打印：" + result);
                // The response is parsed again for each field. Only success is acted on, so a
                // false result leaves the stored session and the page unchanged.
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");
                if (success) {
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    int i_usertype = JSON.parseObject(data).getIntValue("i_usertype");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    // The new session goes both to preferences and to the BaseApplication static
                    // fields, so later page loads and the login-result path read the same values.
                    BaseApplication.editor.putInt("i_ui_identifier",i_ui_identifier);
                    BaseApplication.editor.putInt("i_usertype",i_usertype);
                    BaseApplication.editor.putString("phone",phone);
                    BaseApplication.editor.putString("token",token);
                    BaseApplication.editor.commit();
                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.i_usertype = i_usertype;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;
                    // Calls the page's getToken(userId, token, phone, userType) with all four as
                    // quoted strings, so numbers arrive as text; for example, a userId of 42
                    // arrives as "42".
                    mWebView.loadUrl("javascript:getToken(" + jsString(String.valueOf(i_ui_identifier)) + ", " + jsString(token) + ", " + jsString(phone) + "," + jsString(String.valueOf(i_usertype)) + ")");

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure only shows a toast; the page is not told.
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
     * Created while the activity is constructed on the main thread, so posted Runnables run on
     * that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Never changed here, so the start page always loads with apiTableIndex=0.
     */
    private int apiTableIndex = 0;

    // 将字符串转换为 js 字符串字面量
    private static String jsString(String value) {
        return JSON.toJSONString(String.valueOf(value));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warehouse_management);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("库存管理");
        mWebView = findViewById(R.id.webView);
        WebSettings  webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true); // 设置js可用
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDomStorageEnabled(true);// 允许DOM存储
        webSetting.setSupportZoom(true);//设置允许支持缩放
        webSetting.setBuiltInZoomControls(true);//设置缩放工具可见
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        // Registers the bridge under the name ynl, which page scripts must use to reach jsHd.
        mWebView.addJavascriptInterface(new jsHd(), "ynl");
        mWebView.setWebChromeClient(new WebChromeClient(){
            // Alerts are confirmed at once without showing a dialog, so a page script waiting on
            // alert() continues immediately.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }
            //输出控制台日志信息
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Timber.d("打印test"+consoleMessage.message()+" -- From line "+ consoleMessage.lineNumber()+" of "+ consoleMessage.sourceId());
                return true;
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (WebLinks.openOutside(WarehouseManagementActivity.this, url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                url_ = url;
                Timber.d("打印：" + url);
                // The mode is chosen by a substring of the finished URL, and the title is then
                // taken from the page's own title.
                if(url.indexOf("StockInThird") != -1){
                    tv_share.setText("提交");
                    tv_share.setVisibility(View.VISIBLE);
                    index = 0;
                }else if(url.indexOf("ChooseGoods") != -1){
                    tv_share.setText("确定");
                    tv_share.setVisibility(View.VISIBLE);
                    index = 1;
                }else {
                    tv_share.setVisibility(View.GONE);
                }
                tv_title.setText(view.getTitle());
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only main-frame failures reveal the error layout; failures of sub-resources do
                // not.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });

        // Start page. The session values are passed as query parameters read from BaseApplication
        // at this moment.
        mWebView.loadUrl(BaseConstants.weburl + "/WarehouseManagement/commodityRepertory.html?apiTableIndex=" + apiTableIndex + "&userid=" + BaseApplication.i_ui_identifier + "&phone=" + BaseApplication.phone + "&token=" + BaseApplication.token + "&i_usertype=" + BaseApplication.i_usertype);

        // Runs the page function that matches index: submitStockIn for the stock-in page,
        // chooseProduct for goods selection.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断是 提交还是 确定
                if(index == 0){
                    mWebView.loadUrl("javascript:submitStockIn()");
                }else if(index == 1){
                    mWebView.loadUrl("javascript:chooseProduct()");
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 页面未加载完成时 url_ 为空
                if(url_ != null && url_.indexOf("commodityRepertory") != -1){
                    // On the start page the screen closes directly instead of stepping back
                    // through WebView history.
                    finish();
                }else{
                    // On other pages this steps back through the pages loaded in this WebView, and
                    // closes only when there is no history left.
                    if (mWebView.canGoBack())
                        mWebView.goBack();
                    else
                        finish();
                }
            }
        });
        // Logs the form of the page call with the token replaced by asterisks.
        Timber.d("打印：" + "javascript:getToken(\"" + BaseApplication.i_ui_identifier + "\", \"" + "***" + "\", \"" + BaseApplication.phone + "\",\""+ BaseApplication.i_usertype +"\")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login result: cancelling closes this screen, while success passes the current
        // BaseApplication session to the page through the same getToken call used after a
        // re-login.
        if(requestCode == 1){
            Timber.d("打印：" + resultCode);
            if(resultCode == Activity.RESULT_CANCELED){
                finish();
            }else if(resultCode == Activity.RESULT_OK){
                mWebView.loadUrl("javascript:getToken(" + jsString(String.valueOf(BaseApplication.i_ui_identifier)) + ", " + jsString(BaseApplication.token) + ", " + jsString(BaseApplication.phone) + "," + jsString(String.valueOf(BaseApplication.i_usertype)) + " )");
            }
        }else if(requestCode == 2){
            if(resultCode == Activity.RESULT_OK){
                // A returned name equal to the placeholder text means no product was picked, so
                // the page is not called.
                if(!"请选择产品".equals(data.getStringExtra("name"))){
                    String name = data.getStringExtra("name");
                    String id = data.getStringExtra("id");
                    mWebView.loadUrl("javascript:returnProductsPrama(" + jsString(name) + "," + jsString(id) + ")");
                }
            }
        }else if(requestCode == 3){
            if(resultCode == Activity.RESULT_OK){
                String chepai = data.getStringExtra("chepai");
                String gongsi = data.getStringExtra("gongsi");
                String chezhu = data.getStringExtra("chezhu");
                String dianhua = data.getStringExtra("dianhua");
                mWebView.loadUrl("javascript:getVehicleInfo(" + jsString(chepai) + ", " + jsString(gongsi) + ", " + jsString(chezhu) + "," + jsString(dianhua) + " )");
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the WebView's cached data through WebCacheClear once the screen is destroyed.
        WebCacheClear.Clear(this,mWebView);
    }
}
