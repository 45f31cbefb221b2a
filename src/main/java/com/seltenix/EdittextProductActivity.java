/*
 * Lets the user edit one stock product: it loads the product by id, shows its fields and a
 * 150-character description, and lets the user either pick one quality-inspection record from a
 * list (quality type 1) or attach report images in a grid (quality type 2), then submits
 * everything as one multipart request. The grid is backed by `images`, whose last entry is a
 * placeholder drawn as the add tile; real paths and URLs are always inserted in front of it.
 * Report images already on the server are downloaded into a "ynl" folder on external storage when
 * the product loads, and on submit those local copies are uploaded again. When submission fails
 * with either of two specific codes, the activity logs in again with stored credentials, stores
 * the new token and resubmits.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.Purchaser;
import com.seltenix.entity.TradingCenter;
import com.seltenix.entity.goodsStockById;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;
import com.seltenix.widget.MyGridView;
import com.seltenix.widget.MyListView;

import io.valuesfeng.picker.Picker;
import io.valuesfeng.picker.engine.GlideEngine;
import io.valuesfeng.picker.utils.PicturePickerUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EdittextProductActivity extends BaseActivity {
    private TextView mTvQueding, mTvProductName, mTvPhysicsValue, mTvChemistryValue,
            mTvChandi, mTvBaozhuang, mTvShengyu, mtv_weituojiance, mtv_shangchuanbaogao;
    private EditText mEtDetails;
    private MyGridView mMyGridView;
    private MyListView mListView;
    /**
     * Shared with PurchaserMyAdapter, which keeps this same list instance, so refreshes must clear
     * and refill it rather than reassign it.
     */
    private List<Purchaser> purchasers = new ArrayList<>();
    private TradingCenter tradingCenter;
    private PurchaserMyAdapter purchaseAdapter;
    private ImageView old_imageView, new_imageView;
    /**
     * Index of the chosen inspection row, or -1 when none is chosen; getView draws the check marks
     * from it and goodsStock_submit reads the matching record.
     */
    private int lastposition = -1;
    private MyAdapter adapter;
    /**
     * Starts with only the placeholder entry, so the add tile is always the last grid cell and
     * every real image sits at an index below size() - 1.
     */
    private List<String> images = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edittext_product);
        // Registers with the application-wide activity list.
        BaseApplication.instance.addActivity(this);
        initView();
        initPhotoError();
    }

    //判断文件权限
    private void checkAppPermission() {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            //没有权限,申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        checkAppPermission();
        tv_title.setText("编辑产品详情");
        // Null when the launching intent carries no "TradingCenter" extra.
        tradingCenter = (TradingCenter) getIntent().getSerializableExtra("TradingCenter");
        mTvQueding = (TextView) findViewById(R.id.tv_queding);
        mTvProductName = (TextView) findViewById(R.id.tv_product_name);
        mTvPhysicsValue = (TextView) findViewById(R.id.tv_physics_value);
        mTvChemistryValue = (TextView) findViewById(R.id.tv_chemistry_value);
        mTvChandi = (TextView) findViewById(R.id.tv_chandi);
        mTvBaozhuang = (TextView) findViewById(R.id.tv_baozhuang);
        mEtDetails = (EditText) findViewById(R.id.et_details);
        mTvShengyu = (TextView) findViewById(R.id.tv_shengyu);
        mMyGridView = (MyGridView) findViewById(R.id.myGridView);
        mtv_weituojiance = (TextView) findViewById(R.id.tv_weituojiance);
        // Opens JianCeActivity with type 5 to request a new inspection; the button is only visible
        // in list mode.
        mtv_weituojiance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EdittextProductActivity.this, JianCeActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
            }
        });
        mtv_shangchuanbaogao = (TextView) findViewById(R.id.tv_shangchuan);
        mtv_shangchuanbaogao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text itself holds the mode: while it reads 上传附件 a click switches to
                // list mode (type 1) and refetches records; otherwise it switches to grid mode
                // (type 2). The listener uses mListView and purchaseAdapter only when clicked,
                // after both are assigned below.
                if (mtv_shangchuanbaogao.getText().toString().equals("上传附件")) {
                    mtv_shangchuanbaogao.setText("已完成检测单");
                    mListView.setVisibility(View.VISIBLE);
                    mMyGridView.setVisibility(View.GONE);
                    mtv_weituojiance.setVisibility(View.VISIBLE);
                    purchaseAdapter.notifyDataSetChanged();
                    tradingCenter.setI_quality_type(1);
                    checkZhiJian();
                } else {
                    mtv_shangchuanbaogao.setText("上传附件");
                    mListView.setVisibility(View.GONE);
                    mMyGridView.setVisibility(View.VISIBLE);
                    mtv_weituojiance.setVisibility(View.GONE);
                    tradingCenter.setI_quality_type(2);

                }
            }
        });
        mListView = (MyListView) findViewById(R.id.myListView);
        purchaseAdapter = new PurchaserMyAdapter(purchasers);
        mListView.setAdapter(purchaseAdapter);
        // Only lastposition has a lasting effect; notifyDataSetChanged makes getView redraw every
        // row, setting each check mark from lastposition.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选择订单的更换需要两个
                old_imageView = (ImageView) view.findViewById(R.id.img_check);
                old_imageView.setImageResource(R.mipmap.weixuan);
                new_imageView = (ImageView) view.findViewById(R.id.img_check);
                if (lastposition != position) {
                    new_imageView.setImageResource(R.mipmap.xuanzhong);
                    old_imageView.setImageResource(R.mipmap.xuanzhong);
                } else {
                    old_imageView.setImageResource(R.mipmap.xuanzhong);
                    new_imageView.setImageResource(R.mipmap.xuanzhong);
                }
                lastposition = position;
                purchaseAdapter.notifyDataSetChanged();
            }
        });
        // Caps the description at 150 characters and keeps a remaining-count label up to date.
        mEtDetails.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // For an EditText this is the field's own Editable, so reading temp in
                // afterTextChanged gives the length after the edit.
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEtDetails.getSelectionStart();
                editEnd = mEtDetails.getSelectionEnd();
                // For example, 148 characters shows 剩余2个字符; a 151st character briefly gives -1
                // before the trim below.
                mTvShengyu.setText("剩余" + (150 - temp.length()) + "个字符");
                if (temp.length() > 150) {
                    CustomToast.showToast("你输入的字数已经超过了限制");
                    // Removes the character just before the cursor, for example range 150 to 151
                    // after typing at the end of a 150-character text. setText then fires this
                    // watcher again, so the check reruns on the shortened text.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEtDetails.setText(s);
                    mEtDetails.setSelection(tempSelection);
                }
            }
        });
        // Product details are fetched only when an entry to edit was passed in.
        if (tradingCenter != null) {
            goodsStockById();
        }
        // Placeholder; MyAdapter never loads it as an image and draws the add icon in its place.
        images.add("a");
        adapter = new MyAdapter(images);
        mMyGridView.setAdapter(adapter);
        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add tile reacts. The picker allows up to nine images with camera
                // capture, and its request code 1 is the one onActivityResult checks.
                if (position == images.size() - 1) {
                    Picker.from(EdittextProductActivity.this)
                            .enableCamera(true)
                            .count(9)
                            .setEngine(new GlideEngine())
                            .forResult(1);
                }
            }
        });
        mTvQueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    goodsStock_submit();
            }
        });
        // Fetches inspection records on open, whatever the starting mode.
        checkZhiJian();
        // Types 0 and 1 both open in list mode, and 0 is stored as 1 so the submit sends 1. Type 2
        // opens in grid mode; any other value leaves the layout as inflated.
        if (tradingCenter.getI_quality_type() == 1 || tradingCenter.getI_quality_type() == 0) {
            mtv_shangchuanbaogao.setText("已完成检测单");
            mListView.setVisibility(View.VISIBLE);
            mMyGridView.setVisibility(View.GONE);
            mtv_weituojiance.setVisibility(View.VISIBLE);
            purchaseAdapter.notifyDataSetChanged();
            tradingCenter.setI_quality_type(1);
        }
        if (tradingCenter.getI_quality_type() == 2) {
            mtv_shangchuanbaogao.setText("上传附件");
            mListView.setVisibility(View.GONE);
            mMyGridView.setVisibility(View.VISIBLE);
            mtv_weituojiance.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<Uri> selectUri = PicturePickerUtils.obtainResult(data);
            for (Uri uri : selectUri) {
                String path;
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    path = uri.getPath();
                } else {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    path = cursor.getString(idx);
                    cursor.close();
                }
                // Inserting at index 0 keeps the add tile last; picking A then B gives [B, A, ...,
                // placeholder].
                images.add(0, path);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Posts user id, token and phone to QualityContentList and loads the returned Purchaser
     * records into the shared list. An empty result or a failed call leaves the earlier rows in
     * place.
     */
    public void checkZhiJian() {
        Map<String, String> params = new ArrayMap();
        params.put("i_user_id", BaseApplication.i_ui_identifier + "");
        params.put("token", BaseApplication.token);
        params.put("phone", BaseApplication.phone);

        Xutils.getInstance().postToken(EdittextProductActivity.this, BaseConstants.UserURL + "/QualityContentList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int errorCode, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<Purchaser> results = JSON.parseArray(data, Purchaser.class);
                    if (results.size() > 0) {
                        // 适配器持有同一个列表，需在原列表上更新
                        purchasers.clear();
                        purchasers.addAll(results);
                        purchaseAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }


    /**
     * Lists inspection records for single choice. The Checkable methods do nothing; the selection
     * lives in the activity's lastposition.
     */
    class PurchaserMyAdapter extends BaseAdapter implements Checkable {
        List<Purchaser> purchasers;

        public PurchaserMyAdapter(List<Purchaser> purchasers) {
            this.purchasers = purchasers;
        }

        /**
         * Appends to the shared list without notifying; the caller must call notifyDataSetChanged.
         */
        public void addLast(List<Purchaser> purchasers) {
            this.purchasers.addAll(purchasers);
        }

        @Override
        public int getCount() {
            return purchasers.size();
        }

        @Override
        public Object getItem(int position) {
            return purchasers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a fresh row and ignores convertView, so no view state carries
            // over between positions.
            PurchaserViewHolder mHolder = new PurchaserViewHolder();
            View view = View.inflate(EdittextProductActivity.this, R.layout.adapter_jiance, null);
            mHolder.mXuhao = (TextView) view.findViewById(R.id.tv_xuhao);
            mHolder.mDanhao = (TextView) view.findViewById(R.id.tv_danhao);
            mHolder.mYangpin = (TextView) view.findViewById(R.id.tv_yangpin);
            mHolder.mcheckImage = (ImageView) view.findViewById(R.id.img_check);
            if (position == lastposition) {
                mHolder.mcheckImage.setImageResource(R.mipmap.xuanzhong);
            } else {
                mHolder.mcheckImage.setImageResource(R.mipmap.weixuan);
            }
            // Each row shows the record's identifier, task number and sample name.
            if (purchasers.size() > 0) {
                mHolder.mXuhao.setText(purchasers.get(position).getI_qc_identifier());
                mHolder.mDanhao.setText(purchasers.get(position).getNvc_taskNo());
                mHolder.mYangpin.setText(purchasers.get(position).getNvc_sampleName());
            }

            return view;
        }


        @Override
        public void setChecked(boolean checked) {
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public void toggle() {
        }

        class PurchaserViewHolder {
            private TextView mXuhao;
            private TextView mDanhao;
            private TextView mYangpin;
            private TextView mTvCompanyName;
            private TextView mTvName;
            private TextView mTvStockAmount;
            private TextView mTvHezuo;
            private TextView mTvZhanting;
            private TextView mTvLogisticerArea;
            private ImageView mcheckImage;
        }
    }

    /**
     * Feeds the image grid from the activity's images list: each real entry is a square thumbnail
     * with a delete button, and the last entry is the add tile.
     */
    class MyAdapter extends BaseAdapter {
        List<String> images;

        public MyAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(EdittextProductActivity.this).inflate(R.layout.view_image, null);
            }
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.imgage);
            ImageView deleteImage = (ImageView) convertView.findViewById(R.id.img_delete);
            LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            // Three square cells share the screen width minus 48dp of spacing; for example a
            // 1080px screen where 48dp is 144px gives (1080 - 144) / 3 = 312px per side.
            int width = ((DisplayUtils.getScreenWidthPixels(EdittextProductActivity.this) - DisplayUtils.dp2px(EdittextProductActivity.this, 48)) / 3);
            // The cast works only while linearLayout in view_image sits inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.height = width;
            params.width = width;
            layout.setLayoutParams(params);

            // The last cell is the add tile, with no delete icon, so the placeholder cannot be
            // removed.
            if (position == images.size() - 1) {
                deleteImage.setVisibility(View.GONE);
                imageView.setImageResource(R.mipmap.iconfont_title_add);
            } else {
                deleteImage.setVisibility(View.VISIBLE);
                // xUtils loads the entry whether it is a local path or a server URL.
                x.image().bind(imageView, images.get(position));//xutil加载图片
            }
            // The listener is set again on every bind, so a recycled cell removes the position it
            // currently shows rather than the one it first showed.
            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    images.remove(position);
                    MyAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


    /**
     * 提交编辑
     */
    private void goodsStock_submit() {
        RequestParams params = new RequestParams(BaseConstants.UserURL + "goodsStock_submit");
        params.setMultipart(true);
        params.addBodyParameter("userid", BaseApplication.i_ui_identifier + "");
        params.addBodyParameter("token", BaseApplication.token);
        params.addBodyParameter("phone", BaseApplication.phone);
        params.addBodyParameter("i_gs_identifier", tradingCenter.getI_gs_identifier() + "");
        params.addBodyParameter("content", mEtDetails.getText().toString());
        params.addBodyParameter("i_quality_type", tradingCenter.getI_quality_type() + "");//1是质检2是用户自己上传
        if (tradingCenter.getI_quality_type() == 1) {
            // Expects an inspection row to be selected, because lastposition indexes purchasers
            // directly.
            params.addBodyParameter("nvc_quality_report", purchasers.get(lastposition).getNvc_taskNo());

        } else if (images.size() > 0) {
            // Stops before the last entry to leave out the placeholder; for [p1, p2, placeholder]
            // only p1 and p2 are attached.
            for (int i = 0; i < images.size() - 1; i++) {
                if (images.get(i).startsWith("http")) {
                    // A server URL is cut down to its file name and mapped to the copy downloaded
                    // by goodsStockById into the ynl folder; a name that resolves outside that
                    // folder gives null and is skipped.
                    File reportFile = ynlFile(images.get(i).replace(BaseConstants.CommonURL + "/Upload/FeedBack/", ""));
                    if (reportFile != null) {
                        params.addBodyParameter("nvc_quality_report", reportFile);
                    }
                } else {
                    // Locally picked images are uploaded straight from their stored paths.
                    params.addBodyParameter("nvc_quality_report", new File(images.get(i)));
                    Timber.d("打印：" + images.get(i));
                }
            }

        }

        // An empty reply is ignored. On success the server message is shown and the screen closes;
        // codes 10105 and 10106 start a fresh login, which resubmits once it succeeds; any other
        // failure shows the server message.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印：" + result);
                if (!TextUtils.isEmpty(result)) {
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    String otherData = JSON.parseObject(result).getString("otherData");
                    if (success) {
                        CustomToast.showToast(msg);
                        finish();
                    } else {
                        switch (code) {
                            case 10105:
                            case 10106:
                                getToken();
                                break;
                            default:
                                CustomToast.showToast(msg);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or parse failure shows a generic retry message and leaves the form as it
                // is.
                CustomToast.showToast("提交失败，请稍后重试");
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
     * Loads one product by id and fills the read-only fields and the description. Each stored
     * report name becomes a server URL in images and is downloaded into the ynl folder so
     * goodsStock_submit can upload it again later.
     */
    private void goodsStockById() {
        Map<String, String> params = new ArrayMap();
        params.put("i_gs_identifier", tradingCenter.getI_gs_identifier() + "");

        Xutils.getInstance().postToken(EdittextProductActivity.this, BaseConstants.UserURL + "goodsStockById", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int errorCode, String tag, String data, String otherData) {
                if (isSuccess) {
                    goodsStockById goodsStockById = JSON.parseObject(data, com.seltenix.entity.goodsStockById.class);
                    if (goodsStockById != null) {
                        mTvProductName.setText(goodsStockById.getNvc_goods_name());
                        mTvPhysicsValue.setText(goodsStockById.getNvc_physics_value_id());
                        // The chemistry value is rendered as HTML.
                        mTvChemistryValue.setText(Html.fromHtml(goodsStockById.getNvc_chemistry_value_id()));
                        mTvChandi.setText(goodsStockById.getV_product_area_id());
                        mTvBaozhuang.setText(goodsStockById.getI_packing_id());
                        mEtDetails.setText(goodsStockById.getNvc_goods_content());
                        String nvc_quality_report = goodsStockById.getNvc_quality_report();
                        if (!TextUtils.isEmpty(nvc_quality_report)) {
                            String[] urls;
                            // A comma-separated value gives several names; "a.jpg,b.jpg" inserts
                            // a.jpg then b.jpg at index 0, giving [b.jpg URL, a.jpg URL, ...,
                            // placeholder].
                            if (nvc_quality_report.indexOf(",") != -1) {
                                urls = nvc_quality_report.split(",");
                            } else {
                                urls = new String[]{nvc_quality_report};
                            }
                            for (String url : urls) {
                                images.add(0, BaseConstants.CommonURL + "/Upload/FeedBack/" + url);
                                Timber.d("打印：http://www.trade.example/Upload/FeedBack/" + url);
                            }
                            //创建保存路径
                            for (int i = 0; i < images.size() - 1; i++) {
                                //设置下载路径
                                File saveTarget = ynlFile(images.get(i).replace(BaseConstants.CommonURL + "/Upload/FeedBack/", ""));
                                // Names that resolve outside the ynl folder are neither downloaded
                                // nor later uploaded.
                                if (saveTarget == null) {
                                    continue;
                                }
                                // Each download writes to the same path goodsStock_submit computes
                                // from the URL; completion is only logged.
                                RequestParams params1 = new RequestParams(images.get(i));
                                params1.setSaveFilePath(saveTarget.getPath());
                                x.http().get(params1, new Callback.CommonCallback<File>() {
                                    @Override
                                    public void onSuccess(File result) {
                                        Timber.d("打印：" + result.getAbsolutePath());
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
                            // Redraws the grid with the new URLs in front of the add tile.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Logs in again with the stored user name, the MD5 of the stored password and the mobile
     * number. On success it saves the new id, phone and token to preferences and to the global
     * fields, then repeats goodsStock_submit. A failed login does nothing further.
     */
    public void getToken() {
        RequestParams params = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName", BaseApplication.sp.getString("UserName", ""));
        params.addBodyParameter("PassWord", MD5.md5(BaseApplication.sp.getString("PassWord", "")));
        params.addBodyParameter("mobile_number", BaseApplication.sp.getString("Mobile", ""));

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                boolean success = JSON.parseObject(result).getBoolean("success");
                String msg = JSON.parseObject(result).getString("msg");
                int code = JSON.parseObject(result).getIntValue("code");
                String tag = JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");
                if (success) {
                    int id = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    //本地存储
                    BaseApplication.editor.putInt("i_ui_identifier", id);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    // commit writes the preferences synchronously before the globals are updated.
                    BaseApplication.editor.commit();
                    //加载到系统全局变量
                    BaseApplication.i_ui_identifier = id;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;
                    // The resubmit reads the globals just set, so it carries the new token.
                    goodsStock_submit();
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

    /**
     * 初始化拍照时的 URI解析异常
     **/
    private void initPhotoError() {
        //拍照适配
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs a VM policy built from a fresh builder, which replaces any earlier one;
        // detectFileUriExposure is called on the builder only after build, so it does not change
        // the installed policy.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    //根据URl取得bitmap
    public static final Bitmap returnBitMap(String url) {
        Bitmap bitmap = null;
        try {
            URL urla = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) urla.openConnection();
            conn.setDoInput(true);
            int length = conn.getContentLength();
            // 获得长度
            conn.connect();
            InputStream inputstream = conn.getInputStream();
            // When the server reports a content length, the buffer is sized to it; otherwise the
            // default buffer size is used.
            BufferedInputStream bufferstrem = length > 0 ? new BufferedInputStream(inputstream, length) : new BufferedInputStream(inputstream);
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeStream(bufferstrem, new Rect(0, 0, 0, 0), options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as an 80-quality JPEG named picName in the ynl folder, which it creates if
     * absent, and returns null if the file cannot be opened. When storage is not mounted,
     * getSDPath returns "", so the folder becomes "/ynl/".
     */
    public static File saveFile(Bitmap bm, String picName) {
        String m = getSDPath() + "/ynl/";
        File f = new File(m);
        if (!f.exists()) {
            f.mkdir();
        }
        File myCaptureFile = new File(m + picName);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        try {
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myCaptureFile;
    }

    /**
     * Resolves name inside the ynl folder and returns it only when the canonical path stays inside
     * that folder: "r.jpg" gives ynl/r.jpg, while "../r.jpg" gives null. It also returns null if
     * resolving the path throws.
     */
    private static File ynlFile(String name) {
        File base = new File(getSDPath() + "/ynl/");
        File file = new File(base, name);
        try {
            // The trailing separator stops a sibling folder such as "ynl2" from passing the prefix
            // test.
            String basePath = base.getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the external storage root as a string, or "" when storage is not mounted, so callers
     * build paths from it either way.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        return sdDir == null ? "" : sdDir.toString();
    }

}
