/*
 * Hosts a contract-intent web page in a WebView and connects it to native screens. initView builds
 * the page URL from launch extras and the session values held in BaseApplication. The page calls
 * the jsHd methods, exposed to scripts as "ynl", to open login or address screens or to refresh
 * its token. Those screens report back through onActivityResult under request codes 1 to 4, which
 * pushes each result into the page by loading javascript: URLs. Page file inputs go to take(),
 * whose gallery or camera result, under request code 5, is handed to whichever upload callback is
 * pending.
 */
package com.seltenix.widget;

import com.seltenix.base.BaseConstants;
import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.seltenix.AddShippingAddressActivity;
import com.seltenix.LoginActivity;
import com.seltenix.MainActivity;
import com.seltenix.R;
import com.seltenix.ShippingAddressActivity;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.ShippingAddress;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CreateOrderWillActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * Created on the thread that builds the activity. jsHd methods are called on a WebView
     * background thread, so they post their UI work here.
     */
    private Handler handler=new Handler();
    /**
     * Holds the last address returned by the address screens under request codes 3 and 4.
     */
    private ShippingAddress shippingAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order_will);
        BaseApplication.instance.addActivity(this);
        // Must run before the clients below are attached, because it is what assigns mWebView.
        initView();
        //动态申请权限
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Requests camera access up front under request code 100, so take() can start the
            // capture app.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // When WebLinks.openOutside handles the link, returning true stops the WebView
                // from also loading it.
                if (WebLinks.openOutside(CreateOrderWillActivity.this, request.getUrl().toString())) {
                    return true;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.getUrl().toString().contains("sina.cn")) {
                    view.loadUrl("http://ask.csdn.net/questions/178242");
                    return true;
                }
                // Keeps navigation inside this WebView. This overload only exists from API 21, so
                // on older devices the WebView's default loading applies.
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            // The three openFileChooser overloads carry no @Override. Before API 21, WebView finds
            // them by name. Each stores the single-Uri callback and then opens the chooser.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                mUploadMessage = uploadFile;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadMessage = uploadFile;
                take();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                mUploadMessage = uploadFile;
                take();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // This is the API 21+ path. It stores the array callback. Returning true promises
                // that onActivityResultAboveL will answer it later.
                mUploadCallbackAboveL = uploadFile;
                take();
                return true;
            }
        });
    }




    private void check() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
            else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE2);
            }

            else {
                take();
            }
        }
        else {
            take();
        }
    }

    private int MY_PERMISSIONS_REQUEST_CALL_PHONE=6;
    private int MY_PERMISSIONS_REQUEST_CALL_PHONE2=7;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes used here are 1 for login, 2 for vehicle, 3 for a picked address, 4 for a
        // new address, and 5 (FILECHOOSER_RESULTCODE) for file upload.
        super.onActivityResult(requestCode, resultCode, intent);
        //刷新token
        if (requestCode == 1) {
            Timber.d("打印：" + resultCode);
            // Cancelling the login screen closes this page as well.
            if (resultCode == RESULT_CANCELED) {
              finish();
            } else if (resultCode == RESULT_OK && isAppPage(mWebView.getUrl())) {
                    mWebView.loadUrl("javascript:getToken(\"" + BaseApplication.i_ui_identifier
                            + "\", \"" + BaseApplication.token + "\", \"" + BaseApplication.phone + "\",\"" +
                            BaseApplication.i_usertype + "\" )");
                }
        }
        //获取选择的货车信息
        else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // The vehicle choice arrives as four string extras. They are passed in this order
                // to the page's getVehicleInfo.
                String chepai = intent.getStringExtra("chepai");
                String gongsi = intent.getStringExtra("gongsi");
                String chezhu = intent.getStringExtra("chezhu");
                String dianhua = intent.getStringExtra("dianhua");
                mWebView.loadUrl("javascript:getVehicleInfo(\"" + chepai + "\", \"" +
                        gongsi + "\", \"" + chezhu + "\",\"" + dianhua + "\" )");
            }
        }
        //获取选择的地址
        else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                shippingAddress = (ShippingAddress)intent.getSerializableExtra
                        ("ShippingAddress");
                // The numeric identifier becomes a string through + "". It is sent with the
                // contact, phone and full address to getModifyAdress.
                String shmc=shippingAddress.getI_ra_identifier() + "";
                String lxr=shippingAddress.getNvc_receive_person();
                String dh=shippingAddress.getNvc_receive_tel();
                String dz=shippingAddress.getStrFullAddress();

                mWebView.loadUrl("javascript:getModifyAdress(\"" +
                        shmc + "\", \"" +
                        lxr + "\", \"" + dh + "\",\"" + dz + "\" )");
            }
        }
        //获取新加的地址
        else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                // A newly added address is sent in exactly the same format as a picked one, so the
                // page handles both alike.
                shippingAddress = (ShippingAddress)intent.getSerializableExtra
                        ("ShippingAddress");
                String shmc=shippingAddress.getI_ra_identifier() + "";
                String lxr=shippingAddress.getNvc_receive_person();
                String dh=shippingAddress.getNvc_receive_tel();
                String dz=shippingAddress.getStrFullAddress();
                mWebView.loadUrl("javascript:getModifyAdress(\"" +
                        shmc + "\", \"" +
                        lxr + "\", \"" + dh + "\",\"" + dz + "\" )");
            }
        }
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // Asks the media scanner to index imageUri on every chooser result, including cancels.
            updatePhotos();
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // This is null on cancel or when no data comes back. A camera capture is one such
            // case, since its output went to EXTRA_OUTPUT.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback takes priority when both are set.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                Log.e("result", "" + result);
                if (result == null) {
                    // This covers the camera case. OK with no data reports imageUri, while a
                    // cancel reports null. Each callback is cleared after its single answer, so a
                    // later result cannot reach a callback already used.
                    mUploadMessage.onReceiveValue(resultCode == RESULT_OK ? imageUri : null);
                    mUploadMessage = null;
                    Log.e("imageUri", "" + imageUri);
                } else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }


    private boolean isAppPage(String url) {
        return url != null && Uri.parse(BaseConstants.weburl).getHost().equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE
                || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent == null) {
                // No intent with OK means the camera wrote to imageUri.
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = resultCode == Activity.RESULT_OK ? new Uri[]{imageUri} : null;
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
        return;
    }

    /**
     * This is the capture target of the latest take() call, replaced on each call.
     */
    File file;
    private void take() {
        String imageStorageDir = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator;
        // The name is "IMG_" plus year, month and day, an underscore, then hour (kk runs from 1 to
        // 24), minute, second and ".jpg".
        String file_name = "IMG_" + DateFormat.format("yyyyMMdd_kkmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        file = new File(imageStorageDir + file_name);
        // FileProvider throws IllegalArgumentException unless a provider with authority
        // "lh.fileprovider" covering this path is declared in the manifest.
        imageUri = FileProvider.getUriForFile(this, "lh.fileprovider", file);
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            int currentapiVersion = Build.VERSION.SDK_INT;
            Log.e("currentapiVersion", "currentapiVersion====>" + currentapiVersion);
            // Below API 24 the capture app writes straight to imageUri. From 24 on, a new
            // MediaStore row carrying the file path is the output target, while imageUri is still
            // what gets reported to the page.
            if (currentapiVersion < 24) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            } else {
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
            }
            final Intent galleryIntent = new Intent(Intent.ACTION_PICK,
           MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Lists gallery pickers, with camera capture added as an extra first option. The
            // result returns under FILECHOOSER_RESULTCODE.
            final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
        } else {
            // With no app able to capture images, no chooser opens at all, gallery included.
            Toast.makeText(CreateOrderWillActivity.this, "照相机不存在", Toast.LENGTH_SHORT).show();
        }
    }

    private void updatePhotos() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    /**
     * 检查app权限申请情况
     */
    private void checkAppPermission() {
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("提交合同意向");
        checkAppPermission();
        mWebView=(WebView)findViewById(R.id.createOrderWillWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//允许使用js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);
        /** 设置支持缩放 */
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Page scripts reach jsHd as window.ynl. This depends on JavaScript being enabled above.
        mWebView.addJavascriptInterface(new jsHd(),"ynl");
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not start.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        String url = "";
        // The "jingjia" extra must be present, because equals is called on it directly. "0" sends
        // goodstr only, and "2" adds i_tb_identifier. Any other value sends purchaseType=2,
        // i_subtime_type=2 and the two order identifiers.
        if (getIntent().getStringExtra("jingjia").equals("0")) {
            url = BaseConstants.weburl + "/details/SubmitContract.html?goodstr=" + getIntent().getStringExtra("goodstr")
                    + "&userid=" + BaseApplication.i_ui_identifier
                    + "&phone=" + BaseApplication.phone
                    + "&i_usertype=" + BaseApplication.i_usertype
                    + "&token=" + BaseApplication.token + "&i_subtime_type=3";
        }
        else if (getIntent().getStringExtra("jingjia").equals("2")){
            url = BaseConstants.weburl + "/details/SubmitContract.html?i_tb_identifier=" +
                    getIntent().getStringExtra("i_tb_identifier") + "&goodstr=" + getIntent().getStringExtra("goodstr")
                    + "&userid=" + BaseApplication.i_ui_identifier
                    + "&phone=" + BaseApplication.phone
                    + "&i_usertype=" + BaseApplication.i_usertype
                    + "&token=" + BaseApplication.token + "&i_subtime_type=3";
        }
        else {
            url = BaseConstants.weburl + "/details/SubmitContract.html?goodstr=" + getIntent().getStringExtra("goodstr")
                    + "&purchaseType=2"
                    + "&userid=" + BaseApplication.i_ui_identifier
                    + "&phone=" + BaseApplication.phone
                    + "&i_usertype=" + BaseApplication.i_usertype
                    + "&token=" + BaseApplication.token  + "&i_subtime_type=2"
                    + "&i_qo_identifier=" + getIntent().getStringExtra("i_qo_identifier")
                    + "&i_bo_identifier=" + getIntent().getStringExtra("i_bo_identifier");
        }
        mWebView.loadUrl(url);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks back through WebView history first. Only when none is left does the
                // activity finish and call the page's delteSubmitData.
                if (mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    finish();
                    mWebView.loadUrl("javascript:delteSubmitData()");
                }
            }
        });
    }
    /**
     * Every method posts onto handler, so screens are started on the thread that owns it rather
     * than on the bridge thread.
     */
    class jsHd{
        @JavascriptInterface
        public void AddNewAdress(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the add-address screen in selecting mode. Its result is handled under
                    // request code 4.
                    startActivityForResult(new Intent(CreateOrderWillActivity.this, AddShippingAddressActivity.class).putExtra("isSelect", true), 4);
                }
            });

        }
        @JavascriptInterface
        public void chooseAdress(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Opens the address list in selecting mode, with its result under request code
                    // 3.
                    startActivityForResult(new Intent(CreateOrderWillActivity.this, ShippingAddressActivity.class).putExtra("isSelect", true), 3);
                }
            });

        }
        @JavascriptInterface
        public void backToPre(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(CreateOrderWillActivity.this, MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity, closing the
                    // activities above it, and passes flag 3.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
                }
            });

        }
        @JavascriptInterface
        public void backtoPre(){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(CreateOrderWillActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag", 3);
                    startActivity(intent);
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
                    // Its result is handled under request code 1, which either pushes the new
                    // session to the page or closes this screen.
                    startActivityForResult(new Intent(CreateOrderWillActivity.this, LoginActivity.class), 1);
                }
            });

        }
        /**
         * Logs in again with the stored UserName, the MD5 hash of the stored PassWord and the
         * stored Mobile. Missing values are sent as empty strings.
         */
        private void getToken() {

            RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
            params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
            params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
            params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    boolean success = JSON.parseObject(s).getBoolean("success");
                    String msg = JSON.parseObject(s).getString("msg");
                    int code = JSON.parseObject(s).getIntValue("code");
                    String tag = JSON.parseObject(s).getString("tag");
                    String data = JSON.parseObject(s).getString("data");
                    if (success) {
                        // On success, the data object supplies the four session fields.
                        int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");

                        int i_usertype = JSON.parseObject(data).getIntValue("i_usertype");

                        String token = JSON.parseObject(data).getString("token");

                        String phone = JSON.parseObject(data).getString("phone");

                        //保存token
                        BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                        BaseApplication.editor.putInt("i_usertype", i_usertype);
                        BaseApplication.editor.putString("phone", phone);
                        BaseApplication.editor.putString("token", token);
                        // commit writes synchronously. The static fields are then updated so later
                        // URLs and page calls see the new session.
                        BaseApplication.editor.commit();
                        BaseApplication.i_ui_identifier = i_ui_identifier;
                        BaseApplication.i_usertype = i_usertype;
                        BaseApplication.phone = phone;
                        BaseApplication.token = token;
                        if (isAppPage(mWebView.getUrl())) {
                            mWebView.loadUrl("javascript:getToken(\"" + i_ui_identifier
                                    + "\", \"" + token + "\", \"" + phone + "\",\"" + i_usertype + "\" )");
                        }
                    }

                }

                // Errors and cancellation do nothing, so the page receives no getToken call.
                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });

        }

    }
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private final static int FILE_CAMERA_RESULT_CODE = 129;
    private Uri photoUri;
    private String cameraFielPath;
    /**
     * This is the pending API 21+ upload callback, set by onShowFileChooser and cleared once
     * answered.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Kept distinct from request codes 1 to 4, so the chooser result branch never collides with
     * them.
     */
    private final static int FILECHOOSER_RESULTCODE = 5;
    /**
     * This is the pending single-Uri upload callback from the pre-API 21 openFileChooser
     * overloads.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Content URI of the latest capture target. It is reported to the page when a capture returns
     * no data.
     */
    private Uri imageUri;
}
