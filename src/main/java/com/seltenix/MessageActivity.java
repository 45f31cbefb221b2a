/*
 * Shows the messages screen: the inherited title bar with its title set, and a MessageFragment
 * added to the fl_content container only on first creation, so a recreated activity keeps the
 * fragment the FragmentManager restored.
 */
package com.seltenix;

import android.os.Bundle;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.fragment.MessageFragment;

/**
 * 消息：标题栏下放消息列表（MessageFragment）
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        BaseApplication.instance.addActivity(this);
        initView();
        // 重建时FragmentManager已恢复了列表，不再重复添加
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, MessageFragment.newInstance("", ""))
                    .commit();
        }
    }

    /**
     * super.initView must run first because it finds tv_title; setText would fail on a null view
     * otherwise.
     */
    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("消息");
    }
}
