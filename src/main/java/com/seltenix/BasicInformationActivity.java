/*
 * Loads, edits and saves the company's basic profile. initView builds the option lists offered to
 * SelectOneStringActivity and adjusts them and the purchase-scale row by
 * BaseApplication.i_usertype. It then requests the stored profile to prefill the form. Picker
 * results come back through onActivityResult by request code, and the region picker also sets the
 * three region ids kept in fields. Pressing tv_logout collects the form into a map and posts it;
 * the activity closes only when the server reports success.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.Product;
import com.seltenix.entity.basicInformation;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BasicInformationActivity extends BaseActivity {
    private TextView mTvLogout;
    private TextView mTvShare;
    private TextView mTvQiyeleixing;
    private TextView mTvJingyingmoshi;
    private EditText mEtYoubian;
    private EditText mEtWangzhi;
    private EditText mEtCaigouguimo;
    private EditText mEtDetailsAddress;
    private EditText mEtCompanyname;
    private LinearLayout mLlCaigouguimo;
    /**
     * Option texts for the two pickers. saveInformation maps the jingyingmoshi texts back to
     * codes, so their wording must match there.
     */
    private ArrayList<String> jingyingmoshi;
    private ArrayList<String> qiyeleixing;
    private TextView mTvDizhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_information);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("基本信息");
        mTvLogout = (TextView) findViewById(R.id.tv_logout);
        mTvLogout.setOnClickListener(this);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mTvShare.setOnClickListener(this);
        mTvQiyeleixing = (TextView) findViewById(R.id.tv_qiyeleixing);
        mTvQiyeleixing.setOnClickListener(this);
        mTvJingyingmoshi = (TextView) findViewById(R.id.tv_jingyingmoshi);
        mTvJingyingmoshi.setOnClickListener(this);
        mTvDizhi = (TextView) findViewById(R.id.tv_dizhi);
        mTvDizhi.setOnClickListener(this);
        mEtYoubian = (EditText) findViewById(R.id.et_youbian);
        mEtWangzhi = (EditText) findViewById(R.id.et_wangzhi);
        mEtCaigouguimo = (EditText) findViewById(R.id.et_caigouguimo);
        mEtCompanyname = (EditText) findViewById(R.id.et_companyname);
        mLlCaigouguimo = (LinearLayout) findViewById(R.id.ll_caigouguimo);
        mEtDetailsAddress = (EditText) findViewById(R.id.et_details_address);

        jingyingmoshi = new ArrayList<>();
        qiyeleixing = new ArrayList<>();
        jingyingmoshi.add("生产");
        jingyingmoshi.add("贸易");
        jingyingmoshi.add("其他");
        qiyeleixing.add("耐火制品");
        qiyeleixing.add("耐火原料");
        qiyeleixing.add("冶金辅料");
        // User type 1 gets four extra category options after the three shared ones, seven in all.
        // Type 2 hides the purchase-scale row, and saveInformation likewise sends d_buy_scale only
        // for type 1.
        if (BaseApplication.i_usertype == 1) {
            qiyeleixing.add("冶金");
            qiyeleixing.add("建材");
            qiyeleixing.add("石化");
            qiyeleixing.add("电力");
        }
        if (BaseApplication.i_usertype == 2) {
            mLlCaigouguimo.setVisibility(View.GONE);
        }
        basicInformation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Request codes tie each picker to its field: 1 for qiyeleixing, 2 for jingyingmoshi and 3
        // for the region. The tv_logout view triggers the save, not a logout.
        switch (v.getId()) {
            case R.id.tv_dizhi:
                startActivityForResult(new Intent(BasicInformationActivity.this, SelectAddressActivity.class), 3);
                break;
            case R.id.tv_jingyingmoshi:
                startActivityForResult(new Intent(BasicInformationActivity.this, SelectOneStringActivity.class).putStringArrayListExtra("strings", jingyingmoshi), 2);
                break;
            case R.id.tv_qiyeleixing:
                startActivityForResult(new Intent(BasicInformationActivity.this, SelectOneStringActivity.class).putStringArrayListExtra("strings", qiyeleixing), 1);
                break;
            case R.id.tv_logout:
                saveInformation();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the fields unchanged. An OK result is expected to
        // carry the named extras, which are read from data without a null check.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mTvQiyeleixing.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                mTvJingyingmoshi.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                shengId=data.getStringExtra("shengId");
                shiId=data.getStringExtra("shiId");
                quId=data.getStringExtra("quId");
                // The displayed region is the province, city and district names joined with no
                // separator. The ids are kept separately for saving.
                mTvDizhi.setText(data.getStringExtra("sheng") + data.getStringExtra("shi") + data.getStringExtra("qu"));
            }
        }
    }

    /**
     * Posts an empty parameter map. On success the data is parsed as a list and only its first
     * record fills the form, so an empty or missing list leaves the form blank.
     */
    private void basicInformation() {
        ArrayMap<String, String> map = new ArrayMap<>();
        Xutils.getInstance().postToken2(BasicInformationActivity.this, BaseConstants.Manage_userURL + "basicInformation", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean success, String msg, int code, String tag, String data, String extra) {
                if (success) {
                    List<basicInformation> basicInformations = JSON.parseArray(data, basicInformation.class);
                    if (basicInformations != null && !basicInformations.isEmpty()) {
                        basicInformation information = basicInformations.get(0);
                        mEtCompanyname.setText(information.getNvc_company_name());
                        mTvQiyeleixing.setText(information.getNvc_erp_category());
                        mTvJingyingmoshi.setText(information.getI_business_model());
                        mEtYoubian.setText(information.getNvc_postcode());
                        mEtWangzhi.setText(information.getNvc_site());
                        // d_buy_scale is passed through Product.doubleTrans2 before display.
                        mEtCaigouguimo.setText(Product.doubleTrans2(information.getD_buy_scale()));
                        mEtDetailsAddress.setText(information.getNvc_address());
                        mTvDizhi.setText(information.getCityDetailName());
                        shengId = information.getV_province_id();
                        shiId = information.getV_city_id();
                        quId = information.getV_area_id();
                    }
                }
            }
        });
    }
    /**
     * Region ids start empty and are replaced by the loaded profile or by the region picker.
     * saveInformation sends whatever they hold, so saving before either happens submits empty ids.
     */
    private String shengId="";
    private String shiId="";
    private String quId="";

    private void saveInformation() {
        Map<String, String> map = new ArrayMap<>();
        map.put("nvc_company_name", mEtCompanyname.getText().toString().trim());
        map.put("nvc_erp_category", mTvQiyeleixing.getText().toString().trim());
        // The business model is sent as a code: "生产" is 1, "贸易" is 2 and "其他" is 3. Any other
        // text, including an empty field, sends an empty string.
        if ("生产".equals(mTvJingyingmoshi.getText().toString().trim())) {
            map.put("i_business_model", "1");
        } else if ("贸易".equals(mTvJingyingmoshi.getText().toString().trim())) {
            map.put("i_business_model", "2");
        } else if ("其他".equals(mTvJingyingmoshi.getText().toString().trim())) {
            map.put("i_business_model", "3");
        } else {
            map.put("i_business_model", "");
        }
        if (BaseApplication.i_usertype == 1) {
            map.put("d_buy_scale", mEtCaigouguimo.getText().toString().trim());
        }
        map.put("v_province_id", shengId);
        map.put("v_city_id",shiId);
        map.put("v_area_id",quId);
        map.put("nvc_postcode", mEtYoubian.getText().toString().trim());
        map.put("nvc_site", mEtWangzhi.getText().toString().trim());
        map.put("nvc_address", mEtDetailsAddress.getText().toString().trim());
        Xutils.getInstance().postToken2(BasicInformationActivity.this, BaseConstants.Manage_userURL + "saveInformation", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean success, String msg, int code, String tag, String data, String extra) {
                // The server message is shown whether or not the save worked. On failure the
                // screen stays open so the user can correct the form and retry.
                CustomToast.showToast(msg);
                if (success) {
                    finish();
                }
            }
        });
    }
}
