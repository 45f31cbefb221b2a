/*
 * Lets the user build and submit a tender offer: a list of product rows, a contact, up to six
 * images and a description of at most 500 characters. On create, initView wires the views and
 * adapters and starts the contact load, then precheckToubiao asks the server for an existing offer
 * to pre-fill product rows and the offer id. Product rows live in jingjias, which MyAdapter
 * shares, and picked images live in images, which MyGridAdapter shares. That list always ends with
 * a placeholder entry for the add tile. The submit button turns rows into goodstr objects and
 * posts them, with contact id and image files, as one form. If the server reports codes 10105 or
 * 10106, getToken logs in again from stored preferences.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
import com.seltenix.entity.goodstr;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.DisplayUtils;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;
import com.seltenix.widget.MyGridView;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TouBiaoActivity extends BaseActivity {
    private MyAdapter adapter;
    private ImageView mImgBack;
    private PullToRefreshListView mListView;
    private MyGridView mMyGridView;
    private MyGridAdapter mgridAdapter;
    private TextView mTvShengyu, addProduct, tv_contactPerson, tv_contactPhone, tv_daohuo, tv_jiezhi, tv_peisong;
    private LinearLayout ln_tianjia;
    /**
     * Sent as the "page" value of the contact list request; the pull-to-refresh gestures change
     * it.
     */
    private int page = 1;
    private EditText mEtDetails;
    /**
     * contactPersonArr, IdArr and contactPhoneArr are parallel: index i in each describes the same
     * contact. Contact selection and submit both look up the position of a name in
     * contactPersonArr and read the same position in the other two lists.
     */
    private ArrayList<String> contactPersonArr = new ArrayList<>();
    private ArrayList<String> IdArr = new ArrayList<>();
    private ArrayList<String> contactPhoneArr = new ArrayList<>();
    /**
     * This is the same list instance handed to MyAdapter, so rows added or removed here show up
     * after adapter.notifyDataSetChanged(). On submit, each non-null entry becomes one goodstr.
     */
    private List<JingJiaM> jingjias = new ArrayList<>();
    /**
     * Holds local paths or URLs of chosen images, followed by the placeholder "a" as the last
     * entry, which the grid draws as the add tile. Real images are every index before
     * images.size() - 1.
     */
    private List<String> images = new ArrayList<>();
    private JingJiaM mJingjia;
    /**
     * itbid is set from the precheck response and sent as iTbIdentifier on submit; it stays null
     * until that response succeeds.
     */
    private String shengId, shiId, itbid, chanpinId;
    private boolean isEdit;
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tou_biao);
        BaseApplication.instance.addActivity(this);
        initView();
        // Runs after initView because its callback uses adapter and mListView, which initView
        // creates.
        precheckToubiao();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView() {
        super.initView();
        // Requests storage and camera permissions up front, because the image picker below uses
        // the camera and reads files.
        RequestPermision();
        aCache = ACache.get(this);
        tv_title.setText("投标");
        tv_share.setText("提交");

        mListView = (PullToRefreshListView) findViewById(R.id.product_list);
        // BOTH enables pull-down and pull-up gestures, each handled by the listener below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mTvShengyu = (TextView) findViewById(R.id.tv_shengyu);
        addProduct = (TextView) findViewById(R.id.add_product);
        addProduct.setOnClickListener(this);
        tv_contactPerson = (TextView) findViewById(R.id.tv_contactPerson);
        tv_contactPerson.setOnClickListener(this);
        mMyGridView = (MyGridView) findViewById(R.id.myGridView);
        mEtDetails = (EditText) findViewById(R.id.et_details);
        tv_contactPhone = (TextView) findViewById(R.id.tv_contactPhone);
        //添加监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only the page counter changes here; these callbacks start no request themselves.
                page = 1;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
            }
        });
        mEtDetails.addTextChangedListener(new TextWatcher() {

            // temp keeps the CharSequence passed to beforeTextChanged, and afterTextChanged
            // measures its length.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                editStart = mEtDetails.getSelectionStart();
                editEnd = mEtDetails.getSelectionEnd();
                // The remaining count is 500 minus the length. For example, 480 characters shows
                // 剩余20个字符, and 501 shows 剩余-1个字符 before the trim below.
                mTvShengyu.setText("剩余" + (500 - temp.length()) + "个字符");
                if (temp.length() > 500) {
                    CustomToast.showToast("你输入的字数已经超过了限制");
                    // Over the limit, the character just before the cursor is removed, the text is
                    // set again and the cursor is put back at editStart.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEtDetails.setText(s);
                    mEtDetails.setSelection(tempSelection);
                }

            }
        });

        // This placeholder entry is the add tile, so the grid shows one tile even before any image
        // is picked.
        images.add("a");
        mgridAdapter = new MyGridAdapter(images);
        mMyGridView.setAdapter(mgridAdapter);
        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //判断点击的是不是添加按钮
                if (images.size() < 7 && position == images.size() - 1) {
                    try {
                        Picker.from(TouBiaoActivity.this)
                                .enableCamera(true)
                                .count(7 - images.size())
                                .setEngine(new GlideEngine())
                                .forResult(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

        // Fills the three parallel contact lists asynchronously and shows the first contact by
        // default.
        getContactInfo();

        adapter = new MyAdapter(jingjias);
        mListView.setAdapter(adapter);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The contact field must be non-empty and not the "请选择" prompt before anything is
                // sent.
                if (tv_contactPerson.getText()==null||tv_contactPerson.getText().equals("")||tv_contactPerson.getText().equals("请选择")){
                    CustomToast.showToast("请选择联系人");
                    return;
                }
                if (jingjias.size() ==0){
                    CustomToast.showToast("请添加产品");
                    return;
                }
                // Each product row is copied field by field into a goodstr, the shape serialized
                // as goodsJson. Null rows are skipped.
                List<goodstr> goodsStr = new ArrayList<>();
                for(int i=0;i<jingjias.size();i++){
                    JingJiaM mJingjia = jingjias.get(i);
                    if (mJingjia!=null){
                        goodstr jingjiaSub = new goodstr();
                        jingjiaSub.setNvc_chemistry(mJingjia.getNvc_chemistry());
                        jingjiaSub.setI_packing(mJingjia.getI_packing());
                        jingjiaSub.setD_price(mJingjia.getD_price());
                        jingjiaSub.setI_packing_unit(mJingjia.getI_packing_unit());
                        jingjiaSub.setMiddleClass(mJingjia.getMiddleClass());
                        jingjiaSub.setI_bo_identifier(mJingjia.getI_bo_identifier());
                        jingjiaSub.setNvc_city(mJingjia.getNvc_city());
                        jingjiaSub.setNvc_physics(mJingjia.getNvc_physics());
                        jingjiaSub.setD_count(mJingjia.getD_count());
                        jingjiaSub.setNvc_explanation(mJingjia.getNvc_explanation());
                        jingjiaSub.setNvc_province(mJingjia.getNvc_province());
                        jingjiaSub.setI_distribution_id(mJingjia.getI_distribution_id());
                        jingjiaSub.setSmallClass(mJingjia.getSmallClass());
                        jingjiaSub.setNvc_otherAddress(mJingjia.getNvc_otherAddress());
                        jingjiaSub.setBigClass(mJingjia.getBigClass());
                        goodsStr.add(jingjiaSub);
                    }
                }
                // The tender ids come from the launching Intent's extras. "" + a missing key gives
                // the text "null".
                Bundle bundle = getIntent().getExtras();
                RequestParams params = new RequestParams(BaseConstants.JavaCommonURL + "/Tender/TenderOffer_submit");
                params.addBodyParameter("userid", "" + BaseApplication.i_ui_identifier);
                params.addBodyParameter("token", BaseApplication.token);
                params.addBodyParameter("phone", BaseApplication.phone);
                params.addBodyParameter("goodsJson", JSON.toJSONString(goodsStr));
                params.addBodyParameter("i_tr_identifier", "" +bundle.get("i_tr_identifier"));
                params.addBodyParameter("i_t_identifier", "" +bundle.get("i_t_identifier") );
                params.addBodyParameter("iTbIdentifier", itbid);
                // Finds the displayed contact name's position in contactPersonArr and sends the id
                // at the same position in IdArr.
                params.addBodyParameter("i_contact_id", IdArr.get(contactPersonArr.indexOf(tv_contactPerson.getText()))+"");
                params.addBodyParameter("description",mEtDetails.getText().toString());
                // A size above 1 means at least one real image exists beside the placeholder. Only
                // then is the request sent as multipart with one "filename" part per image.
                if (images.size() >1){
                    for (int i=0;i<images.size()-1;i++){
                        // An entry starting with "http" is sent as a file under getSDPath() +
                        // "/ynl/", named by the entry with the submit URL text removed. Any other
                        // entry is treated as a local file path.
                        if (images.get(i).startsWith("http")){
                            params.addBodyParameter("filename", new File(getSDPath() + "/ynl/"+images.get(i).replace(BaseConstants.JavaCommonURL + "/Tender/TenderOffer_submit","")));
                        }else {
                            params.addBodyParameter("filename", new File(images.get(i)));
                            Timber.d("打印："+images.get(i));
                        }
                    }
                    params.setMultipart(true);
                }else {
                    params.setMultipart(false);
                }
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Timber.d("结果打印：" + result);
                        if (!TextUtils.isEmpty(result)) {
                            boolean success = JSON.parseObject(result).getBoolean("success");
                            String msg = JSON.parseObject(result).getString("msg");
                            int code = JSON.parseObject(result).getIntValue("code");
                            JSON.parseObject(result).getString("tag");
                            JSON.parseObject(result).getString("data");
                            JSON.parseObject(result).getString("otherData");
                            // On success the server's message is shown and the screen closes.
                            if (success) {
                                CustomToast.showToast(msg);
                                TouBiaoActivity.this.finish();
                            } else {
                                // For codes 10105 and 10106, getToken only refreshes the stored
                                // credentials; the submission is not repeated.
                                if (code == 10105||code==10106){
                                    getToken();
                                }else {
                                    CustomToast.showToast(msg);
                                }

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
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
        });

        setData();
    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    public void onClick(View v) {

        // Each case launches a picker or another screen. Results come back to onActivityResult
        // under the request code given here.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.add_product:
                // Opens the product-adding screen in "zhaobiao" mode; a chosen product returns as
                // the "jingjia" extra under request 9005.
                Intent intent = new Intent(this, JingJiaAddProdcutWebActivity.class);
                intent.putExtra("type","zhaobiao");
                startActivityForResult(intent,9005);
                break;
            case R.id.tv_contactPerson:
                // Shows the contact names for selection; the chosen name comes back as the "name"
                // extra under request 3.
                startActivityForResult(new Intent(this, SelectOneStringActivity.class)
                        .putStringArrayListExtra("strings", contactPersonArr), 3);
                break;
            case R.id.tv_contactPhone:
                // Shows the contact phones; the chosen phone comes back under request 4.
                startActivityForResult(new Intent(this, SelectOneStringActivity.class)
                        .putStringArrayListExtra("strings", contactPhoneArr), 4);
                break;
            case R.id.tv_daohuoshijian:
                // Both date pickers write the chosen date through getTime, so the text reads like
                // 2000-01-31.
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_daohuo.setText(getTime(date));
                    }
                }).build().show();
                break;
            case R.id.tv_jiezhiriqi:
                new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_jiezhi.setText(getTime(date));
                    }
                }).build().show();
                break;
            //配送方式选择
            case R.id.tv_peisongfangshi:
                // Offers the two delivery choices, 包到 and 自提, under request code 1.
                ArrayList<String> peisongArr = new ArrayList<>();
                peisongArr.add("包到");
                peisongArr.add("自提");
                startActivityForResult(new Intent(this, SelectOneStringActivity.class)
                        .putStringArrayListExtra("strings", peisongArr), 1);
                break;
            case R.id.tv_share:
                openActivity(TouBiaoActivity.class);
                break;
        }
    }

    /**
     * Called at the end of initView; it has no body.
     */
    public void setData() {
    }

    /**
     * 预先判断能否投标
     */
    private void precheckToubiao() {
        // Asks the server for the current offer on this tender, identified by i_t_identifier from
        // the Intent. A successful reply supplies product rows and the offer id.
        RequestParams params = new RequestParams(BaseConstants.JavaCommonURL + "/Tender/TenderOffer");
        Bundle bundle = getIntent().getExtras();
        params.addBodyParameter("userid", "" + BaseApplication.i_ui_identifier);
        params.addBodyParameter("token", BaseApplication.token);
        params.addBodyParameter("phone", BaseApplication.phone);
        params.addBodyParameter("i_t_identifier", "" + bundle.get("i_t_identifier"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印：" + result);
                if (!TextUtils.isEmpty(result)) {
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code = JSON.parseObject(result).getIntValue("code");
                    JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    JSON.parseObject(result).getString("otherData");
                    if (success) {
                        // The data field is parsed as one JingJiaM, whose goods list holds the
                        // saved products.
                        JingJiaM mJingjia = JSON.parseObject(data, JingJiaM.class);

                        // Each goods entry becomes a new JingJiaM row with the fields that submit
                        // later copies back out, and is appended to jingjias.
                        for (int i=0;i<mJingjia.getGoodslist().size();i++){
                            JingJiaM mJingjia1 = new JingJiaM();
                            mJingjia1.setI_packing(mJingjia.getGoodslist().get(i).getiPacking());
                            mJingjia1.setD_price(mJingjia.getGoodslist().get(i).getdPrice()+"");
                            mJingjia1.setI_packing_unit(mJingjia.getGoodslist().get(i).getiPackingUnit());
                            mJingjia1.setMiddleClass(mJingjia.getGoodslist().get(i).getiMiddleclassId());
                            mJingjia1.setNvc_city(mJingjia.getGoodslist().get(i).getCityname());
                            mJingjia1.setD_count(mJingjia.getGoodslist().get(i).getdCount());
                            mJingjia1.setI_distribution_id(mJingjia.getGoodslist().get(i).getiDistributionId());
                            mJingjia1.setSmallClass(mJingjia.getGoodslist().get(i).getiSmallclassId());
                            mJingjia1.setNvc_province(mJingjia.getGoodslist().get(i).getNvcProvince());
                            mJingjia1.setBigClass(mJingjia.getGoodslist().get(i).getiBigclassId());
                            mJingjia1.setNvc_province(mJingjia.getGoodslist().get(i).getNvcProvince());
                            mJingjia1.setNvc_physics(mJingjia.getGoodslist().get(i).getNvcPhysics());
                            mJingjia1.setNvc_chemistry(mJingjia.getGoodslist().get(i).getNvcChemistry());
                            jingjias.add(mJingjia1);
                            if (!mJingjia.getNvcFile().equals("")){
                                String[] strings = mJingjia.getNvcFile().split("|");
                                for (int j=0;j<strings.length;j++){
                                    strings[j].contains("http");
                                }
                            }
                        }
                        // Kept so that the submit request can send it as iTbIdentifier.
                        itbid = mJingjia.getiTbIdentifier();
                        mListView.setVisibility(View.VISIBLE);
                        // Resizes the list to fit its rows before notifying the adapter.
                        setListViewHeightBasedOnChildren(mListView);
                        adapter.notifyDataSetChanged();
                    } else if (code != 10105 && code != 10106) {
                        CustomToast.showToast(msg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //格式化日期
    private String getTime(Date date) {
        // Formats the date as four-digit year, two-digit month and two-digit day, separated by
        // dashes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code 1 result is handled as a list of picked image URIs.
        if (requestCode == 1) {//上传图片
            if (resultCode == RESULT_OK) {
                List<Uri> mSelected = PicturePickerUtils.obtainResult(data);
                for(int i = 0 ;i<mSelected.size();i++){
                    String filename = null;
                    String column = "_data";
                    // Asks the content resolver for the "_data" column of each URI. With a null
                    // cursor, the URI's own path is used as the file name.
                    Cursor cursor = getContentResolver().query(mSelected.get(i), new String[]{column}, null, null, null);
                    if (cursor == null) {
                        filename = mSelected.get(i).getPath();
                    } else {
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(column);
                        filename=  cursor.getString(column_index);
                        cursor.close();
                    }
                    // Inserting at index 0 keeps the placeholder last. Starting from ["a"] and
                    // picking p1 then p2 gives [p1, "a"] and then [p2, p1, "a"].
                    images.add(0, filename);
                    mgridAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                tv_contactPerson.setText(data.getStringExtra("name"));
                // Shows the phone at the same index as the chosen name, relying on the parallel
                // contact lists.
                tv_contactPhone.setText(contactPhoneArr.get(contactPersonArr.indexOf(tv_contactPerson.getText())));
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                tv_contactPhone.setText(data.getStringExtra("name"));
            }
        } else if (requestCode==9005) {
            if (resultCode==RESULT_OK) {
                // The added product arrives as a Serializable extra and is appended only when it
                // is present.
                JingJiaM mJingjia = (JingJiaM) data.getSerializableExtra("jingjia");
                if (mJingjia!=null){
                    jingjias.add(mJingjia);
                    mListView.setVisibility(View.VISIBLE);
                    setListViewHeightBasedOnChildren(mListView);
                    adapter.notifyDataSetChanged();
                }

                // Shows the list when it has rows and hides it when empty.
                if (jingjias.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                } else {
                    mListView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void getToken(){
        // Logs in again with the username, password and mobile number saved in shared preferences.
        // Only the MD5 of the saved password is sent.
        RequestParams params4 = new RequestParams(BaseConstants.UserURL + "submitLogin");
        params4.addBodyParameter("UserName",BaseApplication.sp.getString("UserName","")); // 参数
        params4.addBodyParameter("PassWord",MD5.md5(BaseApplication.sp.getString("PassWord","")));
        params4.addBodyParameter("mobile_number",""+ BaseApplication.sp.getString("Mobile",""));
        Timber.d("打印："+params4.getUri());
        x.http().post(params4, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                boolean success = JSON.parseObject(result).getBoolean("success");
                JSON.parseObject(result).getString("msg");
                JSON.parseObject(result).getIntValue("code");
                JSON.parseObject(result).getString("tag");
                String data = JSON.parseObject(result).getString("data");
                // On success the new identifier, phone and token are written to preferences with
                // commit() and copied into the BaseApplication static fields. Requests built after
                // that use the new values.
                if (success){
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();
                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {

            }

        });
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    void RequestPermision() {
        // Runtime permission checks exist only from Android M onward; older versions skip this
        // block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Asks for read storage, write storage and camera together whenever read storage
                // is not yet granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ,Manifest.permission.CAMERA
                }, 1);
            }
        }
    }

    private void getContactInfo() {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("token", BaseApplication.token);
        map.put("i_user_id", BaseApplication.i_ui_identifier + "");
        map.put("phone", BaseApplication.phone);
        // The name and phone lists are emptied before the reload so that earlier results are not
        // repeated.
        contactPersonArr.clear();
        contactPhoneArr.clear();
        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "ContactList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String info, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    if (isSuccess) {
                        // data is parsed as a JSON array. Each element adds one name, one id and
                        // one phone at the same index.
                        JSONArray array = JSONArray.parseArray(data);
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            contactPersonArr.add((String) object.get("nvc_name"));
                            IdArr.add(object.get("i_cp_identifier")+"");
                            contactPhoneArr.add((String) object.get("nvc_phone"));
                        }
                        // 默认显示第一个联系人
                        if (!contactPersonArr.isEmpty()) {
                            tv_contactPerson.setText(contactPersonArr.get(0));
                            tv_contactPhone.setText(contactPhoneArr.get(0));
                        }
                    }
                }
            }
        });

    }

    /**
     * 重新加载数据，动态更改listview高度
     */
    private void setListViewHeightBasedOnChildren(PullToRefreshListView listView) {

        // Measures every row of the list and sets the list height to their sum.
        if (listView == null)
            return;
        MyAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            // 计算子项View 的宽高

            listItem.measure(0, 0);

            // 计算所有子项的高度

            totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度

        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // The height is the sum of row heights plus one pixel per gap between rows. Three rows of
        // 120 pixels give 360 + 2 = 362. With zero rows the result is 0 + (0 - 1) = -1, the value
        // of MATCH_PARENT.
        layoutParams.height = totalHeight + (adapter.getCount() - 1);

        listView.setLayoutParams(layoutParams);
    }


    /**
     * Binds each JingJiaM in the shared product list to one row, and lets the user delete rows
     * unless the screen was opened for editing.
     */
    class MyAdapter extends BaseAdapter {
        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        /**
         * 回传的数据
         */
        public void addLast(List<JingJiaM> lists) {
            // Appends to the same list the activity holds; the caller must notify the adapter
            // afterwards.
            jingjias.addAll(lists);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int position) {
            return jingjias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(TouBiaoActivity.this, R.layout.adapter_jingjia_add_product,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.wuli.setText(jingjias.get(position).getNvc_physics());
            holder.mTvName.setText(jingjias.get(position).getNvc_goods_name());
            holder.huaxue.setText(jingjias.get(position).getNvc_chemistry());
            holder.mTvstock.setText(jingjias.get(position).getD_count()+"吨");
            // An empty address is shown as "--".
            if (jingjias.get(position).getNvc_address().equals("")){
                holder.mplace.setText("--");
            }else {
                holder.mplace.setText(jingjias.get(position).getNvc_address());
            }

            // When the Intent extra "edit" is "1", the delete control is hidden on every row.
            if (getIntent().getStringExtra("edit") != null && getIntent().getStringExtra("edit").equals("1")) {
                holder.shanchu.setVisibility(View.GONE);
            }
            holder.shanchu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the index this view was bound with. After removal the adapter
                    // refreshes, and an empty list is hidden.
                    jingjias.remove(position);
                    adapter.notifyDataSetChanged();
                    if (jingjias.size() == 0) {
                        mListView.setVisibility(View.GONE);
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's text views; the view with id tv_dingjia serves as the delete control.
         */
        class ViewHolder {
            private TextView mTvName, huaxue, wuli, mTvstock, mplace;

            private TextView shanchu;

            ViewHolder(View convertView) {
                mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                shanchu = (TextView) convertView.findViewById(R.id.tv_dingjia);
                wuli = (TextView) convertView.findViewById(R.id.tv_physics_value);
                huaxue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
                mTvstock = (TextView) convertView.findViewById(R.id.tv_stockAmount);
                mplace = (TextView) convertView.findViewById(R.id.tv_logisticer_area);
            }
        }
    }

    /**
     * Shows the shared images list as square tiles, with the placeholder entry drawn as the add
     * tile.
     */
    class MyGridAdapter extends BaseAdapter {

        List<String> images;

        public MyGridAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // At most six tiles are shown. With six images plus the placeholder, size is 7, so the
            // count is 6 and the add tile at index 6 is not drawn.
            return images.size() < 7 ? images.size() : 6;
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
                convertView = LayoutInflater.from(TouBiaoActivity.this).inflate(R.layout.view_image, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imgage);
            ImageView delete = (ImageView) convertView.findViewById(R.id.img_delete);

            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            int dp = DisplayUtils.getScreenWidthPixels(TouBiaoActivity.this);
            int dp2 = DisplayUtils.dp2px(TouBiaoActivity.this, 48);

            // Each tile is one third of the screen width minus the value dp2px returns for 48. If
            // that value is 144 on a 1080-pixel-wide screen, each tile is (1080 - 144) / 3 = 312
            // pixels square.
            int width = (dp - dp2) / 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.height = width;
            layoutParams.width = width;
            linearLayout.setLayoutParams(layoutParams);
            // The last entry is the placeholder: it gets the add image and no delete button, so it
            // cannot be removed from the grid.
            if (position == images.size() - 1) {
                delete.setVisibility(View.GONE);
                imageView.setImageResource(R.mipmap.add_photo);
            } else {
                delete.setVisibility(View.VISIBLE);
                x.image().bind(imageView, images.get(position));
            }

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the image at this tile's position from the shared list and redraws
                    // the grid.
                    images.remove(position);
                    notifyDataSetChanged();

                }
            });
            return convertView;
        }

    }



    //读取网络图片，返回Bitmap
    public static final Bitmap returnBitMap(String url) {
        // Downloads the image at url and decodes it into a Bitmap. It returns null when an
        // IOException occurs.
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.setDoInput(true);
            int length = conn.getContentLength();
            conn.connect();
            InputStream is = conn.getInputStream();
            // When the server reports a positive content length, the read buffer is sized to it;
            // otherwise the default buffer size is used.
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            BitmapFactory.Options options = new BitmapFactory.Options();

            bitmap = BitmapFactory
                    .decodeStream(bis, new Rect(0, 0, 0, 0), options);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    //将图片写到本地中
    public static File saveFile(Bitmap bm, String fileName) {
        // Writes bm as a JPEG at quality 80 into the ynl folder under the external storage root
        // and returns that file. It returns null when the output stream cannot be opened.
        String fileloc = getSDPath() + "/ynl/";//定义文件
        File ynl = new File(fileloc);
        if (!ynl.exists()) {
            // mkdir creates only the last folder, so the root returned by getSDPath must already
            // exist.
            ynl.mkdir();
        }
        File myCaptureFile = new File(fileloc + fileName);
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
            // A failed flush or close is only printed; the file object is still returned.
            e.printStackTrace();
        }
        try {
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return myCaptureFile;
    }

    //检测获取本地存储卡
    public static String getSDPath() {
        File sdDir = null;
        // Uses the external storage root only when its state is MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取根目录
        }
        // Returns an empty string when storage is not mounted, so callers then build paths that
        // start with "/ynl/".
        return sdDir == null ? "" : sdDir.toString();
    }
}
