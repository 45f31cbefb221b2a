/*
 * Screen for entering a new vehicle. The save button in the title bar validates the form and posts
 * the fields to the order service's AddCar endpoint. On success it returns the main vehicle
 * details to the calling screen as the activity result and closes. Views are bound in initView, so
 * onCreate must set the layout before calling it.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.Map;

public class AddCarActivity extends BaseActivity {

    private EditText mEtChepaihao;
    private EditText mEtGongsi;
    private EditText mEtZaizhong;
    private EditText mEtChechang;
    private EditText mEtChezhu;
    private EditText mEtXingshizheng;
    private EditText mEtLianxifangshi;
    private EditText mEtBeizhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);

        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        // The title and save views used below are inherited from BaseActivity, so the base setup
        // runs first.
        super.initView();
        tv_title.setText("添加车辆信息");
        tv_share.setText("保存");
        tv_share.setVisibility(View.VISIBLE);

        mEtChepaihao = (EditText) findViewById(R.id.et_chepaihao);
        mEtGongsi = (EditText) findViewById(R.id.et_gongsi);
        mEtZaizhong = (EditText) findViewById(R.id.et_zaizhong);
        mEtChechang = (EditText) findViewById(R.id.et_chechang);
        mEtChezhu = (EditText) findViewById(R.id.et_chezhu);
        mEtXingshizheng = (EditText) findViewById(R.id.et_xingshizheng);
        mEtLianxifangshi = (EditText) findViewById(R.id.et_lianxifangshi);
        mEtBeizhu = (EditText) findViewById(R.id.et_beizhu);


        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCar();
            }
        });
    }

    private void AddCar() {
        // Required fields are checked in form order, and only the first empty one is reported.
        // Because the text is trimmed, input made only of spaces counts as empty. Company and
        // remarks are not checked and may be sent as empty strings.
        if (TextUtils.isEmpty(mEtChepaihao.getText().toString().trim())) {
            CustomToast.showToast("请输入车牌号");
            return;
        }

        if (TextUtils.isEmpty(mEtZaizhong.getText().toString().trim())) {
            CustomToast.showToast("请输入载重量");
            return;
        }

        if (TextUtils.isEmpty(mEtChechang.getText().toString().trim())) {
            CustomToast.showToast("请输入车长");
            return;
        }

        if (TextUtils.isEmpty(mEtChezhu.getText().toString().trim())) {
            CustomToast.showToast("请输入车主");
            return;
        }

        if (TextUtils.isEmpty(mEtXingshizheng.getText().toString().trim())) {
            CustomToast.showToast("请输入行驶证");
            return;
        }

        if (TextUtils.isEmpty(mEtLianxifangshi.getText().toString().trim())) {
            CustomToast.showToast("请输入联系方式");
            return;
        }


        // Keys are the server's field names, and the values are trimmed the same way as in the
        // checks above.
        Map<String, String> params = new ArrayMap<>();
        params.put("vehiclenumber", mEtChepaihao.getText().toString().trim());
        params.put("vehiclecompany", mEtGongsi.getText().toString().trim());
        params.put("vehicleload", mEtZaizhong.getText().toString().trim());
        params.put("vehiclelength", mEtChechang.getText().toString().trim());
        params.put("vehicleowner", mEtChezhu.getText().toString().trim());
        params.put("vehicledrivinglicence", mEtXingshizheng.getText().toString().trim());
        params.put("vehiclemobile", mEtLianxifangshi.getText().toString().trim());
        params.put("vehicleremarks", mEtBeizhu.getText().toString().trim());


        // The reply is handled later in onResponse. error_msg is shown as a toast for both success
        // and failure.
        Xutils.getInstance().postToken(this, BaseConstants.OrderURL + "AddCar", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isok, String error_msg, int error_code, String info, String data, String msg) {
                CustomToast.showToast(error_msg);
                if (isok) {
                    // The returned extras are read from the fields again at reply time, so they
                    // hold whatever the form contains when the server answers. For example, a
                    // plate typed as " A123 " comes back as "A123".
                    Intent intent = new Intent();
                    intent.putExtra("chepai", mEtChepaihao.getText().toString().trim());
                    intent.putExtra("gongsi", mEtGongsi.getText().toString().trim());
                    intent.putExtra("chezhu", mEtChezhu.getText().toString().trim());
                    intent.putExtra("dianhua", mEtLianxifangshi.getText().toString().trim());
                    // RESULT_OK tells the starting activity the car was saved. On failure the
                    // screen stays open, so the user can correct the form and retry.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
