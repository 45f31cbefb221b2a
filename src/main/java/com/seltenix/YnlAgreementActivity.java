/*
 * Shows the user agreement. Tapping tv_agree opens RegisterActivity and finishes this screen, so
 * pressing back from registration does not return here.
 */
package com.seltenix;

import android.os.Bundle;
import android.view.View;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;

/**
 * 注册前的用户协议：同意后进入注册
 */
public class YnlAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ynl_agreement);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("用户协议");
        // The activity itself is the listener. Its onClick calls super first so the inherited back
        // button keeps working.
        findViewById(R.id.tv_agree).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_agree) {
            openActivity(RegisterActivity.class);
            finish();
        }
    }
}
