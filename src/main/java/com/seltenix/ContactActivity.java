/*
 * Shows the user's contact list as a web page in a WebView, with a toolbar button that opens the
 * add-contact screen. On each resume postToken logs in again with the credentials saved in
 * BaseApplication.sp. On success it loads the list page with the returned id, phone and token. The
 * page calls back through the JavaScript bridge ynl, whose editcontact opens the same add-contact
 * screen for one contact. Link clicks stay in the WebView unless WebLinks.openOutside takes them.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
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

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 联系方式
 */

public class ContactActivity extends BaseActivity {
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("联系方式");
        mWebView = (WebView) findViewById(R.id.webView);
        tv_share.setText("添加");
        tv_share.setVisibility(View.VISIBLE);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on for page scripts to reach the ynl bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // A wide viewport with overview mode fits the page to the screen width on load, and zoom
        // lets the user enlarge it.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // Page scripts see jsHd as window.ynl; only its @JavascriptInterface methods, here
        // editcontact, are callable.
        mWebView.addJavascriptInterface(new jsHd(), "ynl");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true in both branches stops the default navigation: URLs that
                // WebLinks.openOutside accepts are done, and every other one loads in this same
                // WebView.
                if (WebLinks.openOutside(ContactActivity.this, url)) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // the query string carries the login token, so only the part before it is logged
                Timber.d("打印：" + (url == null ? null : url.split("\\?")[0]));
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main page shows the error view; failed images, scripts and other
                // subresources are ignored.
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });
        mWebView.setWebChromeClient(new MyWebChromeClient());
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AddContactActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logging in again on each resume refreshes the token and reloads the list, so contacts
        // added or edited elsewhere appear on return.
        postToken();
    }

    public void postToken() {
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        Timber.d("打印：" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                boolean isSuccess = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");
                // On success, data is itself a JSON object carrying the id, token and phone used
                // in the list URL; when success is false nothing loads and no message appears.
                if (isSuccess) {
                    String i_ui_identifier = JSON.parseObject(data).getString("i_ui_identifier");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    mWebView.loadUrl(BaseConstants.UserURL + "ContactListView?userid=" + i_ui_identifier + "&phone=" + phone + "&token=" + token);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures land here; a login the server rejects arrives in onSuccess with
                // success false instead.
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
     * Created with the activity on the main thread, so work posted through it runs there.
     */
    private Handler handler = new Handler();

    class jsHd {
        /**
         * Bridge calls arrive on a WebView background thread, so the screen change is posted to
         * the main thread; the id travels under extra key cid.
         */
        @JavascriptInterface
        public void editcontact(int cid) {
            Timber.d("打印：" + cid);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle extras = new Bundle();
                    extras.putInt("cid", cid);
                    openActivity(AddContactActivity.class, extras);
                }
            });
        }
    }

    /**
     * Sends page console output to the debug log and answers alert() at once without showing a
     * dialog.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Timber.d("打印test" + consoleMessage.message() + " -- From line " +
                    consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // confirm() resumes the page script as if OK were pressed; returning true suppresses
            // the default alert dialog.
            result.confirm();
            return true;
        }
    }
}
