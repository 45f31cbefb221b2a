/*
 * Withdrawal screen for one sub-account, whose type arrives as the "subAccType" intent extra.
 * Every onResume posts that type to OutMoneyInfo, stores the parsed result in outMoneyInfo, and
 * fills in the available amount, the payer and payee names and accounts, and the bound or unbound
 * panels. Tapping bind opens BindingChuJinActivity, and coming back runs onResume, which fetches
 * the data again. Unbind posts the stored out-account identifier, and submit posts the entered
 * amount with the record's identifier. Both actions depend on outMoneyInfo having been loaded
 * first.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.OutMoneyInfo;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.Map;

/**
 * 出金
 */
public class ChuJinActivity extends BaseActivity {

    private RelativeLayout mRlTitle;
    /**
     * Read once in initView. It is sent to the lookup, passed to the binding screen and sent as
     * i_subacc_type when withdrawing; it is null if the extra is absent.
     */
    private String subAccType;
    private TextView mTvJiebang;
    private LinearLayout mLlBangding;
    private LinearLayout mLlWeibangding;
    private TextView mTvQuanbuchujin;
    private TextView mTvTijiao;
    private TextView mTvBangding;
    private TextView mTvFukuanName;
    private TextView mTvFukuanZhanghu;
    private TextView mTvShoukuanZhanghu;
    private TextView mTvShoukuanName;
    private EditText mEtJine;
    /**
     * Null until the first successful lookup, and each later successful lookup replaces it.
     */
    private OutMoneyInfo outMoneyInfo;
    private TextView mTvJine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chu_jin);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("出金");
        subAccType = getIntent().getStringExtra("subAccType");
        mTvJine = (TextView) findViewById(R.id.tv_jine);
        mTvTijiao = (TextView) findViewById(R.id.tv_tijiao);
        // Clicks on the registered views all go to this activity's onClick, which switches on the
        // view id.
        mTvTijiao.setOnClickListener(this);
        mTvBangding = (TextView) findViewById(R.id.tv_bangding);
        mTvBangding.setOnClickListener(this);
        mLlWeibangding = (LinearLayout) findViewById(R.id.ll_weibangding);
        mTvFukuanName = (TextView) findViewById(R.id.tv_fukuan_name);
        mTvFukuanZhanghu = (TextView) findViewById(R.id.tv_fukuan_zhanghu);
        mTvShoukuanZhanghu = (TextView) findViewById(R.id.tv_shoukuan_zhanghu);
        mTvShoukuanName = (TextView) findViewById(R.id.tv_shoukuan_name);
        mTvJiebang = (TextView) findViewById(R.id.tv_jiebang);
        mTvJiebang.setOnClickListener(this);
        mEtJine = (EditText) findViewById(R.id.et_jine);
        mTvQuanbuchujin = (TextView) findViewById(R.id.tv_quanbuchujin);
        mTvQuanbuchujin.setOnClickListener(this);
        mLlBangding = (LinearLayout) findViewById(R.id.ll_bangding);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        // Gives this screen's title bar the gradient background.
        mRlTitle.setBackgroundResource(R.drawable.gradual_red);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * 查看出金账户信息
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate refreshes the account details every time the screen
        // returns from the binding activity.
        subAccType();
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the switch matches this screen's own ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_bangding:
                //绑定
                Bundle bundle = new Bundle();
                // The sub-account type is passed on so the binding screen works on the same
                // account.
                bundle.putString("subAccType", subAccType);
                openActivity(BindingChuJinActivity.class, bundle);
                break;
            case R.id.tv_jiebang:
                //解绑
                outMoneyAccUnbundling(outMoneyInfo.getI_out_identifier());
                break;
            case R.id.tv_quanbuchujin:
                // Copies the displayed available balance into the amount field as-is.
                mEtJine.setText(mTvJine.getText().toString());
                //全部出金
                break;
            case R.id.tv_tijiao:
                //提交
                if (outMoneyInfo != null) {
                    // Does nothing until a lookup has succeeded. The amount is not checked here,
                    // and the server's message reports the outcome.
                    outMoney(outMoneyInfo.getI_identifier());
                }
                break;
        }
    }

    /**
     * Looks up the withdrawal details for subAccType and updates the visible panels from the
     * response.
     */
    private void subAccType() {
        Map<String, String> map = new ArrayMap<>();
        map.put("subAccType", subAccType);
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "OutMoneyInfo", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean s, String msg, int c, String tag, String data, String extra) {
                if (s) {
                    outMoneyInfo = JSON.parseObject(data, OutMoneyInfo.class);
                    if (outMoneyInfo != null) {
                        mTvJine.setText(outMoneyInfo.getKYAMT());
                        mTvFukuanName.setText(outMoneyInfo.getNvc_company_name());
                        mTvFukuanZhanghu.setText(outMoneyInfo.getSubAccNo());
                        mTvShoukuanName.setText(outMoneyInfo.getNvc_accNm());
                        mTvShoukuanZhanghu.setText(outMoneyInfo.getNvc_accNo());
                        // A non-empty payee account name marks the account as bound. The submit
                        // button stays visible in both branches.
                        if (!TextUtils.isEmpty(outMoneyInfo.getNvc_accNm())) {
                            //绑定
                            mLlWeibangding.setVisibility(View.GONE);
                            mLlBangding.setVisibility(View.VISIBLE);
                            mTvTijiao.setVisibility(View.VISIBLE);
                        } else {
                            //未绑定
                            mLlWeibangding.setVisibility(View.VISIBLE);
                            mLlBangding.setVisibility(View.GONE);
                            mTvTijiao.setVisibility(View.VISIBLE);
                        }
                        // The unbind link is shown only when i_state equals 1.
                        if (outMoneyInfo.getI_state() == 1) {
                            mTvJiebang.setVisibility(View.VISIBLE);
                        } else {
                            mTvJiebang.setVisibility(View.GONE);
                        }
                    }
                } else {
                    //未绑定
                    mLlWeibangding.setVisibility(View.VISIBLE);
                    mLlBangding.setVisibility(View.GONE);
                    // When the request fails, the submit button is hidden as well, unlike the
                    // unbound case after a successful lookup.
                    mTvTijiao.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 解绑出金账户
     */

    private void outMoneyAccUnbundling(int i_identifier) {
        Map<String, String> map = new ArrayMap<>();
        // The identifier is sent as its decimal text, for example 42 becomes "42".
        map.put("i_identifier", i_identifier + "");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "outMoneyAccUnbundling", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean s, String msg, int c, String tag, String data, String extra) {
                CustomToast.showToast(msg);
                if (s) {
                    // After a successful unbind the panels switch to unbound without a new lookup,
                    // so outMoneyInfo keeps the old record until the next onResume.
                    mLlWeibangding.setVisibility(View.VISIBLE);
                    mLlBangding.setVisibility(View.GONE);
                    mTvTijiao.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 出金
     */

    private void outMoney(int identifier) {
        Map<String, String> map = new ArrayMap<>();
        map.put("identifier", identifier + "");
        // Sends the trimmed amount text, which may be empty.
        map.put("price", mEtJine.getText().toString().trim());
        map.put("i_subacc_type", subAccType);
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "outMoney", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean s, String msg, int c, String tag, String data, String extra) {
                CustomToast.showToast(msg);
                if (s) {
                    // The screen closes only on success; on failure it stays open and shows the
                    // server's message.
                    finish();
                }
            }
        });
    }

}
