/*
 * Lets a signed-in user change their password with an SMS code sent to the phone number held in
 * BaseApplication. Tapping the code link posts that number to SendMobileCode. On success it stores
 * the returned session key and starts a 60-second countdown that locks the link. The toolbar's
 * submit button checks the three inputs locally, then posts the code, the session key and the new
 * password. On success it logs the user out and finishes with RESULT_OK. The session_key and time
 * fields carry state between these steps, and onDestroy cancels any countdown still running.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.Map;

public class ChangePasswordActivity extends BaseActivity {

    private EditText mEtCaptcha;
    private TextView mTvGetCaptcha;
    private EditText mEtPassword;
    private CheckBox mCbSee;
    private EditText mEtPassword2;
    private CheckBox mCbSee2;
    /**
     * Only a successful SendMobileCode response sets this. forgetPwd_submit sends it next to the
     * code, so it is null until a code has been requested.
     */
    private String session_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its onTick and onFinish stop writing to views of a destroyed
        // activity.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("修改密码");
        // The base toolbar's share text is reused as this screen's submit button.
        tv_share.setVisibility(View.VISIBLE);
        tv_share.setText("提交");
        mEtCaptcha = (EditText) findViewById(R.id.et_captcha);
        mTvGetCaptcha = (TextView) findViewById(R.id.tv_get_captcha);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mCbSee = (CheckBox) findViewById(R.id.cb_see);
        mEtPassword2 = (EditText) findViewById(R.id.et_password2);
        mCbSee2 = (CheckBox) findViewById(R.id.cb_see2);
        // Checked shows the first password as plain text, unchecked masks it. In both cases the
        // cursor moves to the end, so it doesn't jump to the start when the transformation
        // changes.
        mCbSee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //选择状态 显示明文--设置为可见的密码
                    mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());
                } else {
                    //默认状态显示密码--设置文本 要一起写才能起作用
                    mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPassword.setSelection(mEtPassword.getText().toString().length());
                }
            }
        });
        // Same toggle as above, applied to the confirmation field.
        mCbSee2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    //选择状态 显示明文--设置为可见的密码
                    mEtPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEtPassword2.setSelection(mEtPassword2.getText().toString().length());
                } else {
                    //默认状态显示密码--设置文本 要一起写才能起作用
                    mEtPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPassword2.setSelection(mEtPassword2.getText().toString().length());
                }
            }
        });
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, and the first one that fails shows a toast and stops.
                // Every value is trimmed first, so a field of only spaces counts as empty.
                if (TextUtils.isEmpty(mEtCaptcha.getText().toString().trim())) {
                    CustomToast.showToast("请输入验证码");
                    return;
                }
                if (TextUtils.isEmpty(mEtPassword.getText().toString().trim())) {
                    CustomToast.showToast("请输入新密码");
                    return;
                }
                if (TextUtils.isEmpty(mEtPassword2.getText().toString().trim())) {
                    CustomToast.showToast("请再次输入新密码");
                    return;
                }
                // The comparison also uses trimmed text, so "abc" and "abc " count as the same
                // password.
                if (!mEtPassword.getText().toString().trim().equals(mEtPassword2.getText().toString().trim())) {
                    CustomToast.showToast("两次密码不一致");
                    return;
                }
                forgetPwd_submit();
            }
        });
        mTvGetCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendMobileCode();
            }
        });
    }

    /**
     * Posts with the token attached. The server's message is toasted whether the call succeeds or
     * fails, and only success logs out and closes the screen.
     */
    private void forgetPwd_submit() {
        Map<String, String> map = new ArrayMap<>();
        map.put("code", mEtCaptcha.getText().toString().trim());
        map.put("session_key", session_key);
        // The trimmed text is sent, so spaces typed at either end of the password are dropped.
        map.put("nvc_password", mEtPassword.getText().toString().trim());
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "forgetPwd_submit", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean s, String msg, int c, String tag, String data, String extra) {
                CustomToast.showToast(msg);
                if (s) {
                    BaseApplication.instance.logout();
                    // The result Intent names CompanyInformationActivity, and the caller receives
                    // it in onActivityResult together with RESULT_OK.
                    setResult(RESULT_OK, new Intent(ChangePasswordActivity.this, CompanyInformationActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Stays null until the first successful code request, and each later success replaces it.
     */
    private TimeCount time;


    private void SendMobileCode() {
        Map<String, String> map = new ArrayMap<>();
        map.put("number", BaseApplication.phone);
        // Posted without a token, using the phone number stored in BaseApplication.
        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "SendMobileCode", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean s, String msg, int c, String tag, String data, String extra) {
                if (s) {
                    // Removes every square bracket from the data, so a one-element array such as
                    // [{"Session_key":"k"}] parses as a single object.
                    String replace = data.replace("[", "").replace("]", "");
                    session_key = JSON.parseObject(replace).getString("Session_key");
                    // Stops the previous countdown so that two timers don't both write to the
                    // link.
                    if (time != null) {
                        time.cancel();
                    }
                    // Runs for 60000 ms with a tick every 1000 ms, about 60 updates in all.
                    time = new TimeCount(60000, 1000);
                    time.start();
                }
            }
        });
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the link unclickable and shows the whole seconds left. For example,
            // 59400 / 1000 = 59 gives "59秒后重试".
            mTvGetCaptcha.setClickable(false);
            mTvGetCaptcha.setText(millisUntilFinished / 1000 + "秒后重试");
            mTvGetCaptcha.setTextColor(getResources().getColor(R.color.colorLight));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the link gets back its label, its colour and its
            // clickability.
            mTvGetCaptcha.setText("获取验证码");
            mTvGetCaptcha.setClickable(true);
            mTvGetCaptcha.setTextColor(getResources().getColor(R.color.colorRed));
        }
    }

}
