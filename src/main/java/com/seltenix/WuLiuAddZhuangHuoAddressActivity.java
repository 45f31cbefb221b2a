/*
 * Screen for adding a loading address, where type "2" is sent to the server. It has no contact
 * fields. The user picks a region in SelectAddressActivity and types a detail address.
 * onActivityResult stores the picked ids and names, and submmitAction requires a region before it
 * posts to InquireAddressSave. If the save succeeds, the detail address and region names go back
 * to the caller through setResult, and the screen closes.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.Map;

public class WuLiuAddZhuangHuoAddressActivity extends BaseActivity {

    private TextView txttitle,nvc_address;
    private LinearLayout nvc_ll_address;
    private EditText nvc_detail_address;
    private TextView submit;

    /**
     * These are filled only by a RESULT_OK reply to request code 1. The ids go into the request,
     * and the names go back to the caller.
     */
    private String shengId,shiId,quId,sheng,shi,qu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wu_liu_add_zhuang_huo_address);
        initView();
    }

    @Override
    protected void initView() {
        txttitle = (TextView) findViewById(R.id.tv_title);
        txttitle.setText("添加装货地址");
        nvc_address = (TextView) findViewById(R.id.tv_dizhi);
        nvc_detail_address = (EditText) findViewById(R.id.et_details_address);
        nvc_ll_address = (LinearLayout) findViewById(R.id.ll_address);
        submit = (TextView) findViewById(R.id.tv_logout);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submmitAction();
            }
        });

        nvc_ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 pairs with the check in onActivityResult.
                startActivityForResult(new Intent(WuLiuAddZhuangHuoAddressActivity.this, SelectAddressActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled pick keeps the previous region and label.
        if (requestCode == 1 && resultCode == RESULT_OK) {
                shengId = data.getStringExtra("shengId");
                shiId = data.getStringExtra("shiId");
                quId = data.getStringExtra("quId");
                sheng = data.getStringExtra("sheng");
                shi = data.getStringExtra("shi");
                qu = data.getStringExtra("qu");
                // The label is the three names joined with no separator.
                nvc_address.setText(data.getStringExtra("sheng") + data.getStringExtra("shi") + data.getStringExtra("qu"));
        }
    }

    private void submmitAction() {
        Map<String, String> parametromap = new ArrayMap<>();
        // A region is required here. With no shengId, a toast is shown and the method returns
        // before any request is built or sent.
        if(!TextUtils.isEmpty(shengId)) {
            parametromap.put("nvc_province_id", shengId);
            parametromap.put("nvc_city_id", shiId);
            parametromap.put("nvc_area_id", quId);
        }else{
            CustomToast.showToast("请选择省市区");
            return;
        }
        // Appending "" turns the user identifier into a string.
        parametromap.put("i_user_id", BaseApplication.i_ui_identifier+"");
        parametromap.put("nvc_address", nvc_detail_address.getText().toString());
        parametromap.put("type", "2");//类型1卸货地址2装货地址
        parametromap.put("token", BaseApplication.token);
        // Contact phone and person are sent as empty strings because this screen has no fields for
        // them, but the keys are still present.
        parametromap.put("nvc_tel", "");
        parametromap.put("nvc_person", "");
        parametromap.put("phone", BaseApplication.phone);
        Xutils.getInstance().postToken(WuLiuAddZhuangHuoAddressActivity.this, BaseConstants.Manage_userURL + "InquireAddressSave", parametromap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int statuCode, String ext, String token, String jsonString) {
                // A success shows the server's message and returns a result intent. A failure only
                // shows the message and keeps the screen open.
                if (isSuccess) {
                    CustomToast.showToast(msg);
                    Intent intent = null;
                    // The caller's "name" extra picks the class that the result intent names. The
                    // intent is passed to setResult and is never started.
                    if (getIntent().getStringExtra("name").equals("HomeWuLiuActivity")) {
                        //到首页-物流
                        intent = new Intent(WuLiuAddZhuangHuoAddressActivity.this, HomeWuLiuActivity.class);

                    }
                    if (getIntent().getStringExtra("name").equals("HuoYuanInfoWebActivity")) {
                        //到货源详情页
                        intent = new Intent(WuLiuAddZhuangHuoAddressActivity.this, HuoYuanInfoWebActivity.class);
                    }
                    if (getIntent().getStringExtra("name").equals("YunDanGuanLiWebActivity")) {
                        //到运单管理
                        intent = new Intent(WuLiuAddZhuangHuoAddressActivity.this, YunDanGuanLiWebActivity.class);
                    }
                            // Only the untrimmed detail address and the region names are returned,
                            // not the ids.
                            intent.putExtra("nvc_address", nvc_detail_address.getText().toString());
                            intent.putExtra("sheng", sheng);
                            intent.putExtra("shi", shi);
                            intent.putExtra("qu", qu);
                            // The result is set before finish so the caller receives it in
                            // onActivityResult.
                            setResult(RESULT_OK,intent);
                            finish();
                } else {
                    CustomToast.showToast(msg);
                }
            }
        });
    }
}
