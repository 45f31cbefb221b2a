/*
 * Loads one order by the "nvc_orderNmber" extra and fills a fixed set of text views with it.
 * initView reads the extra and hides the content container. initData then posts to orderDetails.
 * On success the callback parses a JSON object and writes each field through text(), which turns a
 * missing key into an empty string. A failed request or an empty body leaves every field unfilled.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.Xutils;

import java.util.Map;

/**
 * 订单详情：按 "nvc_orderNmber" 取订单，显示状态、货品、数量金额、双方公司和收货信息
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * 订单状态文字，下标即状态码（1待确认 2待发货 3待收货 4已到货 5交易成功）
     */
    private static final String[] ORDER_STATES = {"", "待确认", "待发货", "待收货", "已到货", "交易成功"};

    private LinearLayout mLlContent;
    private TextView mTvOrderNumber;
    private TextView mTvOrderState;
    private TextView mTvOrderTime;
    private TextView mTvGoodsName;
    private TextView mTvPhysicsValue;
    private TextView mTvChemistryValue;
    private TextView mTvPrice;
    private TextView mTvCount;
    private TextView mTvJine;
    private TextView mTvCompanyFrom;
    private TextView mTvCompanyTo;
    private TextView mTvWarehouse;
    private TextView mTvReceive;
    /**
     * Read once in initView; null when the intent has no such extra, and then sent as the
     * parameter value.
     */
    private String nvc_orderNmber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("订单详情");

        nvc_orderNmber = getIntent().getStringExtra("nvc_orderNmber");

        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        mTvOrderNumber = (TextView) findViewById(R.id.tv_order_number);
        mTvOrderState = (TextView) findViewById(R.id.tv_order_state);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mTvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        mTvPhysicsValue = (TextView) findViewById(R.id.tv_physics_value);
        mTvChemistryValue = (TextView) findViewById(R.id.tv_chemistry_value);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvJine = (TextView) findViewById(R.id.tv_jine);
        mTvCompanyFrom = (TextView) findViewById(R.id.tv_company_from);
        mTvCompanyTo = (TextView) findViewById(R.id.tv_company_to);
        mTvWarehouse = (TextView) findViewById(R.id.tv_warehouse);
        mTvReceive = (TextView) findViewById(R.id.tv_receive);
        // 取到订单后显示
        mLlContent.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        orderDetails();
    }

    /**
     * 订单详情
     */
    private void orderDetails() {
        Map<String, String> map = new ArrayMap<>();
        // The order number is the only request parameter.
        map.put("nvc_orderNmber", nvc_orderNmber);

        Xutils.getInstance().postToken(this, mLlContent, BaseConstants.OrderURL + "orderDetails", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    JSONObject order = JSON.parseObject(data);
                    // JSON.parseObject gives null for empty data; the method returns without
                    // touching any view.
                    if (order == null) {
                        return;
                    }
                    // getIntValue yields 0 when the key is missing or null.
                    int state = order.getIntValue("i_order_state");
                    mTvOrderNumber.setText("订单号：" + order.getString("nvc_orderNmber"));
                    // The bounds check sends 0, negative values and codes above 5 to an empty
                    // label. Code 3 picks ORDER_STATES[3], 待收货.
                    mTvOrderState.setText(state > 0 && state < ORDER_STATES.length ? ORDER_STATES[state] : "");
                    mTvOrderTime.setText("下单时间：" + text(order, "dt_add_time"));
                    mTvGoodsName.setText(text(order, "nvc_goods_name"));
                    mTvPhysicsValue.setText("物理指标：" + text(order, "nvc_physics_value"));
                    // 化学指标带上下标，和定价界面一样按Html显示
                    mTvChemistryValue.setText(Html.fromHtml("化学指标：" + text(order, "nvc_chemistry_value")));
                    mTvPrice.setText("单价：" + text(order, "d_price") + "元");
                    mTvCount.setText("数量：" + text(order, "d_buy_count"));
                    mTvJine.setText("金额：" + text(order, "d_tradeAmount") + "元");
                    mTvCompanyFrom.setText("采购方：" + text(order, "nvc_company_name_from"));
                    mTvCompanyTo.setText("供货方：" + text(order, "nvc_company_name_to"));
                    // The logistics name and the distribution id share one line, separated by two
                    // spaces.
                    mTvWarehouse.setText("仓库：" + text(order, "nvc_logisticer_name") + "  " + text(order, "nvc_distribution_id"));
                    // The receiver name and phone go on the first line, and the full address on a
                    // second line after the newline.
                    mTvReceive.setText("收货人：" + text(order, "nvc_receive_person") + "  " + text(order, "nvc_receive_tel")
                            + "\n" + text(order, "strFullAddress"));
                }
            }
        });
    }

    /**
     * Returns "" instead of null, because string concatenation would otherwise print the literal
     * word null in the labels.
     */
    private static String text(JSONObject order, String key) {
        String value = order.getString(key);
        return value == null ? "" : value;
    }
}
