/*
 * Shows the product-requirements layout and registers itself with the application instance; it
 * adds nothing beyond what BaseActivity's initView already does.
 */
package com.seltenix;

import android.os.Bundle;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;

/**
 * 添加产品要求
 */
public class AddProductRequirementsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_requirements);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
    }
}
