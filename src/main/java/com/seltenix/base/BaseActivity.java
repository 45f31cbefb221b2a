/*
 * Base for the app's screens. initView finds the shared title-bar views and wires the back image
 * to finish(), and openActivity starts another screen with optional extras. Subclasses must call
 * setContentView before super.initView, or the lookups return null.
 */
package com.seltenix.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltenix.R;

/**
 * 所有界面的基类：标题栏（返回、标题、右上角按钮）和界面跳转
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView tv_title;
    protected ImageView img_back;
    protected TextView tv_share;

    /**
     * 查找标题栏，返回键关闭界面
     */
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_share = (TextView) findViewById(R.id.tv_share);
        // Layouts without a back image give null here, and then no listener is attached.
        if (img_back != null) {
            img_back.setOnClickListener(this);
        }
    }

    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick must call super to keep this back behaviour.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the target with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
