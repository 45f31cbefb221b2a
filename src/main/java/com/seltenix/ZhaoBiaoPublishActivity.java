/*
 * Provides a form for publishing a tender. The user picks a deadline and an opening date with time
 * pickers, chooses a review type through two checkboxes that act as a radio pair, types a title
 * and details, and attaches images through a grid. The activity and MyAdapter share the images
 * list, whose last element is a placeholder drawn as the add button; picked images are inserted in
 * front of it. Submitting validates the form and posts a request through xUtils. When the server
 * reports the token codes, getToken logs in again and refreshes the credentials held in
 * BaseApplication.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.Manifest;
import android.app.Activity;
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
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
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
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhaoBiaoPublishActivity extends BaseActivity {

    private MyGridView mMyGridView;
    private TextView tv_jiezhi,tv_kaishi,tv_contactPerson,tv_contactPhone;
    private CheckBox cb_yes,cb_no;
    private ACache aCache;
    private int page=1;
    /**
     * Option lists passed to SelectOneStringActivity with request codes 3 and 4 from onClick.
     */
    private ArrayList<String> contactPersonArr=new ArrayList<>();
    private ArrayList<String> contactPhoneArr=new ArrayList<>();
    private List<JingJiaM> jingjias=new ArrayList<>();//竞价商品
    private MyAdapter adapter;
    private ImageView mImgBack;
    private LinearLayout ln_tianjia;
    /**
     * Starts as the "model" extra in setData and is then replaced by the model the server returns
     * for its i_bo_identifier.
     */
    private JingJiaM mJingjia;
    private boolean isEdit;
    private EditText et_contentDetail,et_title;//详情描述，标题

    /**
     * From API 23 on, only the read permission is checked. When it is missing, read, write and
     * camera are requested together with code 1, so a granted read permission with camera denied
     * triggers no request.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    void RequestPermision() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
            }
        }
    }

    /**
     * setContentView must run before initView, because initView looks up every widget by id. The
     * activity is also registered in BaseApplication's activity list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_biao_publish);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    /**
     * Wires the widgets, the yes/no pair, the image grid and the submit button. It asks for
     * storage and camera permissions before anything else, since the grid can open a picker with
     * the camera enabled.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView() {
        super.initView();
        RequestPermision();
        aCache = ACache.get(this);
        tv_title.setText("发布");
        tv_share.setText("提交");
        et_contentDetail=(EditText) findViewById(R.id.et_details);
        et_title=(EditText) findViewById(R.id.ed_biaoti);
        mImgBack=(ImageView)findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mMyGridView = (MyGridView) findViewById(R.id.myGridView);
        tv_jiezhi = (TextView) findViewById(R.id.tv_daohuoshijian);
        tv_jiezhi.setOnClickListener(this);
        tv_kaishi = (TextView) findViewById(R.id.tv_jiezhiriqi);
        tv_kaishi.setOnClickListener(this);
        cb_yes=(CheckBox) findViewById(R.id.cb_yes);
        cb_no=(CheckBox) findViewById(R.id.cb_fou);
        // Yes starts checked, so a form submitted untouched sends review type "1".
        cb_yes.setChecked(true);

        // Together with the cb_no listener below, this keeps exactly one box checked. Tapping no
        // while yes is checked runs this sequence: the no listener sets yes false, the yes
        // listener then sets no true and yes false. Both are already in that state, and
        // CompoundButton only notifies on a real change, so the loop ends.
        cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_yes.isChecked())
                {
                    cb_no.setChecked(false);
                    cb_yes.setChecked(true);
                }
                else
                {
                    cb_no.setChecked(true);
                    cb_yes.setChecked(false);
                }
            }
        });
        cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_no.isChecked())
                {
                    cb_yes.setChecked(false);
                    cb_no.setChecked(true);
                }
                else
                {
                    cb_yes.setChecked(true);
                    cb_no.setChecked(false);
                }
            }
        });
       // The placeholder must stay the last element. The adapter draws the last position as the
       // add button, and submission skips the last index.
       images.add("a");
        adapter = new MyAdapter(images);
        mMyGridView.setAdapter(adapter);

        // Only the add cell opens the picker, and only while the list holds fewer than 7 entries.
        // The count passed is 7 minus the size. With two photos plus the placeholder (size 3) the
        // picker gets 4, so the grid tops out at six photos plus the placeholder.
        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (images.size()<7) {
                    if (position == images.size() - 1) {
                        try {
                            // Request code 1 is the one onActivityResult reads as a picker result.
                            Picker.from(ZhaoBiaoPublishActivity.this)
                                    .enableCamera(true)
                                    .count(7 - images.size())
                                    .setEngine(new GlideEngine())
                                    .forResult(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsStock_submit();
            }
        });
    }

    /**
     * Checks run in order: deadline, opening date, details, title. The first failure shows a toast
     * and returns before any request is built. "请选择" is the unselected text of both date fields,
     * and the field keeps it until a time picker writes a date.
     */
    private void goodsStock_submit() {
        if (tv_jiezhi.getText().toString().equals("请选择")) {
            CustomToast.showToast("请选择截止时间");
            return;
        }
        if (tv_kaishi.getText().toString().equals("请选择")) {
            CustomToast.showToast("请选择开标时间");
            return;
        }
        if (et_contentDetail.getText().toString().equals("")) {
            CustomToast.showToast("请添加详情描述");
            return;
        }
        if (et_title.getText().toString().equals("")) {
            CustomToast.showToast("请添加招标标题");
            return;
        }
        // Disabled so repeated taps cannot post twice. Every callback path re-enables it, and
        // onFinished does so in all cases.
        tv_share.setEnabled(false);
        RequestParams params=new RequestParams(BaseConstants.JavaCommonURL + "/Tender/TenderDetail_save");
        params.addBodyParameter("userid",BaseApplication.i_ui_identifier+"");
        params.addBodyParameter("token",BaseApplication.token);
        params.addBodyParameter("phone",BaseApplication.phone);
        params.addBodyParameter("dt_deadline_time",tv_jiezhi.getText().toString());
        params.addBodyParameter("dt_opening_time",tv_kaishi.getText().toString());
        // Review type is "1" when yes is checked, otherwise "2".
        params.addBodyParameter("i_review_type",cb_yes.isChecked()?"1":"2");
        params.addBodyParameter("nvc_tender_content",et_contentDetail.getText().toString());
        params.addBodyParameter("nvc_tender_title", et_title.getText().toString());

            // A size above 1 means at least one real image besides the placeholder. The loop stops
            // before the last index. For [B, A, "a"] it adds two "filename" parts, B then A.
            if (images.size()>1) {
                for (int i=0;i<images.size()-1;i++){
                    // Entries starting with "http" are mapped to a file under getSDPath()+"/ynl/"
                    // after the request URL prefix is stripped. Every other entry is a local path
                    // taken from the picker.
                    if (images.get(i).startsWith("http")){
                        params.addBodyParameter("filename", new File(getSDPath()+"/ynl/"+ images.get(i).replace(BaseConstants.JavaCommonURL + "/Tender/TenderDetail_save","")));
                    }else {
                        params.addBodyParameter("filename", new File( images.get(i)));
                        Timber.d("打印："+images.get(i));
                    }
                }
                // Multipart encoding is only switched on when at least one file part was added.
                params.setMultipart(true);
            } else {
                params.setMultipart(false);
            }
        // On a non-empty reply, success shows msg and closes the activity. A failure with code
        // 10105 or 10106 refreshes the token through getToken but does not resend the form, so the
        // user must tap submit again. Any other failure shows msg.
        x.http().post(params,new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Timber.d("结果打印："+result);
                if (!TextUtils.isEmpty(result)){
                    boolean success = JSON.parseObject(result).getBoolean("success");
                    String msg = JSON.parseObject(result).getString("msg");
                    int code=JSON.parseObject(result).getIntValue("code");
                    String tag = JSON.parseObject(result).getString("tag");
                    String data = JSON.parseObject(result).getString("data");
                    String otherData = JSON.parseObject(result).getString("otherData");
                    if (success) {
                        tv_share.setEnabled(true);
                     CustomToast.showToast(msg);
                        finish();
                    } else {
                        tv_share.setEnabled(true);
                        if (code==10105||code==10106){
                           getToken();
                        }else {
                            CustomToast.showToast(msg);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                tv_share.setEnabled(true);
                CustomToast.showToast("提交失败，请稍后重试");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                tv_share.setEnabled(true);
            }

            @Override
            public void onFinished() {
                tv_share.setEnabled(true);

            }
        });
    }
    /**
     * Logs in again with the UserName, MD5 of PassWord and Mobile stored in BaseApplication.sp. On
     * success, the new identifier, phone and token go both into preferences (commit writes
     * synchronously) and into the BaseApplication fields that goodsStock_submit reads for its next
     * request. Errors and cancellation are ignored.
     */
    public void getToken(){
        RequestParams params=new RequestParams(BaseConstants.UserURL + "submitLogin");
        params.addBodyParameter("UserName",BaseApplication.sp.getString("UserName",""));
        params.addBodyParameter("PassWord",MD5.md5(BaseApplication.sp.getString("PassWord","")));
        params.addBodyParameter("mobile_number",BaseApplication.sp.getString("Mobile",""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                boolean success = JSON.parseObject(s).getBoolean("success");
                String msg = JSON.parseObject(s).getString("msg");
                int code=JSON.parseObject(s).getIntValue("code");
                String tag = JSON.parseObject(s).getString("tag");
                String data = JSON.parseObject(s).getString("data");
                if (success){
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");
                    BaseApplication.editor.putInt("i_ui_identifier",i_ui_identifier);
                    BaseApplication.editor.putString("phone",phone);
                    BaseApplication.editor.putString("token",token);
                    BaseApplication.editor.commit();
                    BaseApplication.i_ui_identifier=i_ui_identifier;
                    BaseApplication.phone=phone;
                    BaseApplication.token=token;
                }
            }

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
    /**
     * Runs only when the intent's "edit" extra equals "1". It hides the add-product section,
     * retitles the page and fetches biddingInfo for the passed model's i_bo_identifier. Its reply
     * fills jingjias, the tax-rate checkbox, the deadline text and the contact fields. jingjias is
     * not the adapter's list, so notifyDataSetChanged only redraws the image grid.
     */
    public void setData(){
        if (getIntent().getStringExtra("edit")!=null){
            if (getIntent().getStringExtra("edit").equals("1")){
                ln_tianjia=(LinearLayout) findViewById(R.id.tianjiachanpin);
                ln_tianjia.setVisibility(View.GONE);
                mJingjia= (JingJiaM) getIntent().getSerializableExtra("model");
                tv_title.setText("编辑");
                Map<String, String> map = new ArrayMap<>();
                map.put("i_bo_identifier", mJingjia.getI_bo_identifier());
                jingjias.clear();
                Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "/biddingInfo", map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(boolean b, String s, int i, String s1, String data, String s2) {
                        if (b){
                            mJingjia = JSONObject.parseObject(data, JingJiaM.class);
                            jingjias.add(mJingjia);
                            adapter.notifyDataSetChanged();
                            if (mJingjia.getI_is_tax_rate().equals("1")){
                                cb_yes.setChecked(true);
                            }else {
                                cb_no.setChecked(true);
                            }
                            tv_jiezhi.setText(mJingjia.getDt_deadline_time());
                            tv_contactPerson.setText(mJingjia.getNvc_person());
                            tv_contactPhone.setText(mJingjia.getNvc_phone());
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Requests started here use codes 1, 3, 4 and 9005. onActivityResult handles only code 1, as a
     * picker result.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The tv_share case opens another instance of this same activity.
            case R.id.tv_share://发布
                ZhaoBiaoPublishActivity.this.openActivity(ZhaoBiaoPublishActivity.class);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.add_product:
                startActivityForResult(new Intent(ZhaoBiaoPublishActivity.this, JingJiaAddProdcutWebActivity.class), 9005);
                break;
            case R.id.tv_peisongfangshi:
                ArrayList<String> arrays = new ArrayList<>();
                arrays.add("包到");
                arrays.add("自提");
                startActivityForResult(new Intent(ZhaoBiaoPublishActivity.this, SelectOneStringActivity.class).putStringArrayListExtra("strings", arrays), 1);
                break;
            case R.id.tv_contactPerson:
                startActivityForResult(new Intent(ZhaoBiaoPublishActivity.this, SelectOneStringActivity.class).putStringArrayListExtra("strings", contactPersonArr), 3);
                break;
            case R.id.tv_contactPhone:
                startActivityForResult(new Intent(ZhaoBiaoPublishActivity.this, SelectOneStringActivity.class).putStringArrayListExtra("strings", contactPhoneArr), 4);
                break;
            // tv_daohuoshijian sets the deadline text (tv_jiezhi) and tv_jiezhiriqi sets the
            // opening text (tv_kaishi). These are the two values goodsStock_submit sends as
            // dt_deadline_time and dt_opening_time.
            case R.id.tv_daohuoshijian:
                TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_jiezhi.setText(getTime(date));
                    }
                });
                timePickerBuilder.build().show();
                break;
            case R.id.tv_jiezhiriqi:
                timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        tv_kaishi.setText(getTime(date));
                    }
                });
                timePickerBuilder.build().show();
                break;

        }
    }

    /**
     * Formats with the pattern yyyy-MM-dd in the default locale and drops the time of day, so any
     * moment in the same day yields the same string.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * The same list instance is handed to MyAdapter, so any change here is visible to the grid
     * after notifyDataSetChanged. Field initializers run before onCreate, so the list exists when
     * initView uses it.
     */
    private List<String> images = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked Uri is turned into a file path through the MediaStore DATA column. If the
        // query returns no cursor, the Uri's own path is used instead.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {//从相册选择
            //obtainResult方法获取选择好的图片List
            List<Uri> selected = PicturePickerUtils.obtainResult(data);
            for (Uri selectedImage : selected) {
                //Uri需要转为绝对路径
                String thePath;
                Cursor cursor = getContentResolver().query(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor == null) {
                    thePath = selectedImage.getPath();
                } else {
                    cursor.moveToFirst();
                    thePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                }
                // Inserting at index 0 keeps the placeholder last, and later picks end up first:
                // picking A then B gives [B, A, "a"].
                images.add(0, thePath);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 按所有子项的高度设置列表高度
     *
     * @param listView
     */
    private void setListViewHeightBasedOnChildren(PullToRefreshListView listView) {
        // Adds up the measured height of every view the image adapter produces, plus 1 px for each
        // gap between items, and assigns the total to the list's layout height. Three items of 100
        // px give 302. It returns early when the list or the adapter is null.
        if (listView == null)
            return;
        MyAdapter listAdapter = adapter;
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listAdapter.getCount() - 1) * 1;
        listView.setLayoutParams(params);
    }

    /*
* 通过url连接获取到网络图片
* */
    public final static Bitmap returnBitMap(String url) {
        // Blocking download, so it must run off the main thread, where Android refuses network
        // access. It returns null on an IOException, or whatever BitmapFactory returns for
        // undecodable data. A positive content length is used as the buffer size. getContentLength
        // already opens the connection, so the later connect() call changes nothing.
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            int length = conn.getContentLength();//获取文件大小
            conn.connect();
            is = conn.getInputStream();
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(is, length) : new BufferedInputStream(is);
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeStream(bis, new Rect(0, 0, 0, 0), options);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            // The stream and the connection are released on both the success and the failure path.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /*
    * 保存文件
    * */
    public static File saveFile(Bitmap bm, String filename) {
        // mkdir creates only the last level, here /ynl. If no external storage is mounted,
        // getSDPath gives "" and the folder becomes "/ynl/". The filename is appended as given.
        String filepath = getSDPath() + "/ynl/";
        File fileP = new File(filepath);
        if (!fileP.exists()) {
            fileP.mkdir();
        }
        File myCaptureFile = new File(filepath + filename);
        BufferedOutputStream bos = null;
        try {
            // An open failure returns null before compressing. The caller gets a File only when
            // the stream opened.
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Written as JPEG at quality 80 whatever the name's extension. Flush and close failures
        // are logged but the file is still returned.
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
     * Returns the root of external storage as a string, or "" when its state is not MEDIA_MOUNTED.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        return sdDir == null ? "" : sdDir.toString();
    }

    /**
     * Binds the shared images list to the grid. The last list entry is drawn as the add button and
     * every other entry as a removable image.
     */
    class MyAdapter extends BaseAdapter {

        List<String> images;

        public MyAdapter(List<String> images) {
            super();
            this.images = images;
        }

        @Override
        public int getCount() {
            // 当集合数小于7时，GridView设置最后一个为添加按钮
            int count = images.size() < 7 ? images.size() : 6;
            return count;
        }

        @Override
        public Object getItem(int itemId) {
            return images.get(itemId);
        }

        @Override
        public long getItemId(int itemId) {
            return itemId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Views are recycled. Everything below is reset on every bind, because a recycled view
            // may have held the add cell or an image.
            if (convertView == null) {
                convertView = LayoutInflater.from(ZhaoBiaoPublishActivity.this).inflate(R.layout.view_image, null);
            }
            ImageView mImgView = (ImageView) convertView.findViewById(R.id.imgage);
            ImageView mImgDel = (ImageView) convertView.findViewById(R.id.img_delete);
            LinearLayout mLinearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            //动态设置给予Grid
            int with = (DisplayUtils.getScreenWidthPixels(ZhaoBiaoPublishActivity.this) - DisplayUtils.dp2px(ZhaoBiaoPublishActivity.this, 48)) / 3;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLinearLayout.getLayoutParams();
            params.height = with;
            params.width = with;
            mLinearLayout.setLayoutParams(params);
            // Compares against the list size, not getCount. With 7 entries the last visible
            // position is 5, so all six visible cells show photos.
            if (position == images.size() - 1) {
                // 最后一张
                mImgDel.setVisibility(View.GONE);
                mImgView.setImageResource(R.mipmap.add_photo);
            } else {
                mImgDel.setVisibility(View.VISIBLE);
                x.image().bind(mImgView, images.get(position));
            }
            // Removes by the position captured at bind time. notifyDataSetChanged rebinds every
            // cell, so the captured positions match the list again after each removal.
            mImgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    images.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

}
