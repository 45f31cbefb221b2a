/*
 * Collects a bidding purchase form, made of a product list, a deadline, a contact person and
 * phone, and a tax-included choice, then posts it to biddingSave. Products arrive from the jingjia
 * intent extra, from the add-product screen (request code 5), or in edit mode from a biddingInfo
 * request that replaces the list. The contact lists come from a ContactList request and are picked
 * on a selection screen (codes 3 and 4). isEdit, set only by setData, decides whether the save
 * sends the existing identifier or 0, which success toast appears, and whether the first contact
 * is filled in by default.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.app.Activity;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @Description 发布（编辑）竞价采购
 */
public class JingJiaPublishActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private ImageView mImgBack;
    private TextView addProduct;
    private MyAdapter adapter;
    private TextView tv_jiezhi;
    private TextView tv_contactPerson;
    private TextView tv_contactPhone;
    private CheckBox cb_yes;
    private CheckBox cb_no;
    private LinearLayout ln_tianjia;

    /**
     * Sent as the page of the contact list request; nothing in this class changes it from 1.
     */
    private int page = 1;
    /**
     * Filled in parallel from one response, so index i in both lists refers to the same contact.
     */
    private ArrayList<String> contactPersonArr = new ArrayList<>();
    private ArrayList<String> contactPhoneArr = new ArrayList<>();
    private List<JingJiaM> jingjias = new ArrayList<>();//竞价商品
    private JingJiaM mJingjia;//编辑的竞价
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_jia_publish);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("发布");
        tv_share.setText("提交");
        tv_share.setVisibility(View.VISIBLE);
        mListView = (PullToRefreshListView) findViewById(R.id.product_list);
        mListView.setVisibility(View.GONE);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        // Clicks on these views go to onClick below, which switches on the view id.
        mImgBack.setOnClickListener(this);
        ln_tianjia = (LinearLayout) findViewById(R.id.tianjiachanpin);
        addProduct = (TextView) findViewById(R.id.add_product);
        addProduct.setOnClickListener(this);
        tv_jiezhi = (TextView) findViewById(R.id.tv_jiezhiriqi);
        tv_jiezhi.setOnClickListener(this);
        tv_contactPerson = (TextView) findViewById(R.id.tv_contactPerson);
        tv_contactPerson.setOnClickListener(this);
        tv_contactPhone = (TextView) findViewById(R.id.tv_contactPhone);
        tv_contactPhone.setOnClickListener(this);

        //是否含税
        cb_yes = (CheckBox) findViewById(R.id.cb_yes);
        cb_no = (CheckBox) findViewById(R.id.cb_fou);
        // Set before the listeners are attached, so this call does not uncheck cb_no.
        cb_yes.setChecked(true);
        // The two listeners keep the boxes opposite. Checking cb_no makes its listener uncheck
        // cb_yes, whose listener then sets cb_no to checked; cb_no is already checked, so no
        // further event fires and the chain stops.
        cb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                cb_no.setChecked(!b);
            }
        });
        cb_no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                cb_yes.setChecked(!b);
            }
        });

        // The adapter must exist before addJingJia runs below, since addJingJia notifies it.
        adapter = new MyAdapter(jingjias);
        mListView.setAdapter(adapter);

        //联合采购添加产品后带过来的产品
        JingJiaM data = (JingJiaM) getIntent().getSerializableExtra("jingjia");
        if (data != null) {
            addJingJia(data);
        }

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Both requests start here; isEdit is set by setData right after the contact request is
        // sent.
        getContactInfo();
        setData();
    }

    /**
     * 编辑：取竞价详情填入表单
     */
    private void setData() {
        // Edit mode needs both the edit extra equal to 1 and a non-null model; otherwise the form
        // stays in publish mode.
        if (!"1".equals(getIntent().getStringExtra("edit"))) {
            return;
        }
        mJingjia = (JingJiaM) getIntent().getSerializableExtra("model");
        if (mJingjia == null) {
            return;
        }
        isEdit = true;
        tv_title.setText("编辑");
        // Editing hides the add-product row, so the list holds the fetched product and rows can
        // only be deleted.
        ln_tianjia.setVisibility(View.GONE);
        Map<String, String> map = new ArrayMap<>();
        map.put("i_bo_identifier", mJingjia.getI_bo_identifier());
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingInfo", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                // On failure the message is shown, and the form keeps the model's identifier but
                // fills in no other field.
                if (!isSuccess) {
                    CustomToast.showToast(msg);
                    return;
                }
                mJingjia = JSONObject.parseObject(data, JingJiaM.class);
                // Clearing first replaces any product added from the jingjia extra with the
                // fetched one.
                jingjias.clear();
                addJingJia(mJingjia);
                // Only the text 1 counts as tax included; any other value, including null, checks
                // cb_no.
                if ("1".equals(mJingjia.getI_is_tax_rate())) {
                    cb_yes.setChecked(true);
                } else {
                    cb_no.setChecked(true);
                }
                tv_jiezhi.setText(mJingjia.getDt_deadline_time());
                tv_contactPerson.setText(mJingjia.getNvc_person());
                tv_contactPhone.setText(mJingjia.getNvc_phone());
            }
        });
    }

    /**
     * Appends one product, shows the list, which starts hidden, and redraws it; the adapter shares
     * this list.
     */
    private void addJingJia(JingJiaM jingJiaM) {
        jingjias.add(jingJiaM);
        mListView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * A field counts as blank when its trimmed text is empty or is the placeholder 请选择; for
     * example, two spaces trim to empty and fail the check.
     */
    private boolean isBlank(TextView textView) {
        String text = textView.getText() == null ? "" : textView.getText().toString().trim();
        return text.isEmpty() || text.equals("请选择");
    }

    /**
     * 提交竞价
     */
    private void submit() {
        // The checks run in this order and stop at the first failure, so only one toast shows.
        if (isBlank(tv_jiezhi)) {
            CustomToast.showToast("请选择截止日期");
            return;
        }
        if (isBlank(tv_contactPerson)) {
            CustomToast.showToast("请选择联系人");
            return;
        }
        if (isBlank(tv_contactPhone)) {
            CustomToast.showToast("请选择联系方式");
            return;
        }
        if (jingjias.size() == 0) {
            CustomToast.showToast("请添加产品");
            return;
        }

        Map<String, String> params = new ArrayMap<>();
        params.put("i_user_id", String.valueOf(BaseApplication.i_ui_identifier));
        // Identifier 0 asks for a new bidding; an edit sends the identifier of the model.
        params.put("i_bo_identifier", isEdit ? mJingjia.getI_bo_identifier() : "0");
        // All products go as one JSON array string.
        params.put("goodsList", JSON.toJSONString(jingjias));
        params.put("dt_deadline_time", tv_jiezhi.getText() + "");
        params.put("nvc_person", tv_contactPerson.getText() + "");
        params.put("nvc_phone", tv_contactPhone.getText() + "");
        // 1 when the tax-included box is checked, otherwise 0.
        params.put("i_is_tax_rate", cb_yes.isChecked() ? "1" : "0");
        Xutils.getInstance().postToken(this, BaseConstants.Manage_userURL + "biddingSave", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                // This callback does nothing on failure, so the form stays open for another try.
                if (isSuccess) {
                    CustomToast.showToast(isEdit ? "修改成功" : "发布成功");
                    Intent intent = new Intent(JingJiaPublishActivity.this, JingJiaMineActivity.class);
                    intent.putExtra("fabu", "1");
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The request codes 3, 4 and 5 started here are matched in onActivityResult.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_jiezhiriqi:
                new TimePickerBuilder(JingJiaPublishActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The picked date is stored as text in getTime's format, and submit sends
                        // that text as dt_deadline_time.
                        tv_jiezhi.setText(getTime(date));
                    }
                }).build().show();
                break;
            case R.id.add_product:
                startActivityForResult(new Intent(this, JingJiaAddProdcutWebActivity.class), 5);
                break;
            case R.id.tv_contactPerson:
                startActivityForResult(new Intent(this, SelectOneStringActivity.class)
                        .putStringArrayListExtra("strings", contactPersonArr), 3);
                break;
            case R.id.tv_contactPhone:
                startActivityForResult(new Intent(this, SelectOneStringActivity.class)
                        .putStringArrayListExtra("strings", contactPhoneArr), 4);
                break;
        }
    }

    /**
     * Formats the date as a four-digit year, month and day joined by hyphens, with no time part,
     * in the device's default time zone.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 3:
                // The selection screen returns the chosen item under name, for both the person
                // list and the phone list.
                tv_contactPerson.setText(data.getStringExtra("name"));
                break;
            case 4:
                tv_contactPhone.setText(data.getStringExtra("name"));
                break;
            case 5://添加的产品
                // A null product is skipped, so the list never holds null.
                JingJiaM jingJiaM = (JingJiaM) data.getSerializableExtra("jingjia");
                if (jingJiaM != null) {
                    addJingJia(jingJiaM);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 联系人列表
     */
    private void getContactInfo() {
        // Sends the stored token, user identifier and phone from BaseApplication.
        Map<String, String> params = new ArrayMap<>();
        params.put("page", page + "");
        params.put("token", BaseApplication.token);
        params.put("i_user_id", String.valueOf(BaseApplication.i_ui_identifier));
        params.put("phone", BaseApplication.phone);
        // Cleared before the request so that a repeated call does not duplicate entries; the lists
        // stay empty until the response arrives.
        contactPersonArr.clear();
        contactPhoneArr.clear();
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "ContactList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (!isSuccess) {
                    return;
                }
                // A null parse of data means no contacts and leaves the lists empty.
                JSONArray jsonArray = JSONArray.parseArray(data);
                if (jsonArray == null) {
                    return;
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    contactPersonArr.add(jsonObject.getString("nvc_name"));
                    contactPhoneArr.add(jsonObject.getString("nvc_phone"));
                }
                //新发布时默认第一个联系人
                if (!isEdit && !contactPersonArr.isEmpty()) {
                    // Takes index 0 of both lists together, so the default person and phone belong
                    // to the same contact.
                    tv_contactPerson.setText(contactPersonArr.get(0));
                    tv_contactPhone.setText(contactPhoneArr.get(0));
                }
            }
        });
    }

    /**
     * Maps null to empty so that concatenation never shows null; province A, city null and address
     * B give AB.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    /**
     * Reads the activity's jingjias list, so removals here also change what submit sends.
     */
    class MyAdapter extends BaseAdapter {
        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        @Override
        public int getCount() {
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int i) {
            return jingjias.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(JingJiaPublishActivity.this, R.layout.adapter_jingjia_add_product, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JingJiaM jingJiaM = jingjias.get(i);
            holder.mTvName.setText(jingJiaM.getNvc_goods_name());
            holder.wuli.setText(jingJiaM.getNvc_physics_value());
            // Sub tags are removed from the chemistry text, so H<sub>2</sub>O displays as H2O.
            holder.huaxue.setText(text(jingJiaM.getNvc_chemistry_value()).replaceAll("<sub>", "").replaceAll("</sub>", ""));
            // The count is framed by a quantity label and a tonne unit.
            holder.mTvstock.setText("采购数量：" + text(jingJiaM.getD_count()) + "吨");
            holder.mplace.setText(text(jingJiaM.getNvc_province()) + text(jingJiaM.getNvc_city()) + text(jingJiaM.getNvc_address()));
            holder.shanchu.setText("删除");
            // The listener is set again on every bind, replacing the one from the row's previous
            // position, so i is always this row's current position.
            holder.shanchu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the row and hiding the list once it is empty mirrors addJingJia,
                    // which shows it.
                    jingjias.remove(i);
                    notifyDataSetChanged();
                    if (jingjias.size() == 0) {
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
                mTvName = (TextView) view.findViewById(R.id.tv_name);
                // The delete action uses the tv_dingjia view, whose text is set to the delete
                // label on each bind.
                shanchu = (TextView) view.findViewById(R.id.tv_dingjia);
                wuli = (TextView) view.findViewById(R.id.tv_physics_value);
                huaxue = (TextView) view.findViewById(R.id.tv_chemistry_value);
                mTvstock = (TextView) view.findViewById(R.id.tv_stockAmount);
                mplace = (TextView) view.findViewById(R.id.tv_logisticer_area);
            }
        }
    }
}
