/*
 * Shows a form for binding an electronic account to an enterprise and posts it to the server.
 * initView wires up the views and makes the two check boxes act as one yes/no choice, with "yes"
 * preselected. It also hooks the submit button to submit(). submit() reads the four text fields
 * and the choice, adds the logged-in user's phone, id and token from BaseApplication, and closes
 * the screen only when the server reports success.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.Map;

public class PiaoFuTongBindAccountActivity extends BaseActivity {
    private EditText tv_code;//社会信用代码
    private EditText tv_company_name;//名称
    private EditText tv_elect_account;//账户
    private EditText tv_elect_account_number;//账户名称
    private CheckBox cb_yes;
    private CheckBox cb_no;
    private TextView submit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.instance.addActivity(this);
        setContentView(R.layout.activity_piao_fu_tong_bind_account);
        initView();

    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("绑定账户");

        tv_code = (EditText) findViewById(R.id.et_code);
        tv_company_name = (EditText) findViewById(R.id.et_companyname);
        tv_elect_account = (EditText) findViewById(R.id.et_account);
        tv_elect_account_number = (EditText) findViewById(R.id.et_account_name);
        submit = (TextView) findViewById(R.id.tv_submit);
        cb_yes=(CheckBox) findViewById(R.id.cb_yes);
        cb_no= (CheckBox) findViewById(R.id.cb_fou);
        // "Yes" starts selected, so a submit without touching the boxes sends "1" for i_is_zx.
        cb_yes.setChecked(true);
        cb_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The click listener runs after the box has already toggled, so isChecked() gives
              // the new state. Clicking the checked "yes" box unchecks it, and the else branch
              // then checks "no", so exactly one of the pair stays checked after every click.
              if (cb_yes.isChecked()){
                  cb_yes.setChecked(true);
                  cb_no.setChecked(false);

              }else {
                  cb_yes.setChecked(false);
                  cb_no.setChecked(true);

              }
            }
        });
        cb_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the "yes" handler: unchecking "no" by clicking it hands the selection
                // back to "yes".
                if (cb_no.isChecked()){
                    cb_no.setChecked(true);
                    cb_yes.setChecked(false);

                }else {
                    cb_no.setChecked(false);
                    cb_yes.setChecked(true);

                }
            }
        });



        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //服务器接口绑定
                submit();
            }
        });


    }

    //提交
    private void submit() {

        // Every value is sent as a string; numeric ids become text by concatenation.
        Map params = new ArrayMap();
        params.put("i_ei_identifier", "0");                      //企业唯一标识
        params.put("phone", BaseApplication.phone);                                     //手机号

        params.put("userid", BaseApplication.i_ui_identifier + "");           //用户唯一标识
        params.put("token",BaseApplication.token);
        params.put("acctNo", tv_elect_account.getText().toString()+"");                              //帐号
        params.put("acctSvcr", tv_elect_account_number.getText().toString()+"");                 //帐号名称
        params.put("bndOprtTp", "BD01");                                 //BD01-绑定
        params.put("entrprsNm", tv_company_name.getText().toString() + "");          //企业名称
        params.put("sclCrdtCd", tv_code.getText().toString()+"");                    //信用代码
        // Only the "yes" box is read: checked sends "1", otherwise "-1". Since one box is always
        // checked after the listeners run, "-1" means "no" was chosen.
        params.put("i_is_zx",   cb_yes.isChecked()?"1":"-1");

        // Same user id as the "userid" entry, sent again under a second key.
        params.put("i_ui_identifier", BaseApplication.i_ui_identifier+"");


        Xutils.getInstance().postToken(this, BaseConstants.JavaCommonURL + "/PftFinance/electronic_bill_save", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String id, String time) {
                // Both branches show the server's result text. Only on success is the screen
                // finished, so on failure the entered values stay for correction and resubmission.
                if (isSuccess) {
                    CustomToast.showToast(result);
                    finish();
                } else {
                    CustomToast.showToast(result);
                }

            }
        });

    }


}
