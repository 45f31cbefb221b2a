/*
 * Screen for adding a contact, or editing one when the intent carries a positive cid. In edit mode
 * it first fetches the stored contact and fills the form. The save button posts the form to the
 * user service's ContactAdd_submit endpoint and includes the id only when editing, so the same
 * endpoint serves both cases. The cid read in initView decides the title, whether loading happens
 * and which request is built on save.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.ContactInfo;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.Map;

public class AddContactActivity extends BaseActivity {

    private EditText mEtContact;
    private EditText mEtBumen;
    private EditText mEtZhiwei;
    private EditText mEtContactPhone;
    private EditText mEtTel;
    private EditText mEtChuanzhen;
    private EditText mEtMainbox;
    private EditText mEtQq;
    private CheckBox mCbQiantaixianshi;
    private CheckBox mCbDiyilianxiren;

    /**
     * Contact id taken from the intent. A value of 0, which is the default when the extra is
     * absent, or anything less means a new contact.
     */
    private int cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);

        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_share.setText("保存");
        tv_share.setVisibility(View.VISIBLE);
        cid = getIntent().getIntExtra("cid", 0);

        mEtContact = (EditText) findViewById(R.id.et_contact);
        mEtBumen = (EditText) findViewById(R.id.et_bumen);
        mEtZhiwei = (EditText) findViewById(R.id.et_zhiwei);
        mEtContactPhone = (EditText) findViewById(R.id.et_contact_phone);
        mEtTel = (EditText) findViewById(R.id.et_tel);
        mEtChuanzhen = (EditText) findViewById(R.id.et_chuanzhen);
        mEtMainbox = (EditText) findViewById(R.id.et_mainbox);
        mEtQq = (EditText) findViewById(R.id.et_qq);
        mCbQiantaixianshi = (CheckBox) findViewById(R.id.cb_qiantaixianshi);
        mCbDiyilianxiren = (CheckBox) findViewById(R.id.cb_diyilianxiren);

        if (cid > 0) {
            tv_title.setText("编辑联系方式");
            ContactInfo();
        } else {
            tv_title.setText("添加联系方式");
        }


        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactAdd_submit();
            }
        });
    }

    private void ContactAdd_submit() {
        // No field is validated here, so an empty string is sent for any blank field.
        Map<String, String> params = new ArrayMap<>();
        if (cid > 0) {
            params.put("i_cp_identifier", cid + "");
        }
        params.put("nvc_name", mEtContact.getText().toString().trim());
        params.put("nvc_department", mEtBumen.getText().toString().trim());
        params.put("nvc_post", mEtZhiwei.getText().toString().trim());
        params.put("nvc_tel", mEtTel.getText().toString().trim());
        params.put("nvc_phone", mEtContactPhone.getText().toString().trim());
        params.put("nvc_mail", mEtMainbox.getText().toString().trim());
        params.put("nvc_fax", mEtChuanzhen.getText().toString().trim());
        params.put("nvc_qq", mEtQq.getText().toString().trim());

        // The two checkboxes use opposite encodings. The display box sends i_isHide -1 when
        // checked and 1 when unchecked, while the first-contact box sends i_is_default 1 when
        // checked and -1 when unchecked.
        if (mCbQiantaixianshi.isChecked()) {
            params.put("i_isHide", "-1");//显示
        } else {
            params.put("i_isHide", "1");
        }

        if (mCbDiyilianxiren.isChecked()) {
            params.put("i_is_default", "1");//默认，复选框勾选状态
        } else {
            params.put("i_is_default", "-1");
        }

        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "ContactAdd_submit", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isok, String error_msg, int error_code, String info, String data, String msg) {
                // The server message is shown either way. On success the screen closes without
                // setting a result, so the caller gets no data back from this screen.
                CustomToast.showToast(error_msg);
                if (isok) {
                    finish();
                }
            }
        });
    }

    private void ContactInfo() {
        Map<String, String> params = new ArrayMap<>();
        params.put("cid", cid + "");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "ContactInfo", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isok, String error_msg, int error_code, String info, String data, String msg) {
                // A failed load shows nothing and leaves the form empty, and a null parse result
                // is ignored the same way.
                if (isok) {
                    // fastjson parses the data string into a ContactInfo, whose getters then fill
                    // each field.
                    ContactInfo contactInfo = JSON.parseObject(data, ContactInfo.class);
                    if (contactInfo != null) {
                        mEtContact.setText(contactInfo.getNvc_name());
                        mEtBumen.setText(contactInfo.getNvc_department());
                        mEtZhiwei.setText(contactInfo.getNvc_post());
                        mEtContactPhone.setText(contactInfo.getNvc_phone());
                        mEtTel.setText(contactInfo.getNvc_tel());
                        mEtChuanzhen.setText(contactInfo.getNvc_fax());
                        mEtMainbox.setText(contactInfo.getNvc_mail());
                        mEtQq.setText(contactInfo.getNvc_qq());
                        // Only a stored value of exactly 1 ticks the first-contact box; -1, 0 or
                        // any other number leaves it clear.
                        if (contactInfo.getI_is_default() == 1) {
                            mCbDiyilianxiren.setChecked(true);
                        } else {
                            mCbDiyilianxiren.setChecked(false);
                        }
                        // This reverses the submit encoding: i_isHide 1 clears the display box and
                        // every other value ticks it. So a contact saved with the box ticked,
                        // which sends -1, loads ticked again.
                        if (contactInfo.getI_isHide() == 1) {
                            mCbQiantaixianshi.setChecked(false);
                        } else {
                            mCbQiantaixianshi.setChecked(true);
                        }

                    }
                }
            }
        });
    }

}
