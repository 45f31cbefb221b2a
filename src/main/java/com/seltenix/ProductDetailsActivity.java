/*
 * Shows a product's detail page in a WebView and turns its links and JavaScript calls into native
 * actions. The page URL comes from the supplier, stock and goods ids of the "Product" intent
 * extra. Navigation is intercepted so phone, mail and web links are dispatched by scheme. Page
 * script reaches native code through the "ynl" bridge, whose calls are posted onto the handler so
 * each opened screen starts from that handler's thread. Logged-in users can add the stock item to
 * a purchase order or open AddShopActivity, and other users are sent to login. Static helpers draw
 * the whole WebView into a bitmap and save it as a JPEG file.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.CreatePurchaseOrder;
import com.seltenix.entity.Product;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.WebLinks;
import com.seltenix.utils.Xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProductDetailsActivity extends BaseActivity {

    private WebView mWebView;
    private TextView mTvAdd;
    private TextView mTvBuy;
    private Product product;
    private LinearLayout mLinearLayout;

    /**
     * Reused for each order request; it is cleared before every fill so exactly one entry is
     * serialized.
     */
    private List<CreatePurchaseOrder> createPurchaseOrders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        BaseApplication.instance.addActivity(this);
        initView();
    }


    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("现货交易");
        product = (Product) getIntent().getSerializableExtra("Product");
        mWebView = findViewById(R.id.webView);
        mTvAdd = findViewById(R.id.tv_add);
        mTvBuy = findViewById(R.id.tv_buy);
        mLinearLayout = findViewById(R.id.linearLayout);

        // JavaScript must be on for the page scripts and the "ynl" bridge to work; the remaining
        // settings fit the wide page to the screen and allow pinch zoom.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);          //支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);   //启用内置缩放
        mWebView.getSettings().setUseWideViewPort(true);       //自适应屏幕
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // Exposes the jsHd methods to page scripts as window.ynl.
        mWebView.addJavascriptInterface(new jsHd(), "ynl");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Timber.d("打印：" + url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (!WebLinks.openOutside(ProductDetailsActivity.this, url)) {
                        view.loadUrl(url);
                    }
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Timber.d("打印：" + url);
                // Any URL containing "exhibition" hides the bottom add/buy bar; every other page
                // shows it again.
                if (url.indexOf("exhibition") != -1) {
                    mLinearLayout.setVisibility(View.GONE);
                } else {
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // 显示错误页
                if (request.isForMainFrame()) {
                    findViewById(R.id.include).setVisibility(View.VISIBLE);
                }
            }
        });

        mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons require login; a guest is sent to LoginActivity and no order or
                // cart screen opens.
                if (BaseApplication.isLogin) {
                    CreatePurchaseOrder();
                } else {
                    openActivity(LoginActivity.class);
                }
            }
        });

        mTvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseApplication.isLogin) {

                    // Request code 1 is not checked in onActivityResult, so whatever
                    // AddShopActivity returns has no effect here.
                    startActivityForResult(new Intent(ProductDetailsActivity.this, AddShopActivity.class).putExtra("Product", product), 1);

                    Timber.d("打印：" + BaseApplication.i_is_contract);
                } else {
                    openActivity(LoginActivity.class);
                }
            }
        });

        // The back arrow first steps back through the WebView's history and closes the screen only
        // when there is no earlier page.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });

        // The same URL is rebuilt in postToken after a successful login.
        mWebView.loadUrl(BaseConstants.Manage_userURL + "GoodsDetail?Identifier=" + product.getI_supplier_id() + "&i_gs_identifier=" + product.getI_gs_identifier() + "&goodsId=" + product.getI_goods_id());
        Timber.d("打印：" + mWebView.getUrl());

    }

    /**
     * Created while the activity is constructed, so posted work runs on the thread that built the
     * activity rather than on the WebView's bridge thread.
     */
    private Handler handler = new Handler();

    /**
     * Logs in again with the user name, MD5-hashed password and mobile number stored in
     * BaseApplication.sp, and on success reloads the product page. Errors, cancellation and an
     * unsuccessful response all leave the page unchanged.
     */
    public void postToken() {
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));
        Timber.d("打印：" + params.getUri());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Each field is parsed from the raw response text separately; the nested "data"
                // object is parsed only when "success" is true.
                boolean success = JSON.parseObject(result).getBoolean("success");
                Timber.d("打印：" + success);
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");
                if (success) {
                    //登陆成功！
                    String i_ui_identifier = JSON.parseObject(data).getString("i_ui_identifier");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");

                    mWebView.loadUrl(BaseConstants.Manage_userURL + "GoodsDetail?Identifier=" + product.getI_supplier_id() + "&i_gs_identifier=" + product.getI_gs_identifier() + "&goodsId=" + product.getI_goods_id());
                }
            }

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

    class jsHd {

        @JavascriptInterface
        public void onCompany(final String i_company_id, final String nvc_company_name) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("i_supplier_id", Integer.parseInt(i_company_id));
                    bundle.putString("companyname", nvc_company_name);
                    openActivity(WebsiteActivity.class, bundle);
                }
            });
        }

        @JavascriptInterface
        public void lookComments(final int i_goods_id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putInt("i_goods_id", i_goods_id);
                    openActivity(CommentsActivity.class, bundle);
                }
            });
        }

        @JavascriptInterface
        public void cooperate(final int i_user_id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();

                    if (BaseApplication.isLogin) {
                        if (BaseApplication.i_usertype == 1) {
                            bundle.putInt("type", 1);
                        } else {
                            bundle.putInt("type", 2);
                        }

                    } else {
                        bundle.putInt("type", 1);
                    }
                    bundle.putString("title", "合作");
                    bundle.putInt("i_user_receive", i_user_id);
                    openActivity(CooperationActivity.class, bundle);
                }
            });
        }
    }


    /**
     * Sends one purchase line for this stock item with purchase type "2", and shows the server's
     * message whatever the outcome.
     */
    private void CreatePurchaseOrder() {
        Map<String, String> map = new ArrayMap<>();
        map.put("i_purchase_type", "2");

        CreatePurchaseOrder createPurchaseOrder = new CreatePurchaseOrder();
        // 可下单量不足 1 时取全部库存，否则取 1
        if (product.getD_stockAmount2() > 0) {
            // Traced: orderable amount 0.5 sets the count to the full stock amount, 3 sets it to
            // "1", and 0 or less leaves the count unset.
            if (product.getD_stockAmount2() < 1) {
                createPurchaseOrder.setCount(product.getD_stockAmount());
            } else {
                createPurchaseOrder.setCount("1");
            }
        }
        // A zero purchase id and zero jpd identifier go with the stock id taken from the product's
        // i_gs_identifier.
        createPurchaseOrder.setI_jpd_identifier("0");
        createPurchaseOrder.setPurchaseId("0");
        createPurchaseOrder.setStockId("" + product.getI_gs_identifier());
        createPurchaseOrders.clear();
        createPurchaseOrders.add(createPurchaseOrder);
        // The single order is sent as a one-element JSON array under "data".
        map.put("data", JSON.toJSONString(createPurchaseOrders));

        Xutils.getInstance().postToken2(this, BaseConstants.Manage_userURL + "CreatePurchaseOrder", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean success, String msg, int code, String tag, String data, String token) {
                CustomToast.showToast(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * SD_PATH is an absolute external-storage path; IN_PATH is appended to the app's private files
     * directory when no external storage is mounted.
     */
    private static final String SD_PATH = "/sdcard/dskqxt/pic/";
    private static final String IN_PATH = "/dskqxt/pic/";

    /**
     * 调用webview.capturePicture()方法来得到图片
     */
    private static Bitmap captureWebView(WebView webView) {
        Picture snapShot = webView.capturePicture();
        // The bitmap matches the full page picture size at 4 bytes per pixel, so a 1080 by 5000
        // picture needs about 21.6 MB.
        Bitmap bmp = Bitmap.createBitmap(snapShot.getWidth(), snapShot.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        snapShot.draw(canvas);
        return bmp;
    }

    /**
     * 保存图片到内存卡
     */
    @SuppressWarnings("CallToThreadDumpStack")
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File file;
        String path;
        // Chooses the external folder only when storage reports MEDIA_MOUNTED, otherwise the app's
        // internal files directory.
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDPresent) {
            path = SD_PATH;
        } else {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH;
        }

        try {
            // A random UUID name gives each save a new file, so earlier captures are never
            // overwritten.
            file = new File(path + generateFileName() + ".jpg");
            if (!file.exists()) {
                // Parent folders are created first because createNewFile fails when the directory
                // does not exist.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 keeps the most detail and makes the largest file; the finally block
                // closes the stream even if compress or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Callers get null instead of a path when creating or writing the file throws an
            // IOException.
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String generateFileName() {
        return UUID.randomUUID().toString();
    }
}
