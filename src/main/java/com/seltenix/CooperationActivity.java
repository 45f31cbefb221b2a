/*
 * Collects a company name, contact person, phone and message and posts them to the Cooperation
 * endpoint. The title, type and receiving user id come from Intent extras, and the two numbers
 * default to 0 when absent. For a logged-in user the first three fields start filled from
 * BaseApplication. The toolbar send button validates the form, sends it, and closes the screen on
 * success.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.Map;

/**
 * 合作意向
 */

public class CooperationActivity extends BaseActivity {
    private EditText mEtCompanyname;
    private EditText mEtContact;
    private EditText mEtContactPhone;
    private EditText mEtContent;
    /**
     * Intent title; the value 入驻 changes the content hint and the empty-content message.
     */
    private String title;
    private int i_user_receive;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        title = getIntent().getStringExtra("title");
        tv_title.setText(title);
        type = getIntent().getIntExtra("type", 0);
        i_user_receive = getIntent().getIntExtra("i_user_receive", 0);
        tv_share.setVisibility(View.VISIBLE);
        tv_share.setText("发送");
        // The activity is its own listener, so the send tap reaches onClick below.
        tv_share.setOnClickListener(this);
        mEtCompanyname = (EditText) findViewById(R.id.et_companyname);
        mEtContact = (EditText) findViewById(R.id.et_contact);
        mEtContactPhone = (EditText) findViewById(R.id.et_contact_phone);
        mEtContent = (EditText) findViewById(R.id.et_content);
        // Any other title, null included, keeps the layout's hint, since equals is called on the
        // literal.
        if ("入驻".equals(title)) {
            mEtContent.setHint("请填写入驻意向");
        }
        if (BaseApplication.isLogin) {
            mEtCompanyname.setText(BaseApplication.nvc_company_name);
            mEtContact.setText(BaseApplication.nvc_user_name);
            mEtContactPhone.setText(BaseApplication.phone);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_share:
                Cooperation();
                break;
            default:
                break;
        }
    }

    /**
     * Fields are checked in order after trimming, and the check stops at the first empty one, so
     * one tap gives one message; a blank company name and a blank phone report only the company
     * name.
     */
    private void Cooperation() {
        if (TextUtils.isEmpty(mEtCompanyname.getText().toString().trim())) {
            CustomToast.showToast("请输入公司名称");
            return;
        } else if (TextUtils.isEmpty(mEtContact.getText().toString().trim())) {
            CustomToast.showToast("请输入联系人");
            return;
        } else if (TextUtils.isEmpty(mEtContactPhone.getText().toString().trim())) {
            CustomToast.showToast("请输入联系方式");
            return;
        } else if (TextUtils.isEmpty(mEtContent.getText().toString().trim())) {
            if ("入驻".equals(title)) {
                CustomToast.showToast("请填写入驻意向");
            } else {
                CustomToast.showToast("请填写合作意向");
            }
            return;
        }

        // Values are trimmed again here, so surrounding spaces are never sent; the two numbers go
        // as decimal text.
        Map<String, String> params = new ArrayMap<>();
        params.put("type", type + "");
        params.put("i_user_receive", i_user_receive + "");
        params.put("companyname", mEtCompanyname.getText().toString().trim());
        params.put("contactperson", mEtContact.getText().toString().trim());
        params.put("contactphone", mEtContactPhone.getText().toString().trim());
        params.put("contactcontent", mEtContent.getText().toString().trim());
        Xutils.getInstance().postToken(this, BaseConstants.HomeURL + "Cooperation", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String extra) {
                // The server message shows either way; on failure the form stays open to be
                // corrected and resent.
                CustomToast.showToast(msg);
                if (isSuccess) {
                    finish();
                }
            }
        });
    }
}
