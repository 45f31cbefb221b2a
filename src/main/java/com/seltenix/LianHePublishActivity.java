/*
 * Builds and submits a joint-purchase publication. The publication holds a deadline date, a
 * contact name and phone, an anonymity flag and a list of JingJiaM products, and is posted to the
 * JointProcurementSave_Save endpoint. A product arrives through the "lianhe" intent extra in
 * initData and is shown by the inner adapter, which holds the same list object as the activity, so
 * deleting a row also removes it from what the submit button sends. Contacts are fetched once at
 * startup into two parallel lists, which a selection screen (request codes 3 and 4) offers to fill
 * the contact fields. On success it opens MineLianHeActivity with the extra fabu set to "1".
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.seltenix.utils.Xutils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LianHePublishActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private ImageView mImgBack;
    private TextView addProduct;
    private MyAdapter adapter;
    private TextView tv_jiezhi;
    private TextView tv_contactPerson;
    private TextView tv_contactPhone;
    private CheckBox cb_yes;
    private CheckBox cb_no;

    /**
     * Page counter for the contact request: pull-down resets it to 1 and pull-up increments it,
     * but only getContactInfo reads it, and that runs once from initView.
     */
    private int page = 1;
    /**
     * contactPersonArr and contactPhoneArr are filled together from the same JSON objects, so
     * index k in both lists belongs to the same contact.
     */
    private ArrayList<String> contactPersonArr = new ArrayList<>();
    private ArrayList<String> contactPhoneArr = new ArrayList<>();
    /**
     * The adapter receives this same list object, so additions in initData and removals by a row's
     * delete button both change what the submit loop iterates.
     */
    private List<JingJiaM> jingjias = new ArrayList<>();
    private LinearLayout ln_tianjia;
    /**
     * Set in the submit loop to the last non-null product; its small-class id and jpm identifier
     * are sent for the whole submission.
     */
    private JingJiaM mJingjia;
    private String shengId;
    private String shiId;

    private ACache aCache;
    private boolean isEdit;
    private String chanpinId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_he_publish);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        tv_title.setText("发布");
        tv_share.setText("提交");
        mListView = findViewById(R.id.product_list);
        // Hidden until initData finds a product to show.
        mListView.setVisibility(View.GONE);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        addProduct = findViewById(R.id.add_product);
        addProduct.setOnClickListener(this);
        tv_jiezhi = findViewById(R.id.tv_jiezhiriqi);
        tv_jiezhi.setOnClickListener(this);
        tv_contactPerson = findViewById(R.id.tv_contactPerson);
        tv_contactPerson.setOnClickListener(this);
        tv_contactPhone = findViewById(R.id.tv_contactPhone);
        tv_contactPhone.setOnClickListener(this);

        cb_yes = findViewById(R.id.cb_yes);
        cb_no = findViewById(R.id.cb_fou);
        cb_yes.setChecked(true);
        // The two boxes form an exclusive pair: checking one unchecks the other and unchecking one
        // checks the other. CompoundButton only calls the listener when the state really changes,
        // so the nested setChecked calls settle after one round instead of looping.
        cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_yes.isChecked()){
                    cb_no.setChecked(false);
                    cb_yes.setChecked(true);
                }else {
                    cb_no.setChecked(true);
                    cb_yes.setChecked(false);
                }
            }
        });
        cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_no.isChecked()){
                    cb_yes.setChecked(false);
                    cb_no.setChecked(true);
                }else {
                    cb_yes.setChecked(true);
                    cb_no.setChecked(false);
                }
            }
        });


        // Both refresh handlers only move the page counter; nothing is reloaded here.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
            }
        });
        // The request is asynchronous, so its callback fills the contact lists some time after the
        // adapter below is created.
        getContactInfo();
        adapter = new MyAdapter(jingjias);
        mListView.setAdapter(adapter);
        // Each check stops on the first missing field with a toast. "请选择" is the placeholder text
        // the fields show until something is chosen.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tv_jiezhi.getText().equals("请选择")) {
                    CustomToast.showToast("请选择截止日期");
                    return;
                }

                if (tv_contactPerson.getText().equals("请选择")||tv_contactPerson.getText()==null||tv_contactPerson.getText().equals("")) {
                    CustomToast.showToast("请选择联系人");
                    return;
                }
                if (tv_contactPhone.getText().equals("请选择")||tv_contactPhone.getText()==null||tv_contactPhone.getText().equals("")) {
                    CustomToast.showToast("请选择联系方式");
                    return;
                }
                // A non-empty product list is required before anything is sent.
                if (jingjias.size() == 0) {
                    CustomToast.showToast("请添加产品");
                    return;
                }
                // One goodstr is built per non-null product. Detail id and start count are fixed
                // at "0", the logisticer id comes from the application, and the area id is the
                // product's province.
                List<goodstr> st = new ArrayList<>();
                for (int i = 0; i < jingjias.size() ; i++) {
                    JingJiaM jingJiaM = jingjias.get(i);
                    if (jingJiaM!=null){
                        goodstr good =new goodstr();
                        good.setDetail_id("0");
                        good.setI_ug_identifier(jingJiaM.getI_ug_identifier());
                        good.setI_logisticer_id(BaseApplication.i_logisticerid);
                        good.setI_distribution_id(jingJiaM.getI_distribution_id());
                        good.setD_buy_startcount("0");
                        good.setD_buy_endcount(jingJiaM.getD_buy_endcount());
                        good.setD_price(jingJiaM.getD_price());
                        good.setV_area_id(jingJiaM.getProvince());
                        mJingjia =jingJiaM;
                        st.add(good);
                    }
                }

                // goodsList carries the goods as one JSON array string. i_jpm_identifier falls
                // back to "0" when the product has none, and i_is_anonymous is "1" when the yes
                // box is checked, otherwise "-1".
                Map<String, String> params = new ArrayMap<>();
                params.put("token", BaseApplication.token);
                params.put("i_user_id", String.valueOf(BaseApplication.i_ui_identifier));
                params.put("phone", BaseApplication.phone);
                params.put("goodsList", JSON.toJSONString(st));
                params.put("i_small_class_id", mJingjia.getI_small_class_id());
                params.put("i_jpm_identifier", mJingjia.getI_jpm_identifier()==null?"0":mJingjia.getI_jpm_identifier());
                params.put("dt_deadline_time", tv_jiezhi.getText()+"");
                params.put("nvc_contact_person",tv_contactPerson.getText()+"");
                params.put("nvc_contact_tel", tv_contactPhone.getText()+"");
                params.put("nvc_description", "");
                params.put("delIds", "");
                params.put("i_is_anonymous",cb_yes.isChecked()?"1":"-1");
                // Disabled so a second tap cannot send a duplicate while the request is pending;
                // it is re-enabled at the start of the response callback.
                tv_share.setEnabled(false);
                    Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "JointProcurementSave_Save", params, new Xutils.XCallBack() {

                        @Override
                        public void onResponse(boolean isSuccess, String result, int totalPages, String results, String data, String msg) {
                            tv_share.setEnabled(true);
                            if (!isSuccess) {
                                return;
                            }
                            // The server message is shown as a toast. This activity is not
                            // finished, so it remains on the back stack under MineLianHeActivity.
                            if (isSuccess) {
                                CustomToast.showToast(result);
                                Intent intent = new Intent(LianHePublishActivity.this, MineLianHeActivity.class);
                                intent.putExtra("fabu","1");
                                startActivity(intent);

                            }
                        }
                    });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        super.initData();
        // At most one product comes in through the extra. The list starts empty, so that product
        // becomes its only entry.
        JingJiaM data = (JingJiaM) getIntent().getSerializableExtra("lianhe");
        if (data!=null){
            jingjias.add(data);
            mListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }else {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * tv_share gets its own listener in initView, and setOnClickListener replaces any earlier one,
     * so submit taps go to that listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_jiezhiriqi:
                new TimePickerBuilder(LianHePublishActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        tv_jiezhi.setText(getTime(date));
                    }
                }).build().show();
                break;
            case R.id.tv_daohuoshijian:
                new TimePickerBuilder(LianHePublishActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                    }
                }).build().show();
                break;
            // Request code 1 offers the two delivery choices; onActivityResult ignores that code.
            case R.id.tv_peisongfangshi:
                ArrayList<String> list = new ArrayList<>();
                list.add("包到");
                list.add("自提");
                startActivityForResult(new Intent(this, SelectOneStringActivity.class)
                        .putStringArrayListExtra("strings", list), 1);
                break;
            case R.id.add_product:
                openActivity(LianHeAddProductActivity.class);
                break;
            // SelectOneStringActivity gets the choices under "strings" and returns the chosen one
            // under "name". Code 3 fills the contact person and code 4 fills the phone.
            case R.id.tv_contactPerson:
                startActivityForResult(new Intent(this, SelectOneStringActivity.class)
                        .putStringArrayListExtra("strings", contactPersonArr), 3);
                break;
            case R.id.tv_contactPhone:
                startActivityForResult(new Intent(this, SelectOneStringActivity.class)
                        .putStringArrayListExtra("strings", contactPhoneArr), 4);
                break;
            case R.id.tv_share:
                openActivity(LianHePublishActivity.class);
                break;
        }
    }

    /**
     * Formats with the default time zone as four-digit year, month and day joined by hyphens; the
     * result is sent unchanged as dt_deadline_time.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 are ignored. Codes 3 and 4 copy the "name" extra only on RESULT_OK, so a
        // cancelled pick leaves the previous text.
        switch (requestCode) {
            case 1:
            case 2:
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    tv_contactPerson.setText(data.getStringExtra("name"));
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    tv_contactPhone.setText(data.getStringExtra("name"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Loads the user's contacts. Both lists are cleared before the request, then filled from the
     * response, and the first contact is preselected into the two text fields.
     */
    private void getContactInfo() {

        Map<String, String> params = new ArrayMap<>();
        params.put("page", page + "");
        params.put("token", BaseApplication.token);
        params.put("i_user_id", String.valueOf(BaseApplication.i_ui_identifier));
        params.put("phone", BaseApplication.phone);
        contactPersonArr.clear();
        contactPhoneArr.clear();
        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "ContactList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int totalPages, String results, String data, String msg) {
                if (!isSuccess) {
                    return;
                }
                if (isSuccess) {
                    // data is expected to be a JSON array of objects carrying nvc_name and
                    // nvc_phone.
                    JSONArray jsonArray = JSONArray.parseArray(data);
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        contactPersonArr.add((String) jsonObject.get("nvc_name"));
                        contactPhoneArr.add((String) jsonObject.get("nvc_phone"));
                    }
                    // preselect the first contact, if there is one
                    if (!contactPersonArr.isEmpty()) {
                        tv_contactPerson.setText(contactPersonArr.get(0));
                        tv_contactPhone.setText(contactPhoneArr.get(0));
                    }
                }
            }
        });
    }


    /**
     * Binds JingJiaM rows and gives each row a delete action that edits the shared list directly.
     */
    class MyAdapter extends BaseAdapter {
        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        /**
         * Appends to the shared list without notifying; the caller has to call
         * notifyDataSetChanged.
         */
        public void addLast(List<JingJiaM> data) {
            jingjias.addAll(data);
        }

        @Override
        public int getCount() {
            // Treats a null list as empty.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int i) {
            return jingjias.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row only when there is no recycled view; the holder stored in the tag
            // saves repeated findViewById lookups.
            if (convertView==null){
                convertView = View.inflate(LianHePublishActivity.this,R.layout.adapter_jingjia_add_product,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
                holder.wuli.setText(jingjias.get(i).getNvc_physics_value());
            holder.mTvName.setText(jingjias.get(i).getNvc_goods_name());
                // Strips subscript tags so formulas show as plain text, for example
                // "H<sub>2</sub>O" is shown as "H2O".
                String chemistry_value = jingjias.get(i).getNvc_chemistry_value().replaceAll("<sub>", "").replaceAll("</sub>", "");
                holder.huaxue.setText(chemistry_value);
                holder.mTvstock.setText("联购数量：" + jingjias.get(i).getD_buy_endcount() + "吨");
                holder.mplace.setText(jingjias.get(i).getArea_fullName());
                // The listener is rebound on every getView, so it captures the position this view
                // currently shows. It removes that entry from the shared list, so the product is
                // no longer submitted, and hides the list once it is empty.
                holder.shanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jingjias.remove(i);
                        adapter.notifyDataSetChanged();
                        if (jingjias.size()==0){
                            mListView.setVisibility(View.GONE);
                        }
                    }
                });


            return convertView;
        }

        class ViewHolder {

            private TextView mTvName;
            private TextView wuli;
            private TextView huaxue;
            private TextView mTvstock;
            private TextView mplace;
            private TextView shanchu;

            ViewHolder(View view) {
                mTvName = view.findViewById(R.id.tv_name);
                // The view with id tv_dingjia serves as the row's delete button.
                shanchu = view.findViewById(R.id.tv_dingjia);
                wuli = view.findViewById(R.id.tv_physics_value);
                huaxue = view.findViewById(R.id.tv_chemistry_value);
                mTvstock = view.findViewById(R.id.tv_stockAmount);
                mplace = view.findViewById(R.id.tv_logisticer_area);
            }

        }
    }


}
