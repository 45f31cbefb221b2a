/*
 * Builds a sign-up form for a tender: the user picks a contact from a server-loaded list, writes a
 * description of up to 500 characters and attaches photos, then everything is posted as one
 * request. initView wires the views, starts the contact-list request and, when a TradingCenter
 * extra is present, fetches a stock record whose quality-report images are shown and downloaded
 * into the ynl folder on external storage so they can be sent again as files. The images list is
 * shared by the grid adapter, the picker result handler and the submit step, and keeps a
 * placeholder entry at its end that draws the add-photo tile. If the server answers with a
 * login-expired code, getToken logs in again with stored credentials and then repeats the submit.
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
import android.os.StrictMode;
import android.provider.MediaStore;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.TradingCenter;
import com.seltenix.entity.goodsStockById;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ZhaoBiaoBaoMingActivity extends BaseActivity {

    private TextView mTvBaozhuang;
    private TextView mTvChandi;
    private TextView mTvPhysicsValue;
    private TextView mTvChemistryValue;
    private TextView contact_person;
    private TextView contact_phone;
    private TextView mTvProductName;
    private TextView mTvQueding;
    private EditText mEtDetails;
    private TextView mTvShengyu;
    private MyGridView mMyGridView;
    private MyAdapter adapter;
    /**
     * Paths or URLs of attached pictures, followed by the placeholder "a" added in initView; new
     * entries go in at index 0 so the placeholder stays last, and every loop over real pictures
     * stops at size() - 1.
     */
    private List<String> images = new ArrayList<>();
    /**
     * Contact names, phones and ids are filled together in getContactInfo, so one index refers to
     * the same contact in all three lists; onActivityResult and goodsStock_submit rely on that
     * alignment.
     */
    private ArrayList<String> contactPersonArr=new ArrayList<>();
    private ArrayList<String> contactPhoneArr=new ArrayList<>();
    private ArrayList<String> IdArr=new ArrayList<>();
    /**
     * Read from the "TradingCenter" intent extra; when it is null, no stock record is fetched and
     * the grid starts with only the add tile.
     */
    private TradingCenter tradingCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_biao_bao_ming);
        BaseApplication.instance.addActivity(ZhaoBiaoBaoMingActivity.this);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("报名");
        // May be null when the launching intent carries no such extra, which is checked before
        // goodsStockById is called.
        tradingCenter=(TradingCenter)getIntent().getSerializableExtra("TradingCenter");
        mTvQueding = (TextView) findViewById(R.id.tv_queding);
        mEtDetails = (EditText) findViewById(R.id.et_details);
        mTvShengyu = (TextView) findViewById(R.id.tv_shengyu);
        mMyGridView = (MyGridView) findViewById(R.id.myGridView);

        contact_person= (TextView) findViewById(R.id.tv_contactPerson);
        contact_phone= (TextView) findViewById(R.id.tv_contactPhone);
        // Runs asynchronously; the first contact is filled into the two text views only after the
        // response arrives.
        getContactInfo();

        contact_person.setOnClickListener(this);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Must come before the picker is used, since the picker can open the camera and read files
        // from storage.
        RequestPermision();

        mEtDetails.addTextChangedListener(new TextWatcher() {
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

                // Counter equals 500 minus the length of temp; with 480 characters typed it shows
                // "剩余20个字符", and it goes negative once the limit is passed.
                mTvShengyu.setText("剩余" + (500 - temp.length()) + "个字符");

                // Over the limit, one character before the cursor is removed from s and the text
                // is set again, so each edit that passes 500 is pulled back by one character.
                if (temp.length() > 500) {

                    CustomToast.showToast("你输入的字数已经超过了限制");

                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEtDetails.setText(s);
                    mEtDetails.setSelection(tempSelection);
                }
            }
        });

        if (tradingCenter != null) {
            goodsStockById();
        }

        // Placeholder for the add-photo tile; getView draws the last position as that tile
        // whatever the string holds.
        images.add("a");
        adapter = new MyAdapter(images);
        mMyGridView.setAdapter(adapter);

        mMyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Seven entries means six pictures plus the placeholder, so further picking stops
                // there; only a tap on the last tile opens the picker.
                if (images.size() < 7) {
                    if (position == images.size() - 1) {
                        //选择照片
                        try {
                            // The count asked for is 7 minus the current size: with only the
                            // placeholder present, 7 - 1 = 6 pictures may be picked. The result
                            // comes back to onActivityResult with request code 1.
                            Picker.from(ZhaoBiaoBaoMingActivity.this)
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

        mTvQueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsStock_submit();
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    void RequestPermision() {
        // On API 23 and later, read, write and camera access are asked for together, but only when
        // read access is missing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        },
                        1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_contactPerson:
                // Request code 3 returns a chosen name; onActivityResult then looks up the
                // matching phone.
                startActivityForResult(new Intent(this,SelectOneStringActivity.class).putStringArrayListExtra("strings",contactPersonArr),3);
                break;
            case R.id.tv_contactPhone:
                // Request code 4 returns a chosen phone string, which replaces only the phone
                // text.
                startActivityForResult(new Intent(this,SelectOneStringActivity.class).putStringArrayListExtra("strings",contactPhoneArr),4);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            if (resultCode == Activity.RESULT_OK) {
                // Each returned Uri is resolved to a file path through the media store DATA
                // column; when the query gives no cursor, the Uri's own path is used.
                List<Uri> uris = PicturePickerUtils.obtainResult(data);
                String imagesPath = "";
                for (Uri uri : uris) {
                    Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    if (cursor == null) {
                        imagesPath = uri.getPath();
                    } else {
                        cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        imagesPath = cursor.getString(idx);
                        cursor.close();
                    }
                    // Inserting at index 0 keeps the placeholder as the last entry, so the add
                    // tile stays at the end of the grid.
                    images.add(0,imagesPath);

                    adapter.notifyDataSetChanged();
                }
            }
        }else if(requestCode==3){
            if (resultCode == RESULT_OK) {
                contact_person.setText(data.getStringExtra("name"));
                // Uses the name's index in contactPersonArr to read the phone at the same index in
                // contactPhoneArr.
                contact_phone.setText(contactPhoneArr.get(contactPersonArr.indexOf(contact_person.getText())));
            }
        }else if(requestCode==4){
            if (resultCode == RESULT_OK) {
                contact_phone.setText(data.getStringExtra("name"));
            }
        }
    }

    private void goodsStock_submit() {
        // Checks run in order: an empty description stops before any request is built, and a
        // contact that is not in the loaded list stops before the upload.
        if (mEtDetails.getText().toString().equals("")) {
            CustomToast.showToast("请填写详细说明");
            return;
        }

        Bundle extras = getIntent().getExtras();
        RequestParams requestParams = new RequestParams(BaseConstants.JavaCommonURL + "/Tender/SignSave");
        requestParams.addBodyParameter("userid", "" + BaseApplication.i_ui_identifier);
        requestParams.addBodyParameter("token", BaseApplication.token);
        requestParams.addBodyParameter("phone", BaseApplication.phone);
        // Both identifiers come from the extras of the launching intent and are sent as text, so a
        // missing key is sent as "null".
        requestParams.addBodyParameter("i_tr_identifier", "" + extras.get("i_tr_identifier"));
        requestParams.addBodyParameter("i_t_identifier", "" + extras.get("i_t_identifier"));
        int contactIndex = contactPersonArr.indexOf(contact_person.getText());
        if (contactIndex < 0) {
            CustomToast.showToast("请选择联系人");
            return;
        }
        // IdArr shares its index with contactPersonArr, so the id sent belongs to the displayed
        // name.
        requestParams.addBodyParameter("i_contact_id", IdArr.get(contactIndex));
        requestParams.addBodyParameter("nvc_review_content", mEtDetails.getText().toString());

        if (images.size() > 0) {
            // Stops before the last entry so the placeholder is never sent; remote entries are
            // swapped for the copy that goodsStockById saved under /ynl/, and local paths are sent
            // as they are.
            for (int i = 0; i < images.size() - 1; i++) {
                if (images.get(i).startsWith("http")) {
                    // remote images were downloaded to /ynl/ under their file name
                    File downloaded = fileInYnlDir(images.get(i).replace(BaseConstants.CommonURL + "/Upload/FeedBack/", ""));
                    if (downloaded != null) {
                        requestParams.addBodyParameter("filename", downloaded);
                    }
                } else {
                    requestParams.addBodyParameter("filename", new File(images.get(i)));
                    Timber.d("打印：" + images.get(i));
                }
            }
            // Multipart is turned on only when at least one real picture exists, meaning size() is
            // greater than 1.
            requestParams.setMultipart(images.size() > 1);
        }

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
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
                        // These two codes start a new login; getToken resubmits on its own after
                        // it succeeds.
                        if (code == 10105 || code == 10106) {
                            //重新登录
                            getToken();
                        } else {
                            CustomToast.showToast(msg);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                CustomToast.showToast("提交失败");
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
     * Adapts the shared images list to the grid; the list is held by reference, so changes made by
     * the activity show after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {

        List<String> images;

        public MyAdapter(List<String> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // With seven entries (six pictures plus the placeholder) only six tiles are shown,
            // which hides the add tile once the limit is reached.
            if (this.images.size() < 7) {
                return this.images.size();
            } else {
                return 6;
            }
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
                convertView = LayoutInflater.from(ZhaoBiaoBaoMingActivity.this).inflate(R.layout.view_image, null);
            }
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imgage);
            ImageView mImgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
            LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);
            // Three square tiles fill the screen width minus 48dp: on a 1080px screen at density
            // 3, 48dp is 144px, so each side is (1080 - 144) / 3 = 312px.
            int with = (DisplayUtils.getScreenWidthPixels(ZhaoBiaoBaoMingActivity.this) - DisplayUtils.dp2px(ZhaoBiaoBaoMingActivity.this, 48)) / 3;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.height = with;
            layoutParams.width = with;
            linearLayout.setLayoutParams(layoutParams);

            // The last entry is the add tile, with no delete button; every other entry is loaded
            // from its path or URL through the xUtils image loader.
            if (position == this.images.size() - 1) {
                mImgDelete.setVisibility(View.GONE);
                imageView.setImageResource(R.mipmap.add_photo);
            } else {
                mImgDelete.setVisibility(View.VISIBLE);
                x.image().bind(imageView, this.images.get(position));
            }

            mImgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured when this view was bound, then refreshes the grid
                    // so the positions are counted again.
                    images.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Loads the user's contacts and fills the three parallel lists in server order; the first
     * contact becomes the default selection.
     */
    private void getContactInfo() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "");
        map.put("token", BaseApplication.token);
        map.put("i_user_id", String.valueOf(BaseApplication.i_ui_identifier));
        map.put("phone", BaseApplication.phone);

        // Only the name and phone lists are cleared here; IdArr is filled in the same loop below.
        contactPersonArr.clear();
        contactPhoneArr.clear();
        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "ContactList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String msg, String data, String otherData) {
                if (isSuccess) {
                    if (isSuccess) {
                        JSONArray entries= JSONArray.parseArray(data);
                        for(int i=0;i<entries.size();i++){
                            JSONObject o= (JSONObject) entries.get(i);
                            contactPersonArr.add((String) o.get("nvc_name"));
                            IdArr.add(o.get("i_cp_identifier")+"");
                            contactPhoneArr.add((String) o.get("nvc_phone"));
                        }
                        if (!contactPersonArr.isEmpty()) {
                            contact_person.setText(contactPersonArr.get(0));
                            contact_phone.setText(contactPhoneArr.get(0));
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the stock record for the TradingCenter's i_gs_identifier and turns its
     * comma-separated quality-report file names into image URLs.
     */
    private void goodsStockById() {
        Map<String, String> map = new ArrayMap<>();
        map.put("i_gs_identifier", "" + tradingCenter.getI_gs_identifier());
        Xutils.getInstance().postToken(ZhaoBiaoBaoMingActivity.this, BaseConstants.UserURL + "goodsStockById", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String msg, String data, String otherData) {
                if (isSuccess) {
                    goodsStockById tradingCenter = JSON.parseObject(data, goodsStockById.class);
                    if (tradingCenter != null) {
                        String quality_report = tradingCenter.getNvc_quality_report();
                        if (!TextUtils.isEmpty(quality_report)) {
                            String[] arr;
                            if (quality_report.indexOf(",") != -1) {
                                arr = quality_report.split(",");
                            } else {
                                arr = new String[]{quality_report};
                            }

                            // Each name is inserted at index 0, so for "a.jpg,b.jpg" the list
                            // becomes the b.jpg URL, then the a.jpg URL, then the placeholder.
                            for (String str : arr) {
                                images.add(0, BaseConstants.CommonURL + "/Upload/FeedBack/" + str);
                                Timber.d("打印：" + BaseConstants.CommonURL + "/Upload/FeedBack/" + str);
                            }

                            // Downloads each entry before the placeholder into /ynl/ under its
                            // bare file name, the same path goodsStock_submit later builds for
                            // "http" entries; names that resolve outside that folder are skipped.
                            for (int i = 0; i < images.size() - 1; i++) {
                                File saveFile = fileInYnlDir(images.get(i).replace(BaseConstants.CommonURL + "/Upload/FeedBack/", ""));
                                if (saveFile == null) {
                                    continue;
                                }
                                RequestParams params = new RequestParams(images.get(i));
                                params.setSaveFilePath(saveFile.getAbsolutePath());
                                x.http().get(params, new Callback.CommonCallback<File>() {

                                    @Override
                                    public void onSuccess(File result) {
                                        Timber.d("打印：" + result.getAbsolutePath());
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


                            // Refreshes the grid as soon as the URLs are in the list, without
                            // waiting for the downloads, since the tiles load from the URLs
                            // directly.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Logs in again with the user name, MD5 of the password and mobile number kept in shared
     * preferences.
     */
    public void getToken() {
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
                String data = JSON.parseObject(result).getString("data");
                if (success) {
                    int i_ui_identifier = JSON.parseObject(data).getIntValue("i_ui_identifier");
                    String token = JSON.parseObject(data).getString("token");
                    String phone = JSON.parseObject(data).getString("phone");

                    // The new id, phone and token are saved to preferences and to the static
                    // fields before goodsStock_submit runs, because the submit reads its
                    // credentials from those fields.
                    BaseApplication.editor.putInt("i_ui_identifier", i_ui_identifier);
                    BaseApplication.editor.putString("phone", phone);
                    BaseApplication.editor.putString("token", token);
                    BaseApplication.editor.commit();

                    BaseApplication.i_ui_identifier = i_ui_identifier;
                    BaseApplication.phone = phone;
                    BaseApplication.token = token;

                    goodsStock_submit();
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

    /**
     * Downloads a URL and decodes it to a Bitmap, returning null on an IOException; the stream and
     * connection are closed in every case.
     */
    public static final Bitmap returnBitMap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream inputStream = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            int length = conn.getContentLength();
            conn.connect();
            inputStream = conn.getInputStream();

            // A positive content length sets the buffer size to the whole body; when the length is
            // unknown (-1), the default buffer size is used.
            BufferedInputStream bis = length > 0 ? new BufferedInputStream(inputStream, length) : new BufferedInputStream(inputStream);
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeStream(bis, new Rect(0, 0, 0, 0), options);
        } catch (IOException e) {
            bitmap = null;
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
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

    /**
     * Writes the bitmap as JPEG at quality 80 into the ynl folder, creating the folder if missing,
     * and returns the file, or null if it cannot be opened for writing.
     */
    public static File saveFile(Bitmap bm, String picName) {

        String sdPath = getSDPath() + "/ynl/";

        File pictureFile = new File(sdPath);
        if (!pictureFile.exists()) {
            pictureFile.mkdir();
        }

        File file = new File(sdPath + picName);
        BufferedOutputStream bos=null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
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

        return file;
    }

    /**
     * Resolves name inside the ynl folder and returns it only when its canonical path stays under
     * that folder; a name such as "../x.jpg" resolves outside and yields null, as does an
     * IOException.
     */
    private static File fileInYnlDir(String name) {
        File base = new File(getSDPath(), "ynl");
        File file = new File(base, name);
        try {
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
     * Returns the external storage root when storage is mounted, otherwise an empty string.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState() //判断sd卡是否存在
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) //如果SD卡存在，则获取跟目录
        {
            sdDir = Environment.getExternalStorageDirectory();  //获取跟目录
        }
        if (sdDir == null) {
            return "";
        }
        return sdDir.toString();

    }
}
