/*
 * Hosts the contract management web page in a WebView and passes the stored session (identifier,
 * phone, user type, token) to it as query parameters. It exposes a JavaScript bridge named "ynl"
 * through which the page can open the address screens, start a login, close this screen or request
 * a fresh token. The bridge methods post their work to a Handler created on the main thread. The
 * back button steps through WebView history unless the last handled URL is the management page.
 * getToken logs in again with stored credentials, updates the shared session and passes the new
 * values to the page.
 */
package com.seltenix;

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

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseConstants;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class contractActivity extends BaseActivity {
    private WebView mWebView;
    private String currentPageStr;
    /**
     * Created during construction on the main thread, so it is bound to the main looper. The
     * bridge uses it to run work on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the page on every resume so that session values changed elsewhere, such as after
        // LoginActivity returns, reach the page. On first display the page is requested both from
        // initView and from here.
        mWebView.loadUrl(BaseConstants.testWebUrl+"/details/ContractManagement.html?userid="+BaseApplication.i_ui_identifier+"&phone="+BaseApplication.phone+
                "&i_usertype="+BaseApplication.i_usertype+"&token="+BaseApplication.token);
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("合同管理");
        mWebView = (WebView) findViewById(R.id.contractWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Exposes jsHd to page scripts as window.ynl. Only methods annotated with
        // @JavascriptInterface can be called from the page.
        mWebView.addJavascriptInterface(new jsHd(), "ynl");
        // Consuming long clicks suppresses the WebView's default long-press behavior, such as text
        // selection.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        mWebView.loadUrl(BaseConstants.testWebUrl+"/details/ContractManagement.html?userid="+BaseApplication.i_ui_identifier+"&phone="+BaseApplication.phone+
                "&i_usertype="+BaseApplication.i_usertype+"&token="+BaseApplication.token);
        // If the last URL handled by shouldOverrideUrlLoading contains "ContractManagement", the
        // screen closes even when history exists. Otherwise it steps back in history and closes
        // only when there is none. currentPageStr is null until the first in-page navigation, so
        // that case uses the history check alone.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPageStr!=null){
                    if (currentPageStr.indexOf("ContractManagement")!=-1){
                        finish();
                    }else {
                        if (mWebView.canGoBack()){
                            mWebView.goBack();
                        }else {
                            finish();
                        }
                    }
                }else {
                    if (mWebView.canGoBack()){
                        mWebView.goBack();
                    }else {
                        finish();
                    }
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When WebLinks.openOutside handles a link, returning true keeps the WebView from
                // loading it. Other URLs are loaded in this view and remembered for the back
                // button. goBack does not pass through here, so after going back currentPageStr
                // still holds the later URL.
                if (WebLinks.openOutside(contractActivity.this, url)) {
                    return true;
                }
                view.loadUrl(url);
                Timber.d("打印："+url);
                currentPageStr = url;
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d("打印："+url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures reveal the include error view, while failed
                // subresources are ignored. This overload of onReceivedError is called only on API
                // 23 and later.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts the stored UserName, the MD5 hash of the stored PassWord, and Mobile to submitLogin.
     * On success it writes the returned identifier, user type, phone and token to the preferences
     * and the statics, then calls the page's getToken function with them. If the response reports
     * failure, nothing happens, and network errors show a toast.
     */
    private void getToken(){
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName",BaseApplication.sp.getString("UserName",""));
        params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord","")));
        params.addBodyParameter("mobile_number",BaseApplication.sp.getString("Mobile",""));

        x.http().post(params,
                new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // The response must contain a success field, because getBoolean yields a
                        // Boolean and unboxing a missing one throws.
                        boolean isSuccess = JSON.parseObject(result).getBoolean("success");
                        String msg =JSON.parseObject(result).getString("msg");
                        int code = JSON.parseObject(result).getIntValue("code");
                        String tag = JSON.parseObject(result).getString("tag");
                        String data = JSON.parseObject(result).getString("data");
                        if(isSuccess){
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
                            // Each value is wrapped in double quotes, so an identifier of 42 and a
                            // user type of 1 reach the page as the strings "42" and "1".
                            mWebView.loadUrl("javascript:getToken(\""+i_ui_identifier+"\", \""+token+"\", \""+phone+"\",\""+i_usertype+"\" )");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // 网络请求错误时回调
                        CustomToast.showToast("网络请求失败，请稍后重试");
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        // 主动取消网络请求时回调
                    }

                    @Override
                    public void onFinished() {
                        // 结束网络请求时回调
                    }
                }
        );
    }

    /**
     * These methods are called from the WebView's JavaScript thread and not the UI thread, so each
     * posts its work to handler. AddNewAdress and login both use request code 1, and chooseAdress
     * uses 2.
     */
    class jsHd{
        @JavascriptInterface
        public void AddNewAdress(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(contractActivity.this,AddShippingAddressActivity.class).putExtra("isSelect",true),1);
                }
            });
        }

        @JavascriptInterface
        public void chooseAdress(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(contractActivity.this,ShippingAddressActivity.class).putExtra("isSelect",true),2);
                }
            });
        }

        @JavascriptInterface
        public void setToken(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    getToken();
                }
            });
        }

        @JavascriptInterface
        public void login(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(contractActivity.this,LoginActivity.class),1);
                }
            });
        }

        @JavascriptInterface
        public void backToPre(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }
}
