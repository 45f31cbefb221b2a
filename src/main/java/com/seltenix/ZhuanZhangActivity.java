/*
 * Transfer screen: the user picks a payment type, enters an amount and submits it to a
 * type-specific endpoint. The choices come from typeList, two for user type 1 and four otherwise,
 * and are offered through SelectOneStringActivity under request 1. The chosen name is written into
 * tv_top_type. That label is the shared state: onActivityResult uses it to fetch the matching
 * receiving account, and submit uses it to pick the endpoint. Payer name and account come from
 * intent extras.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.AccountJiaoYi;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.Map;

public class ZhuanZhangActivity extends BaseActivity {

    /**
     * Labels offered in the type picker; submit and onActivityResult compare tv_top_type against
     * these same strings.
     */
    private ArrayList<String> typeList = new ArrayList<String>();
    private EditText et_price_pay;
    private TextView tv_submit;
    private RelativeLayout rv_select;
    private TextView tv_pa_account;
    private TextView tv_pa_name;
    private TextView tv_acc_account;
    private TextView tv_acc_name;
    private TextView tv_top_type;
    private ImageView mImgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan_zhang);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("转账");

        rv_select = (RelativeLayout) findViewById(R.id.rl_typeselect);
        rv_select.setOnClickListener(this);

        et_price_pay = (EditText) findViewById(R.id.et_price);

        tv_pa_account = (TextView) findViewById(R.id.tv_pay_account);
        tv_pa_name = (TextView) findViewById(R.id.tv_pay_name);
        tv_acc_account = (TextView) findViewById(R.id.tv_accept_account);
        tv_acc_name = (TextView) findViewById(R.id.tv_accept_name);
        tv_top_type = (TextView) findViewById(R.id.tv_zhuanzhang_type);

        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);

        // User type 1 gets the deposit and information-fee options; every other type also gets
        // advance service fee and matching transaction fee.
        if (BaseApplication.i_usertype == 1) {
            typeList.add("缴纳保证金");
            typeList.add("支付信息费");
        } else {
            typeList.add("缴纳保证金");
            typeList.add("支付信息费");
            typeList.add("预付服务费");
            typeList.add("撮合交易费");
        }
        //获取保证金信息
        getBaoZhengJin();
        // payaccount is read only when payname is present.
        if (getIntent().getStringExtra("payname") != null){
            tv_pa_name.setText(getIntent().getStringExtra("payname"));
            tv_pa_account.setText(getIntent().getStringExtra("payaccount"));
        }
    }

    //获取保证金收款账户
    private void getBaoZhengJin() {
        Map<String, String> map = new ArrayMap<>();
        map.put("subAccType", "2");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "Finance", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String reason, int next, String message, String data, String jsonStr) {
                if (isSuccess) {
                    // On success the receiving company name and sub-account number fill the accept
                    // fields; a failed reply leaves them unchanged and shows nothing.
                    AccountJiaoYi accountJiaoYi = JSON.parseObject(data, AccountJiaoYi.class);
                    tv_acc_name.setText(accountJiaoYi.getNvc_company_name());
                    tv_acc_account.setText(accountJiaoYi.getSubAccNo());
                }
            }
        });
    }

    /**
     * Loads the commissionAccount receiving account, used when "预付服务费" is chosen; unlike the
     * deposit lookup, a failure shows the server's reason.
     */
    private void YuFuXinXi() {
        final Map<String, String> parms = new ArrayMap<String, String>();
        parms.put("i_user_id", BaseApplication.i_ui_identifier + "");
        parms.put("phone", BaseApplication.phone + "");
        parms.put("token", BaseApplication.token + "");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "commissionAccount", parms, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String reason, int next, String message, String data, String jsonStr) {
                if (isSuccess) {
                    AccountJiaoYi accountJiaoYi = JSON.parseObject(data, AccountJiaoYi.class);
                    tv_acc_account.setText(accountJiaoYi.getSubAccNo());
                    tv_acc_name.setText(accountJiaoYi.getNvc_company_name());
                } else {
                    CustomToast.showToast(reason);
                }
            }
        });
    }

    /**
     * Loads the serviceChargeAccount receiving account, shared by "支付信息费" and "撮合交易费".
     */
    private void XinXiAndCuoHe() {
        final Map<String, String> parms = new ArrayMap<String, String>();
        parms.put("i_user_id", BaseApplication.i_ui_identifier + "");
        parms.put("phone", BaseApplication.phone + "");
        parms.put("token", BaseApplication.token + "");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "serviceChargeAccount", parms, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String reason, int next, String message, String data, String jsonStr) {
                if (isSuccess) {
                    AccountJiaoYi accountJiaoYi = JSON.parseObject(data, AccountJiaoYi.class);
                    tv_acc_account.setText(accountJiaoYi.getSubAccNo());
                    tv_acc_name.setText(accountJiaoYi.getNvc_company_name());
                } else {
                    CustomToast.showToast(reason);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_typeselect:
                Intent it = new Intent(this, SelectOneStringActivity.class);
                it.putStringArrayListExtra("strings", typeList);
                // Request code 1 is the one onActivityResult checks to read the chosen type.
                startActivityForResult(it, 1);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }

    }

    private void submit() {
        String url = "";
        // The deposit branch does its own empty check and posts only the trimmed amount as "price"
        // to bondMoney. It returns early, so the code below is never reached for deposits.
        if (tv_top_type.getText().equals("缴纳保证金")) {
            if (et_price_pay.getText().toString().equals("")) {
                CustomToast.showToast("请输入金额");
                return;
            }
            Map<String, String> parms = new ArrayMap<>();
            parms.put("price", et_price_pay.getText().toString().trim());
            Xutils.getInstance().postToken(this, BaseConstants.UserURL + "bondMoney", parms, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isSuccess, String reason, int next, String message, String data, String jsonStr) {
                    CustomToast.showToast(reason);
                    if (isSuccess) {
                        finish();
                    }
                }
            });
            return;
        } else if (tv_top_type.getText().equals("支付信息费")) {
            url = BaseConstants.UserURL + "PaymentCharge";
        }
        if (tv_top_type.getText().equals("预付服务费")) {
            url = BaseConstants.UserURL + "PaymentAdvance";
        }
        if (tv_top_type.getText().equals("撮合交易费")) {
            url = BaseConstants.UserURL + "PaymentTransactions";
        }
        // Only a completely empty amount field is rejected.
        if (et_price_pay.getText().toString().equals("")) {
            CustomToast.showToast("请输入金额");
            return;
        }
        //服务费 撮合交易费 信息费
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("i_user_id", BaseApplication.i_ui_identifier + "");
        map.put("phone", BaseApplication.phone + "");
        map.put("token", BaseApplication.token + "");
        map.put("d_money", et_price_pay.getText().toString());
        Xutils.getInstance().postToken(this, url,map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String reason, int next, String message, String data, String jsonStr) {
                // The server's reason is shown either way, but the screen closes only on success.
                if (isSuccess) {
                    CustomToast.showToast(reason);
                    finish();
                } else {
                    CustomToast.showToast(reason);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                // The returned name becomes the type label, and the receiving account is refetched
                // for it; "支付信息费" and "撮合交易费" both call XinXiAndCuoHe.
                tv_top_type.setText(data.getStringExtra("name"));
                if (tv_top_type.getText().equals("缴纳保证金")) {
                    getBaoZhengJin();
                }
                if (tv_top_type.getText().equals("预付服务费")) {
                    YuFuXinXi();
                }
                if (tv_top_type.getText().equals("支付信息费")) {
                    XinXiAndCuoHe();
                }
                if (tv_top_type.getText().equals("撮合交易费")) {
                    XinXiAndCuoHe();
                }
            }

        }
    }


}
