/*
 * Runs a two-step password reset screen. SendMobileCode sends the entered user name, keeps the
 * returned session_key, shows the masked phone number and starts a 60-second lockout on the
 * get-code button. On the first step, ForgetPwd sends the name, code and session_key; on success
 * it stores the returned identifier, swaps the code row for the two new-password rows and relabels
 * the shared button "确认". The second tap runs submit_ForgetPwd, which sends the identifier,
 * session_key and both passwords, then closes the screen on success. Only a successful
 * SendMobileCode reply sets session_key, and only a successful ForgetPwd sets i_ui_identifier, so
 * the later requests depend on those calls having succeeded first.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.Map;

/**
 * Description:忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    private EditText mEtUsername;
    private EditText mEtCaptcha;
    private TextView mTvGetCaptcha;
    private EditText mEtNewPw;
    private CheckBox mCbSee;
    private EditText mEtNewPw2;
    private CheckBox mCbSee2;
    private TextView mTvExchanges;
    private LinearLayout mLlNewPw;
    private LinearLayout mLlNewPw2;
    private LinearLayout mLlCaptcha;
    /**
     * Set from the SMS reply and sent with both later requests; it stays null until a code has
     * been sent.
     */
    private String session_key;
    /**
     * Filled from the data string of a successful first step and needed by the final submit.
     */
    private String i_ui_identifier;
    /**
     * Holds the running lockout timer so a new send or onDestroy can cancel it.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick/onFinish callbacks, which would otherwise keep writing
        // to this screen's views after it is destroyed.
        if (time != null) {
            time.cancel();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtCaptcha = (EditText) findViewById(R.id.et_captcha);
        mTvGetCaptcha = (TextView) findViewById(R.id.tv_get_captcha);
        mEtNewPw = (EditText) findViewById(R.id.et_new_pw);
        mCbSee = (CheckBox) findViewById(R.id.cb_see);
        mEtNewPw2 = (EditText) findViewById(R.id.et_new_pw2);
        mCbSee2 = (CheckBox) findViewById(R.id.cb_see2);
        mTvExchanges = (TextView) findViewById(R.id.tv_exchanges);
        mLlNewPw = (LinearLayout) findViewById(R.id.ll_new_pw);
        mLlNewPw2 = (LinearLayout) findViewById(R.id.ll_new_pw2);
        mLlCaptcha = (LinearLayout) findViewById(R.id.ll_captcha);

        //点击下一步或确认
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label doubles as the step marker: it reads "下一步" until ForgetPwd
                // succeeds and sets it to "确认", after which taps go to submit_ForgetPwd.
                if ("下一步".equals(tv_share.getText().toString())) {
                    ForgetPwd();
                } else {
                    submit_ForgetPwd();
                }
            }
        });

        //获取验证码
        mTvGetCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendMobileCode();
            }
        });
    }

    //忘记密码
    private void ForgetPwd() {
        if (TextUtils.isEmpty(mEtUsername.getText().toString().trim())) {
            CustomToast.showToast("请输入用户名");
            return;
        }

        if (TextUtils.isEmpty(mEtCaptcha.getText().toString().trim())) {
            CustomToast.showToast("请输入验证码");
            return;
        }

        Map<String, String> params = new ArrayMap<>();
        params.put("userName", mEtUsername.getText().toString().trim());
        params.put("code", mEtCaptcha.getText().toString().trim());
        params.put("session_key", session_key);

        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "ForgetPwd", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean ok, String msg, int code, String route, String data,
                                   String linkId) {
                if (ok) {
                    // The first step's data string is kept whole as the identifier for the second
                    // request.
                    i_ui_identifier = data;
                    tv_share.setText("确认");
                    mLlCaptcha.setVisibility(View.GONE);
                    mLlNewPw.setVisibility(View.VISIBLE);
                    mLlNewPw2.setVisibility(View.VISIBLE);
                    mTvExchanges.setVisibility(View.GONE);
                    // Locking the user name field keeps the name from being edited between the
                    // verified step and the final submit.
                    mEtUsername.setFocusable(false);
                    mEtUsername.setFocusableInTouchMode(false);

                } else {
                    CustomToast.showToast(msg);
                }
            }
        });
    }

    //确认修改密码
    private void submit_ForgetPwd() {
        if (TextUtils.isEmpty(mEtUsername.getText().toString().trim())) {
            CustomToast.showToast("请输入用户名");
            return;
        }

        if (TextUtils.isEmpty(mEtNewPw.getText().toString().trim())) {
            CustomToast.showToast("请输入新密码");
            return;
        }

        if (TextUtils.isEmpty(mEtNewPw2.getText().toString().trim())) {
            CustomToast.showToast("请再次输入新密码");
            return;
        }


        // Only emptiness is checked above; both password fields are sent as typed, trimmed, under
        // nvc_password and nvc_passwordnew.
        Map<String, String> params = new ArrayMap<>();
        params.put("i_ui_identifier", i_ui_identifier);
        params.put("session_key", session_key);
        params.put("nvc_password",mEtNewPw.getText().toString().trim() );
        params.put("nvc_passwordnew", mEtNewPw2.getText().toString().trim());

        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "submit_ForgetPwd", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean ok, String msg, int code, String route, String data,
                                   String linkId) {
                // The server message is shown for success and failure alike; only success closes
                // the screen.
                CustomToast.showToast(msg);
                if (ok) {
                    finish();
                }
            }
        });
    }

    //发送短信验证码
    private void SendMobileCode() {
        if (TextUtils.isEmpty(mEtUsername.getText().toString().trim())) {
            CustomToast.showToast("请输入用户名");
            return;
        }


        Map<String, String> params = new ArrayMap<>();
        params.put("userName", mEtUsername.getText().toString().trim());


        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "SendMobileCode", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean ok, String msg, int code, String route, String data,
                                   String linkId) {
                if (ok) {
                    // Removing every square bracket turns a one-element array reply such as
                    // [{...}] into a single object that parseObject can read.
                    data = data.replace("[", "").replace("]", "");
                    session_key = JSON.parseObject(data).getString("Session_key");
                    String number = JSON.parseObject(data).getString("number");//手机号结果

                    // A previous countdown is stopped first so two timers never write to the
                    // button at once.
                    if (time != null) {
                        time.cancel();
                    }
                    // 60000 ms total with 1000 ms ticks; with 59500 ms left, onTick shows 59500 /
                    // 1000 = 59, so the label counts down in whole seconds.
                    time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    time.start();

                    mTvExchanges.setText("已发送" + idCardReplaceWithStar(number) +
                            "，验证码120秒内有效；若未收到短信，请点击再次获取验证码。");
                } else {
                    CustomToast.showToast(msg);
                }
            }
        });
    }

    /**
     * Disables the get-code button while ticking and re-enables it with its original label when
     * time runs out.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mTvGetCaptcha.setText("获取验证码");
            mTvGetCaptcha.setClickable(true);
            mTvGetCaptcha.setTextColor(getResources().getColor(R.color.colorRed));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mTvGetCaptcha.setClickable(false);
            mTvGetCaptcha.setText(millisUntilFinished / 1000 + "秒后重试");
            mTvGetCaptcha.setTextColor(getResources().getColor(R.color.colorLight));
        }
    }

    private static String replaceAction(String action, String regular) {
        // Each regex match, here a single digit, becomes one asterisk, so the string length stays
        // the same.
        return action.replaceAll(regular, "*");
    }

    /**
     * 手机号信息加密
     */
    public static String idCardReplaceWithStar(String mobile) {
        // Null or empty input returns null instead of a masked string.
        if (mobile == null || mobile.isEmpty()) {
            return null;
        } else {
            // Matches each digit that has at least three digits before it and three after it, so
            // only the outer three stay visible: 13812345678 becomes 138*****678, while a
            // six-digit string has no match and is returned unchanged.
            String regex = "(?<=\\d{3})\\d(?=\\d{3})";//用户正则表达式提取出中间的数字
            mobile = replaceAction(mobile, regex);//通过调用replaceAction来将mobile转为字符串替换
            return mobile;
        }
    }
}
