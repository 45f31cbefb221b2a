/*
 * Collects a recipient name, phone, region and street address and posts them to save a shipping
 * address, either as a new entry or as an update to one passed in. The launching intent sets the
 * mode, supplies the existing address when editing, and says whether the caller wants the saved
 * address handed back. The region is chosen on a separate screen, and its ids are kept in fields
 * until save. After a successful post the screen shows the server message, may return the first
 * address in the reply, and closes.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.ShippingAddress;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AddShippingAddressActivity extends BaseActivity {

    private EditText mEtShouhuoren;
    private EditText mEtPhone;
    private TextView mTvAddress;
    private LinearLayout mLlAddress;
    private CheckBox mCbSetDefault;
    private EditText mEtDetailsAddress;

    /**
     * 0 means add; any other value switches the title and fills the form from shippingAddress, and
     * only 1 also sends the existing address id on save.
     */
    private int type;
    /**
     * Address to edit, taken from the intent; it is read only when type is not 0, so add mode can
     * launch without it.
     */
    private ShippingAddress shippingAddress;
    /**
     * When true, a successful save sets RESULT_OK with the saved address so the calling screen can
     * use it directly.
     */
    private boolean isSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_shipping_address);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    /**
     * Region ids from the picker; they stay null until a region is picked, and an empty province
     * id keeps all three out of the request.
     */
    private String shengId;
    private String shiId;
    private String quId;

    @Override
    protected void initView() {
        super.initView();
        type = getIntent().getIntExtra("type", 0);
        shippingAddress = (ShippingAddress) getIntent().getSerializableExtra("ShippingAddress");
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        mEtShouhuoren = (EditText) findViewById(R.id.et_shouhuoren);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mLlAddress = (LinearLayout) findViewById(R.id.ll_address);
        mEtDetailsAddress = (EditText) findViewById(R.id.et_details_address);
        mCbSetDefault = (CheckBox) findViewById(R.id.cb_set_default);
        tv_share.setText("保存");
        tv_share.setVisibility(View.VISIBLE);

        if (type == 0) {
            tv_title.setText("添加新地址");
        } else {
            tv_title.setText("修改地址");
            mEtShouhuoren.setText(shippingAddress.getNvc_receive_person());
            mEtPhone.setText(shippingAddress.getNvc_receive_tel());
            mEtDetailsAddress.setText(shippingAddress.getNvc_receive_address());
            mTvAddress.setText(shippingAddress.getCityDetailName());
            // Only a flag of 1 checks the box; any other value leaves it in its initial state.
            if (shippingAddress.getI_is_default() == 1) {
                mCbSetDefault.setChecked(true);
            }
        }

        mLlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddShippingAddressActivity.this, SelectAddressActivity.class), 1);
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressSave();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            shengId = data.getStringExtra("shengId");
            shiId = data.getStringExtra("shiId");
            quId = data.getStringExtra("quId");
            // The three names are joined with no separator for display, while the ids behind them
            // are what gets posted.
            mTvAddress.setText(data.getStringExtra("sheng") + data.getStringExtra("shi") + data.getStringExtra("qu"));
        }
    }

    /**
     * 收货地址提交接口
     */
    private void addressSave() {
        Map<String, String> params = new ArrayMap<>();
        // In edit mode, unless a region is picked again, the region keys are left out entirely
        // rather than sent empty.
        if (!TextUtils.isEmpty(shengId)) {
            params.put("nvc_province_id", shengId);
            params.put("nvc_city_id", shiId);
            params.put("nvc_area_id", quId);
        }
        params.put("nvc_receive_person", mEtShouhuoren.getText().toString().trim());
        params.put("nvc_receive_tel", mEtPhone.getText().toString().trim());
        params.put("nvc_receive_address", mEtDetailsAddress.getText().toString().trim());
        if (mCbSetDefault.isChecked()) {
            params.put("i_is_default", "1");
        } else {
            // The default flag is posted as "1" when checked and "-1" otherwise, never "0".
            params.put("i_is_default", "-1");
        }
        if (type == 1) params.put("i_ra_identifier", shippingAddress.getI_ra_identifier()+"");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "addressSave", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String respCode, String data, String dateTime) {
                // The server message is shown whether or not the save succeeded; on failure the
                // screen stays open with the input intact.
                CustomToast.showToast(result);
                if (isSuccess) {
                    if (isSelect) {
                        List<ShippingAddress> list = JSON.parseArray(data, ShippingAddress.class);
                        Intent intent = new Intent();
                        intent.putExtra("ShippingAddress", (Serializable) list.get(0));
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            }
        });
    }
}
