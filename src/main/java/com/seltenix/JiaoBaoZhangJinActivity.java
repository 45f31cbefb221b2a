/*
 * Shows two Finance sub-accounts and posts an amount typed by the user to the bondMoney endpoint.
 * The account with subAccType "1" fills the amount, payer name and payer account fields. The
 * account with subAccType "2" fills the receiver name and account. Both requests run again on
 * every onResume, so the figures refresh when the screen returns to the front. A successful submit
 * toasts the server message and closes the screen.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.AccountJiaoYi;
import com.seltenix.entity.OutMoneyInfo;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;

import java.util.Map;

public class JiaoBaoZhangJinActivity extends BaseActivity {

    private TextView mTvJine;
    private TextView mTvTijiao;
    private TextView mTvFukuanName;
    private TextView mTvFukuanZhanghu;
    private TextView mTvShoukuanZhanghu;
    private TextView mTvShoukuanName;
    private EditText mEtJine;
    private OutMoneyInfo outMoneyInfo;
    private String subAccType;
    private RelativeLayout mRlTitle;
    private TextView mTvQuanbuchujin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiao_baozhangjin);
        // Registers this screen with the application's activity list held by
        // BaseApplication.instance.
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("缴纳保障金");

        // subAccType from the intent is only logged. The Finance requests always send the fixed
        // values "1" and "2".
        subAccType = getIntent().getStringExtra("subAccType");

        mTvJine = (TextView) findViewById(R.id.tv_jine);
        mTvTijiao = (TextView) findViewById(R.id.tv_tijiao);
        // The activity itself is the click listener, so clicks are routed to onClick below.
        mTvTijiao.setOnClickListener(this);
        mTvFukuanName = (TextView) findViewById(R.id.tv_fukuan_name);
        mTvFukuanZhanghu = (TextView) findViewById(R.id.tv_fukuan_zhanghu);
        mTvShoukuanZhanghu = (TextView) findViewById(R.id.tv_shoukuan_zhanghu);
        mTvShoukuanName = (TextView) findViewById(R.id.tv_shoukuan_name);
        mEtJine = (EditText) findViewById(R.id.et_jine);
        mTvQuanbuchujin = (TextView) findViewById(R.id.tv_quanbuchujin);
        mTvQuanbuchujin.setOnClickListener(this);

        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mRlTitle.setBackgroundResource(R.drawable.gradual_red);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The two requests run independently and may complete in either order. Each one fills only
        // its own views.
        Finance();
        Finance2();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs first, and then only the submit view is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tijiao:
                bondMoney();
                break;
        }
    }

    private void Finance() {
        Timber.d("打印：" + subAccType);
        Map<String, String> requestMap = new ArrayMap<>();
        requestMap.put("subAccType", "1");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "Finance", requestMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean success, String msg, int code, String tag, String data, String status) {
                if (success) {
                    // The response's data string is mapped onto AccountJiaoYi. SJAMT is appended
                    // to "" so that a number can be shown in the TextView.
                    AccountJiaoYi accountJiaoYi = JSON.parseObject(data, AccountJiaoYi.class);
                    mTvJine.setText(accountJiaoYi.getSJAMT() + "");
                    mTvFukuanName.setText(accountJiaoYi.getNvc_company_name());
                    mTvFukuanZhanghu.setText(accountJiaoYi.getSubAccNo());
                }
            }
        });
    }

    private void Finance2() {
        Timber.d("打印：" + subAccType);
        Map<String, String> requestMap = new ArrayMap<>();
        requestMap.put("subAccType", "2");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "Finance", requestMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean success, String msg, int code, String tag, String data, String status) {
                if (success) {
                    AccountJiaoYi accountJiaoYi = JSON.parseObject(data, AccountJiaoYi.class);
                    // Only the name and account number are used from the second account. Its
                    // amount is not shown.
                    mTvShoukuanName.setText(accountJiaoYi.getNvc_company_name());
                    mTvShoukuanZhanghu.setText(accountJiaoYi.getSubAccNo());
                }
            }
        });
    }

    private void bondMoney() {
        Timber.d("打印：" + subAccType);
        // Empty or whitespace-only input shows a toast and sends nothing. Any other text is sent
        // as typed after trimming, with no numeric check here.
        if (mEtJine.getText().toString().trim().equals("")) {
            CustomToast.showToast("请输入金额");
            return;
        }
        Map<String, String> requestMap = new ArrayMap<>();
        requestMap.put("price", mEtJine.getText().toString().trim());
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "bondMoney", requestMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean success, String msg, int code, String tag, String data, String status) {
                // The server's message is shown whatever the outcome, and the screen closes only
                // when success is true.
                CustomToast.showToast(msg);
                if (success) {
                    finish();
                }
            }
        });
    }
}
