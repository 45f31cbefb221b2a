/*
 * Screen for adding an unloading address, where type "1" is sent to the server. The user enters a
 * contact person, a phone number and a detail address, and picks a region in
 * SelectAddressActivity. onActivityResult stores the picked region ids and names in fields, and
 * submmitAction reads them when building the request for the InquireAddressSave endpoint. If the
 * save succeeds, the detail address and region names go back to the caller through setResult, and
 * the screen closes.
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

public class WuLiuAddXieHuoAddressActivity extends BaseActivity {

    private EditText contactPersonEd, contactPhoneEd;
    private TextView txtTitle, nvc_address;
    private LinearLayout nvc_ll_address;
    private EditText nvc_detail_address;
    private TextView submit;

    /**
     * These stay null until the picker returns RESULT_OK. The ids are sent to the server, and the
     * names are handed back to the caller.
     */
    private String shengId,shiId,quId,sheng,shi,qu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wu_liu_add_xie_huo_address);
        initView();
    }

    @Override
    protected void initView() {
        txtTitle = (TextView) findViewById(R.id.tv_title);
        txtTitle.setText("添加卸货地址");
        contactPersonEd = (EditText) findViewById(R.id.et_companyname);
        contactPhoneEd = (EditText) findViewById(R.id.et_companyphone);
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
                // Request code 1 must match the check in onActivityResult, or the picked region is
                // ignored.
                startActivityForResult(new Intent(WuLiuAddXieHuoAddressActivity.this, SelectAddressActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the earlier selection and label as
        // they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
                shengId = data.getStringExtra("shengId");
                shiId = data.getStringExtra("shiId");
                quId = data.getStringExtra("quId");
                sheng = data.getStringExtra("sheng");
                shi = data.getStringExtra("shi");
                qu = data.getStringExtra("qu");
                // The label shows the three names joined with no separator.
                nvc_address.setText(data.getStringExtra("sheng") + data.getStringExtra("shi") + data.getStringExtra("qu"));
        }
    }

    private void submmitAction() {
        Map<String, String> parametromap = new ArrayMap<>();
        // The three region ids are sent only when shengId is non-empty. Without a pick, the
        // request still goes out with no region keys, because this screen does not block
        // submission.
        if(!TextUtils.isEmpty(shengId)) {
            parametromap.put("nvc_province_id", shengId);
            parametromap.put("nvc_city_id", shiId);
            parametromap.put("nvc_area_id", quId);
        }

        // Appending "" turns the user identifier into the string form the map needs.
        parametromap.put("i_user_id", BaseApplication.i_ui_identifier+"");
        parametromap.put("nvc_address", nvc_detail_address.getText().toString());
        parametromap.put("type", "1");//类型1卸货地址2装货地址
        parametromap.put("token", BaseApplication.token);
        // Phone and contact person are trimmed, but the detail address at nvc_address is sent
        // untrimmed.
        parametromap.put("nvc_tel", contactPhoneEd.getText().toString().trim());
        parametromap.put("phone", BaseApplication.phone);
        parametromap.put("nvc_person", contactPersonEd.getText().toString().trim());
        Xutils.getInstance().postToken(WuLiuAddXieHuoAddressActivity.this, BaseConstants.Manage_userURL + "InquireAddressSave", parametromap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isScuess, String result, int statuCode, String ext, String token, String jsonString) {
                        // A success shows the server's message, then builds a result intent and
                        // closes this screen. A failure only shows the message, so the entered
                        // values stay for another try.
                        if (isScuess) {
                            CustomToast.showToast(result);
                            Intent intent = null;
                            // The caller's "name" extra decides which activity class the result
                            // intent names. The intent is passed to setResult and is never
                            // started.
                            if (getIntent().getStringExtra("name").equals("HomeWuLiuActivity")) {
                                 intent = new Intent(WuLiuAddXieHuoAddressActivity.this, HomeWuLiuActivity.class);
                            }
                            if (getIntent().getStringExtra("name").equals("HuoYuanInfoWebActivity")) {
                                intent = new Intent(WuLiuAddXieHuoAddressActivity.this, HuoYuanInfoWebActivity.class);
                            }
                            if (getIntent().getStringExtra("name").equals("YunDanGuanLiWebActivity")) {
                                intent = new Intent(WuLiuAddXieHuoAddressActivity.this, YunDanGuanLiWebActivity.class);
                            }
                            // Only region names and the detail address are returned, not the
                            // region ids.
                            intent.putExtra("nvc_address", nvc_detail_address.getText().toString());
                            intent.putExtra("sheng", sheng);
                            intent.putExtra("shi", shi);
                            intent.putExtra("qu", qu);
                            // setResult has to come before finish so the caller gets RESULT_OK and
                            // these extras in its onActivityResult.
                            setResult(RESULT_OK,intent);
                            finish();
                        } else {
                            CustomToast.showToast(result);
                        }
            }
        });
    }
}
