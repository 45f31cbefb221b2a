/*
 * Shows the integrity score screen for BaseApplication.i_ui_identifier. On creation it binds the
 * views and picks the purchasing or supplying panel from BaseApplication.i_usertype, then posts
 * the identifier to the Appraise endpoint. The response fills the score texts and four counts.
 * Those counts are kept in fields, so a later tap on a row opens a detail screen only when that
 * row's count is above zero. Three of the rows lead to PingtaijieruActivity through Open, each
 * with its own fixed leftmenu code.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.Xutils;

import java.util.Map;

/**
 * 诚信等级
 */
public class TrustRankActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mCaigou;
    private TextView mTvFenshu3;
    private TextView mTvFenshu4;
    private TextView mTvFenshu5;
    private LinearLayout mGonghuo;
    private TextView mTvChengxinzhishu;
    private TextView mTvFenshu1;
    private TextView mTvName2;
    private TextView mTvFenshu2;
    private LinearLayout mLlJiaoyipingjia;
    private TextView mTvNumber1;
    private LinearLayout mLlPingtaijieru;
    private TextView mTvNumber2;
    private LinearLayout mLlTuihuo;
    private TextView mTvNumber3;
    /**
     * These counts come from the Appraise response and stay 0 until it succeeds. onClick uses each
     * one both as the gate for navigation and as the "num" extra.
     */
    private int tradeAppraise;
    private int WebIntervene;
    private int AbnormalMode;
    private int cancelOrder;
    private TextView mTvNumber4;
    private LinearLayout mLlQuxiao;
    private LinearLayout mLlQuxiaodingdan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trust_rank);
        BaseApplication.instance.addActivity(this);

        // initView must run before initData, because the Appraise callback writes into the views
        // that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("诚信指数");


        mTvChengxinzhishu = findViewById(R.id.tv_chengxinzhishu);
        mTvFenshu1 = findViewById(R.id.tv_fenshu1);
        mTvName2 = findViewById(R.id.tv_name2);
        mTvFenshu2 = findViewById(R.id.tv_fenshu2);
        mTvNumber1 = findViewById(R.id.tv_number1);
        mLlJiaoyipingjia = findViewById(R.id.ll_jiaoyipingjia);
        mLlJiaoyipingjia.setOnClickListener(this);
        mTvNumber2 = findViewById(R.id.tv_number2);
        mLlPingtaijieru = findViewById(R.id.ll_pingtaijieru);
        mLlPingtaijieru.setOnClickListener(this);
        mTvNumber3 = findViewById(R.id.tv_number3);
        mLlTuihuo = findViewById(R.id.ll_tuihuo);
        mLlTuihuo.setOnClickListener(this);
        mCaigou = findViewById(R.id.caigou);
        mTvFenshu3 = findViewById(R.id.tv_fenshu3);
        mTvFenshu4 = findViewById(R.id.tv_fenshu4);
        mTvFenshu5 = findViewById(R.id.tv_fenshu5);
        mGonghuo = findViewById(R.id.gonghuo);
        mTvNumber4 = findViewById(R.id.tv_number4);
        mLlQuxiao = findViewById(R.id.ll_quxiao);
        // When i_usertype is 1, the caigou panel is shown and both gonghuo and the mLlQuxiao row
        // are hidden. Any other value shows the reverse.
        if (BaseApplication.i_usertype == 1) {
            mCaigou.setVisibility(View.VISIBLE);
            mGonghuo.setVisibility(View.GONE);
            mLlQuxiao.setVisibility(View.GONE);
        } else {
            mCaigou.setVisibility(View.GONE);
            mGonghuo.setVisibility(View.VISIBLE);
            mLlQuxiao.setVisibility(View.VISIBLE);
        }
        mLlQuxiaodingdan = findViewById(R.id.ll_quxiaodingdan);
        mLlQuxiaodingdan.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();

        Appraise();
    }

    private void Appraise() {
        Map<String, String> map = new ArrayMap<>();
        map.put("i_ui_identifier", BaseApplication.i_ui_identifier + "");
        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "Appraise", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean resultCode, String code, int totalCount, String message, String RowData, String jarray) {
                if (resultCode) {
                    // Strips every square bracket so a one-element array such as [{"appraise":90}]
                    // becomes {"appraise":90} and can be read with parseObject. Each read below
                    // parses this same text again.
                    RowData = RowData.replace("[", "").replace("]", "");

                    String supplierAppraise = JSON.parseObject(RowData).getString("supplierAppraise");
                    String logisticAppraise = JSON.parseObject(RowData).getString("logisticAppraise");
                    String SupplierGoods = JSON.parseObject(RowData).getString("SupplierGoods");
                    String SupplierService = JSON.parseObject(RowData).getString("SupplierService");
                    String JjisticGoods = JSON.parseObject(RowData).getString("logisticAppraise");

                    mTvFenshu1.setText(supplierAppraise);
                    mTvFenshu2.setText(logisticAppraise);
                    mTvFenshu3.setText(SupplierGoods);
                    mTvFenshu4.setText(SupplierService);
                    mTvFenshu5.setText(JjisticGoods);

                    String appraise = JSON.parseObject(RowData).getString("appraise");
                    // The appraise value is joined into the heading, so 90 gives 诚信指数90分. A
                    // missing key gives the text null inside it.
                    mTvChengxinzhishu.setText("诚信指数" + appraise + "分");

                    // fastjson's getIntValue yields 0 for an absent key, which leaves the matching
                    // row untappable.
                    tradeAppraise = JSON.parseObject(RowData).getIntValue("tradeAppraise");
                    WebIntervene = JSON.parseObject(RowData).getIntValue("WebIntervene");
                    AbnormalMode = JSON.parseObject(RowData).getIntValue("AbnormalMode");
                    cancelOrder = JSON.parseObject(RowData).getIntValue("cancelOrder");
                    mTvNumber1.setText(tradeAppraise + "");
                    mTvNumber2.setText(WebIntervene + "");
                    mTvNumber3.setText(AbnormalMode + "");
                    mTvNumber4.setText(cancelOrder + "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_jiaoyipingjia:
                // A zero count means there is nothing to list, so the tap is ignored. A positive
                // count is passed on as "num".
                if (tradeAppraise > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("num", tradeAppraise);
                    openActivity(TradingEvaluationActivity.class, bundle);
                }
                break;
            case R.id.ll_pingtaijieru:
                if (WebIntervene > 0) {
                    Open(3, WebIntervene);
                }
                break;
            case R.id.ll_tuihuo:
                if (AbnormalMode > 0) {
                    Open(4, AbnormalMode);
                }
                break;
            case R.id.ll_quxiaodingdan:
                if (cancelOrder > 0) {
                    Open(2, cancelOrder);
                }
                break;
        }
    }

    /**
     * Shared launcher for the rows that open PingtaijieruActivity. leftmenu is the fixed code
     * chosen in onClick (3, 4 or 2), and num is that row's count.
     */
    private void Open(int leftmenu, int num) {
        Bundle bundle = new Bundle();
        bundle.putInt("leftmenu", leftmenu);
        bundle.putInt("num", num);
        openActivity(PingtaijieruActivity.class, bundle);
    }
}
