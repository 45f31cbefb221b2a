/*
 * Logs the user in with username, MD5-hashed password, mobile number and SMS code, plus the
 * session key returned when the code was requested. SendMobileCode checks for an 11-character
 * number, posts it, keeps the returned Session_key and starts a 60-second TimeCount that locks the
 * code button. Login_submit sends that key, so session_key stays null unless a code request
 * succeeded earlier in this activity. On success it passes the response data to
 * BaseApplication.setInfo, stores the remember flag and field values in shared preferences,
 * returns RESULT_OK and finishes. initView restores those fields when the remember flag is set.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.Xutils;

import java.util.Map;

import org.xutils.common.util.MD5;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private TextView mTvLogin,mTvGetCaptcha,mTvRegister,mTvForgetPassword;
    private TextView mTvTitle;
    private EditText mEtUsername,mEtPassword,mEtMobile,mEtCaptcha;
    private ImageView mImgBack;
    private CheckBox mCbRemembPassword,mCbSee;
    /**
     * Stays null until a code request succeeds.
     */
    private String session_key;
    /**
     * The running countdown. It is replaced on each successful code request and cancelled in
     * onDestroy, so onTick does not touch the views after the activity is gone.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls see the newest intent rather than the one that first created
        // the activity.
        setIntent(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        mImgBack = (ImageView)findViewById(R.id.img_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mCbSee =(CheckBox)findViewById(R.id.cb_see);
        mEtMobile = (EditText)findViewById(R.id.et_mobile);
        mEtCaptcha = (EditText)findViewById(R.id.et_captcha);
        mTvGetCaptcha = (TextView)findViewById(R.id.tv_get_captcha);
        mTvGetCaptcha.setOnClickListener(LoginActivity.this);
        mCbRemembPassword = (CheckBox)findViewById(R.id.cb_rememb_password);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvRegister.setOnClickListener(LoginActivity.this);
        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        mTvForgetPassword.setOnClickListener(LoginActivity.this);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mTvLogin.setOnClickListener(LoginActivity.this);

        // 判断记住密码多选框的状态
        if (BaseApplication.sp.getBoolean("Rememb", false)) {
            // 设置默认是记录密码状态
            mEtUsername.setText(BaseApplication.sp.getString("UserName", ""));
            mEtPassword.setText(BaseApplication.sp.getString("PassWord", ""));
            // The box is checked again here, so the next successful login keeps the flag set.
            mEtMobile.setText(BaseApplication.sp.getString("Mobile",""));
            mCbRemembPassword.setChecked(true);
        }
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCbSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());// 将光标移至文字末尾

                }else {
                    // Switching back to the masked form also moves the cursor to the end.
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());
                }
            }
        });

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_captcha:
                SendMobileCode();
                break;
            case R.id.tv_login:
                Login_submit();
                break;
            case R.id.tv_register:
                openActivity(YnlAgreementActivity.class);
                break;
            case R.id.tv_forget_password:
                openActivity(ForgetPasswordActivity.class);
                break;
        }
    }


    private void SendMobileCode(){
        // Only the length of the trimmed text is checked; any 11 characters pass.
        if (mEtMobile.getText().toString().trim().length()!=11){
            Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String,String> params= new ArrayMap<>();
          params.put("number",mEtMobile.getText().toString().trim());
        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "SendMobileCode",params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int totalPages, String results, String data, String msg) {
                if (isSuccess){
           // The brackets are removed so a one-element array parses as a single object.
           String s=data.replace("[", "").replace("]", "");
            String session_key = JSON.parseObject(s).getString("Session_key");
                    LoginActivity.this.session_key=session_key;
                    // Any earlier timer is cancelled first so two countdowns never write to the
                    // button at once.
                    if (time != null) {
                        time.cancel();
                    }
                    // 60000 ms in total, ticking every 1000 ms.
                    time = new TimeCount(60000, 1000);
                    time.start();
                }
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is unclickable during the countdown; onFinish restores it. Integer
            // division floors the seconds, for example 45800 ms left shows "45秒后重试".
            mTvGetCaptcha.setClickable(false);
            mTvGetCaptcha.setText((millisUntilFinished / 1000 ) + "秒后重试");
            mTvGetCaptcha.setTextColor(getResources().getColor(R.color.colorLight));
        }

        @Override
        public void onFinish() {
            mTvGetCaptcha.setText("获取验证码");
            mTvGetCaptcha.setClickable(true);
            mTvGetCaptcha.setTextColor(getResources().getColor(R.color.colorRed));
        }
    }

    private void Login_submit(){
        Map<String,String> params= new ArrayMap<>();
        params.put("UserName",mEtUsername.getText().toString().trim());
        // Only the MD5 digest of the trimmed password is sent, not the typed text.
        params.put("PassWord", MD5.md5(mEtPassword.getText().toString().trim()));
        params.put("mobile_number",mEtMobile.getText().toString().trim());
        params.put("mobile_code",mEtCaptcha.getText().toString().trim());
        params.put("session_key",session_key);

        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "Login_submit",params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int totalPages, String results, String data, String msg) {
                // The server message is shown whether the login succeeded or not.
                Toast.makeText(LoginActivity.this,result,Toast.LENGTH_SHORT).show();
                if (isSuccess){
                    BaseApplication.instance.setInfo(data);
                    // The three fields are stored whatever the flag says, but initView reads them
                    // back only when the flag is true.
                    if (mCbRemembPassword.isChecked()){
                        BaseApplication.editor.putBoolean("Rememb",true);
                    } else {
                        BaseApplication.editor.putBoolean("Rememb",false);
                    }
                    BaseApplication.editor.putString("UserName",mEtUsername.getText().toString().trim());
                    BaseApplication.editor.putString("PassWord",mEtPassword.getText().toString().trim());
                    BaseApplication.editor.putString("Mobile",mEtMobile.getText().toString().trim());

                    // commit writes synchronously, so the values are saved before the activity
                    // finishes.
                    BaseApplication.editor.commit();
                    // Tells a caller that started this screen for a result that login succeeded.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
