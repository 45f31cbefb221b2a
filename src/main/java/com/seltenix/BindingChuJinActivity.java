/*
 * Collects the details of a settlement account and submits them for binding. The bank type is
 * chosen in SelectOneStringActivity from two fixed options; the choice sets i_sameBank and shows
 * or hides mLinearLayout. tv_tijiao posts all fields plus the subAccType extra from the launching
 * Intent, and the activity closes once the server reports success.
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

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.Map;

public class BindingChuJinActivity extends BaseActivity {
    private EditText mEtKaihuhangyinlianhao;
    private EditText mEtZhanghaomingcheng;
    private LinearLayout mLinearLayout;
    private TextView mTvTijiao;
    private EditText mEtZhanghao;
    private TextView mTvYinhangbiaoshi;
    private EditText mEtKaihuhangming;
    /**
     * Stays at the int default 0 until the picker returns, so submitting without choosing sends 0.
     */
    private int i_sameBank;//开户行标识  0 中信银行  1 非中信银行
    /**
     * The two picker options. onActivityResult compares the returned text with the second one, so
     * changing its wording changes which branch is taken.
     */
    private ArrayList<String> strings = new ArrayList<>();
    private String subAccType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_chu_jin);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("绑定出入金账户");
        strings.add("中信银行");
        strings.add("非中信银行");
        // Read once here and sent unchanged as i_subacc_type on every submit.
        subAccType = getIntent().getStringExtra("subAccType");
        mTvTijiao = (TextView) findViewById(R.id.tv_tijiao);
        mTvTijiao.setOnClickListener(this);
        mEtZhanghaomingcheng = (EditText) findViewById(R.id.et_zhanghaomingcheng);
        mEtZhanghao = (EditText) findViewById(R.id.et_zhanghao);
        mTvYinhangbiaoshi = (TextView) findViewById(R.id.tv_yinhangbiaoshi);
        mTvYinhangbiaoshi.setOnClickListener(this);
        mEtKaihuhangming = (EditText) findViewById(R.id.et_kaihuhangming);
        mEtKaihuhangyinlianhao = (EditText) findViewById(R.id.et_kaihuhangyinlianhao);
        mLinearLayout = (LinearLayout) findViewById(R.id.linearLayout);
    }

    /**
     * Every field is sent, including those in a hidden layout; trim removes only leading and
     * trailing spaces.
     */
    private void outMoneyAccSubmit() {
        Map<String, String> map = new ArrayMap<>();
        map.put("nvc_accNo", mEtZhanghao.getText().toString().trim());
        map.put("nvc_accNm", mEtZhanghaomingcheng.getText().toString().trim());
        map.put("i_sameBank", i_sameBank + "");
        map.put("nvc_tgfi", mEtKaihuhangyinlianhao.getText().toString().trim());
        map.put("nvc_bankNm", mEtKaihuhangming.getText().toString().trim());
        map.put("i_subacc_type", subAccType);
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "outMoneyAccSubmit", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean success, String msg, int code, String tag, String data, String extra) {
                CustomToast.showToast(msg);
                if (success) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yinhangbiaoshi:
                startActivityForResult(new Intent(this, SelectOneStringActivity.class).putStringArrayListExtra("strings", strings), 1);
                break;
            case R.id.tv_tijiao:
                outMoneyAccSubmit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String stringExtra = data.getStringExtra("name");
                mTvYinhangbiaoshi.setText(stringExtra);
                // Only the exact text "非中信银行" takes the other-bank branch. Any other returned name
                // sets i_sameBank to 0 and hides the extra layout.
                if ("非中信银行".equals(stringExtra)) {
                    mLinearLayout.setVisibility(View.VISIBLE);
                    i_sameBank = 1;
                } else {
                    mLinearLayout.setVisibility(View.GONE);
                    i_sameBank = 0;
                }
            }
        }
    }
}
