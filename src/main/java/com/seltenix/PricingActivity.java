/*
 * Lets the user price a stock item taken from the "TradingCenter" intent extra and submits that
 * price to the server. It shows the item's warehouse, product name, physics value and chemistry
 * value. Delivery method and validity period are picked in SelectOneStringActivity and written
 * back into their labels by onActivityResult. A watcher limits the explanation to 150 characters.
 * The submit handler checks the three required inputs, builds the form map and posts it with the
 * user token. On success it broadcasts "refresh" over EventBus and closes the screen.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.TradingCenter;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PricingActivity extends BaseActivity {

    private TextView mTvDingjia;
    private TextView mTvWarehouse;
    private TextView mTvProductName;

    private TextView mTvPhysicsValue;
    private TextView mTvChemistryValue;
    private TextView mTvPeisongfangshi;
    private EditText mEtDanjia;
    private TextView mTvTime;
    private EditText mEtExplain;
    private TextView mTvShengyu;


    /**
     * Item being priced, read from the intent in initView; the submit method takes its
     * i_gs_identifier from here.
     */
    private TradingCenter tradingCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricing);
        BaseApplication.instance.addActivity(this);
        initView();
    }


    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("定价");

        // The labels below are filled only when this extra is present.
        tradingCenter = (TradingCenter) getIntent().getSerializableExtra("TradingCenter");

        mTvDingjia = findViewById(R.id.tv_dingjia);
        mTvWarehouse = findViewById(R.id.tv_warehouse);
        mTvProductName = findViewById(R.id.tv_product_name);

        mTvPhysicsValue = findViewById(R.id.tv_physics_value);
        mTvChemistryValue = findViewById(R.id.tv_chemistry_value);
        mTvPeisongfangshi = findViewById(R.id.tv_peisongfangshi);
        mEtDanjia = findViewById(R.id.et_danjia);
        mTvTime = findViewById(R.id.tv_time);
        mEtExplain = findViewById(R.id.et_explain);
        mTvShengyu = findViewById(R.id.tv_shengyu);

        if (tradingCenter != null) {
            mTvWarehouse.setText(tradingCenter.getNvc_logisticer_name());
            mTvProductName.setText(tradingCenter.getNvc_goods_name());

            mTvPhysicsValue.setText(tradingCenter.getNvc_physics_value_id());
            // The chemistry value arrives as HTML markup, so Html.fromHtml turns its tags into
            // styled text instead of showing them literally.
            mTvChemistryValue.setText(Html.fromHtml(tradingCenter.getNvc_chemistry_value_id()));
        }

        // Keeps the explanation at most 150 characters and updates the remaining-count label after
        // every edit.
        mEtExplain.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int editStart;//光标开始位置
            private int editEnd;//光标结束位置

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEtExplain.getSelectionStart();
                editEnd = mEtExplain.getSelectionEnd();
                // The count is 150 minus the length of the sequence kept in beforeTextChanged, so
                // at 151 characters the label reads "剩余-1个字符".
                mTvShengyu.setText("剩余" + (150 - temp.length()) + "个字符");
                if (temp.length() > 150) {
                    CustomToast.showToast("你输入的字数已经超过了限制");
                    // Removes the single character just before the cursor, e.g. cursor at 151
                    // deletes the range 150 to 151, leaving 150 characters.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    // Putting the trimmed text back resets the cursor, so the saved start position
                    // is restored after it.
                    mEtExplain.setText(s);
                    mEtExplain.setSelection(tempSelection);
                }
            }
        });

        mTvDingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodsStock_pricing_submit();
            }
        });

        // Request code 1 marks the delivery-method picker; onActivityResult uses that code to
        // route the chosen "name" back to this label.
        mTvPeisongfangshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("包到");
                strings.add("自提");
                startActivityForResult(new Intent(PricingActivity.this, SelectOneStringActivity.class).putStringArrayListExtra("strings", strings), 1);
            }
        });

        // Request code 2 marks the validity picker. Every option ends in "天" so that submit can
        // strip it to a bare day count.
        mTvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> strings = new ArrayList<>();
                strings.add("1天");
                strings.add("7天");
                strings.add("15天");
                strings.add("30天");
                strings.add("60天");
                strings.add("90天");
                strings.add("180天");
                startActivityForResult(new Intent(PricingActivity.this, SelectOneStringActivity.class).putStringArrayListExtra("strings", strings), 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the label unchanged because the text is set only on RESULT_OK.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mTvPeisongfangshi.setText(data.getStringExtra("name"));
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                mTvTime.setText(data.getStringExtra("name"));
            }
        }
    }


    /**
     * Returns at the first empty required field with a toast, in the order delivery method, unit
     * price, validity, so nothing is posted until all three are filled.
     */
    private void goodsStock_pricing_submit() {
        if (TextUtils.isEmpty(mTvPeisongfangshi.getText().toString())) {
            CustomToast.showToast("请选择配送方式");
            return;
        }
        if (TextUtils.isEmpty(mEtDanjia.getText().toString().trim())) {
            CustomToast.showToast("请输入单价");
            return;
        }
        if (TextUtils.isEmpty(mTvTime.getText().toString())) {
            CustomToast.showToast("请选择有效时间");
            return;
        }

        Map<String, String> map = new ArrayMap<>();
        map.put("i_gs_identifier", "" + tradingCenter.getI_gs_identifier());
        // Maps the label to the server's distribution id: "包到" sends "2", and any other text, in
        // practice "自提", sends "1".
        if ("包到".equals(mTvPeisongfangshi.getText().toString())) {
            map.put("i_distribution_id", "2");
            //2.包到 1.自提
        } else {
            map.put("i_distribution_id", "1");
        }
        map.put("d_price", mEtDanjia.getText().toString().trim());
        // Sends only the number of days, e.g. "30天" becomes "30".
        map.put("i_valid_date", mTvTime.getText().toString().trim().replace("天", ""));
        map.put("nvc_explanation", mEtExplain.getText().toString().trim());

        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "goodsStock_pricing_submit",
                map, new Xutils.XCallBack() {
                    @Override
                    public void onResponse(boolean success, String msg, int code, String tag, String data, String token) {
                        CustomToast.showToast(msg);
                        // "refresh" tells other EventBus subscribers to reload; the screen closes
                        // only on success, so a failed post keeps the entered values.
                        if (success) {
                            EventBus.getDefault().post("refresh");
                            finish();
                        }
                    }
                });
    }

}
