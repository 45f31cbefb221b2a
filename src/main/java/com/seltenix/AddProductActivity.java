/*
 * Edits the product name and class for a record, creating it when no positive id arrives with the
 * intent and loading it first otherwise. The class id is set either by the lookup reply or by the
 * product picker's result. The save button posts that id with the trimmed name. The screen closes
 * only after a successful reply, so a failed save keeps the user's input.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.goodsLongById;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.List;
import java.util.Map;

public class AddProductActivity extends BaseActivity {

    private TextView mTvSelectProduct;
    private EditText mTvProductName;

    /**
     * 0 when the intent carries no id, which selects create mode; a positive value is the record
     * being edited and is sent back as requirementId on save.
     */
    private int i_identifier;
    /**
     * Null means no product has been chosen yet; it is set by the lookup reply or the picker
     * result and checked before anything is posted.
     */
    private String i_smallClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        i_identifier = getIntent().getIntExtra("i_identifier", 0);
        tv_title.setText("添加产品");
        tv_share.setText("保存");
        tv_share.setVisibility(View.VISIBLE);
        mTvSelectProduct = (TextView) findViewById(R.id.tv_select_product);
        mTvProductName = (EditText) findViewById(R.id.tv_product_name);

        mTvSelectProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddProductActivity.this, SelectProductActivity.class), 1);
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodLong_submit();
            }
        });

        // The int is turned into its decimal text before it is posted as the lookup id, so 7
        // becomes "7".
        if (i_identifier > 0) goodsLongById(i_identifier + "");
    }

    private void goodsLongById(String i_identifier) {
        Map<String, String> params = new ArrayMap<>();
        params.put("i_identifier", i_identifier);
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "goodsLongById", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String respCode, String data, String dateTime) {
                if (isSuccess) {
                    List<goodsLongById> list = JSON.parseArray(data, goodsLongById.class);
                    // Only the first element of the parsed list is used; its class id is joined
                    // with an empty string to give the text form that the submit call posts.
                    i_smallClass = list.get(0).getI_smallClass()+"";
                    mTvProductName.setText(list.get(0).getNvc_goodsName());
                }
            }
        });
    }

    private void goodLong_submit() {
        if (i_smallClass == null) {
            CustomToast.showToast("请选择产品");
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        if (i_identifier > 0) {
            params.put("requirementId", i_identifier+"");
        } else {
            params.put("requirementId", "");
        }
        // Both upper class levels are always posted as "0"; only the small class carries the
        // chosen product.
        params.put("bigClass", "0");
        params.put("midelClass", "0");
        params.put("smallClass", i_smallClass);
        params.put("goodsName", mTvProductName.getText().toString().trim());
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "goodLong_submit", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String respCode, String data, String dateTime) {
                if (isSuccess) finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==RESULT_OK){
            mTvProductName.setText(data.getStringExtra("name"));
            // Overwrites whatever the lookup loaded, so a product picked after the screen opens in
            // edit mode replaces the original class and name.
            i_smallClass = data.getStringExtra("id");
        }
    }
}
