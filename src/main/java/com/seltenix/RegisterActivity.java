/*
 * Runs the registration screen: the user fills in account, company and contact fields, asks for a
 * phone code, then submits everything in one request. A successful code request stores the
 * server's session key and starts a 60-second countdown on the get-code button. Register_submit
 * later sends that key along with the form. The activity's onDestroy and SendMobileCode share the
 * single TimeCount field, so at most one countdown drives the button. Each click on the two text
 * buttons reaches onClick through the listener set in initView.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.Map;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    private EditText mEtUsername;
    private EditText mEtPassword;
    private CheckBox mCbSee;
    private EditText mEtPassword2;
    private CheckBox mCbSee2;
    private EditText mEtCompanyname;
    private EditText mEtRealname;
    private EditText mEtMobile;
    private EditText mEtCaptcha;
    private TextView mTvGetCaptcha;
    private RadioButton mRbGonghuo;
    private RadioButton mRbCaigou;
    private TextView mTvRegister;
    /**
     * Set from the SendMobileCode response and sent with the registration form; stays null until a
     * code request succeeds on this screen instance.
     */
    private String session_key;//发送手机验证码时返回的session_key

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onTick and onFinish callbacks do not update views of a
        // destroyed activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mCbSee = (CheckBox) findViewById(R.id.cb_see);
        mEtPassword2 = (EditText) findViewById(R.id.et_password2);
        mCbSee2 = (CheckBox) findViewById(R.id.cb_see2);
        mEtCompanyname = (EditText) findViewById(R.id.et_companyname);
        mEtRealname = (EditText) findViewById(R.id.et_realname);
        mEtMobile = (EditText) findViewById(R.id.et_mobile);
        mEtCaptcha = (EditText) findViewById(R.id.et_captcha);
        mTvGetCaptcha = (TextView) findViewById(R.id.tv_get_captcha);
        // Both action buttons use this activity as their listener, so their clicks are dispatched
        // by id in onClick.
        mTvGetCaptcha.setOnClickListener(this);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvRegister.setOnClickListener(this);
        mRbGonghuo = (RadioButton) findViewById(R.id.rb_gonghuo);
        mRbCaigou = (RadioButton) findViewById(R.id.rb_caigou);
        // Starting selection: unless mRbCaigou is checked at submit time, the form sends
        // i_usertype "2".
        mRbGonghuo.setChecked(true);

        // Checked shows the password in plain text, unchecked masks it again; the setSelection
        // call keeps the cursor at the end of the text after the display mode is swapped.
        mCbSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());
                } else {
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());
                }
            }
        });
        // Same toggle for the confirm field, independent of the first one, so each field can be
        // shown or masked on its own.
        mCbSee2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEtPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEtPassword2.setSelection(mEtPassword2.getText().toString().length());
                } else {
                    mEtPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPassword2.setSelection(mEtPassword2.getText().toString().length());
                }
            }
        });

    }

    @Override
    protected void initData() {
        super.initData();
    }

    //获取验证码
    private void SendMobileCode() {
        // Only the trimmed length is checked: 11 characters go on to the request, while 10 or 12
        // show a toast and send nothing.
        if (mEtMobile.getText().toString().trim().length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new ArrayMap<>();
        params.put("number", mEtMobile.getText().toString().trim());
        // Posts the number to BaseConstants.UserURL plus the method name; the callback gets a
        // success flag and the payload text in object.
        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "SendMobileCode", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String say, String object, String total) {
                if (isSuccess) {
                    // Removing the brackets turns a one-element array such as
                    // [{"Session_key":"…"}] into a single object that parseObject can read.
                    String str = object.replace("[", "").replace("]", "");
                    JSONObject jsonObject=JSON.parseObject(str);
                    session_key=jsonObject.getString("Session_key");
                    // Any running countdown is cancelled before a new one replaces it, so two
                    // timers never write to the button at once.
                    if (time != null) {
                        time.cancel();
                    }
                    // 60 000 ms total with a tick every 1 000 ms; it starts only after a
                    // successful response, so a failed request leaves the button clickable.
                    time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    time.start();
                }
            }
        });

    }

    //注册
    private void Register_submit() {
        // Checks run in form order; the first empty field shows its own toast and returns, so no
        // request is sent until every field has text.
        if (TextUtils.isEmpty(mEtUsername.getText().toString().trim())) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEtPassword2.getText().toString().trim())) {
            Toast.makeText(this, "请确认密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEtCompanyname.getText().toString().trim())) {
            Toast.makeText(this, "请输入公司中文名称", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEtRealname.getText().toString().trim())) {
            Toast.makeText(this, "请输入真实姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEtMobile.getText().toString().trim())) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // Same 11-character rule as SendMobileCode, applied again because the number may have been
        // edited after the code was sent.
        if (mEtMobile.getText().toString().trim().length() != 11) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mEtCaptcha.getText().toString().trim())) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();

            return;
        }
        Map<String, String> params = new ArrayMap<>();
        // mRbCaigou checked sends "1"; any other state, including the default, sends "2".
        if (mRbCaigou.isChecked()) {
            params.put("i_usertype", "1");
        } else {
            params.put("i_usertype", "2");
        }
        params.put("nvc_company_name", mEtCompanyname.getText().toString().trim());
        params.put("nvc_user_name", mEtUsername.getText().toString().trim());
        params.put("mobile_number", mEtMobile.getText().toString().trim());
        params.put("nvc_true_name", mEtRealname.getText().toString().trim());
        params.put("mobile_code", mEtCaptcha.getText().toString().trim());
        // Ties the typed code to the earlier SendMobileCode request; it is null if no code was
        // fetched on this screen.
        params.put("session_key", session_key);
        // Both password entries are sent trimmed and are not compared with each other here.
        params.put("nvc_password", mEtPassword.getText().toString().trim());
        params.put("nvc_passwordnew", mEtPassword2.getText().toString().trim());
        // Every request from this screen sends the fixed value "3".
        params.put("i_registration_type", "3");
        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "Register_submit", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String say, String object, String total) {
                // The server's message text is shown whatever the outcome; only success closes the
                // screen and returns to the previous one.
                CustomToast.showToast(result);
                if (isSuccess) {
                    finish();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // After the base class has handled the click, only the get-code and register ids trigger
        // work here.
        switch (v.getId()) {
            case R.id.tv_get_captcha:
                SendMobileCode();
                break;
            case R.id.tv_register:
                Register_submit();
                break;
        }
    }

    /**
     * Countdown shared by SendMobileCode and onDestroy; null until the first successful code
     * request.
     */
    private TimeCount time;

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // Puts back the original label, makes the button clickable again and restores the red
            // color.
            mTvGetCaptcha.setText("获取验证码");
            mTvGetCaptcha.setClickable(true);
            mTvGetCaptcha.setTextColor(getResources().getColor(R.color.colorRed));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the button disabled and shows whole seconds left; e.g. 59 400 ms
            // left gives 59 400 / 1000 = 59, shown as "59秒后重试".
            mTvGetCaptcha.setClickable(false);
            mTvGetCaptcha.setText(millisUntilFinished / 1000 + "秒后重试");
            mTvGetCaptcha.setTextColor(getResources().getColor(R.color.colorLight));
        }
    }

}
