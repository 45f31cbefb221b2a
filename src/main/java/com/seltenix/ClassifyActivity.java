/*
 * Shows product categories as swipeable tabs. It posts to getMiddleClass without a token, parses
 * the reply into a list of Classify entries, and builds an adapter that creates one
 * ProductClassificationFragment per entry. The TabLayout is then tied to the ViewPager so the tab
 * titles come from the adapter.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.Classify;
import com.seltenix.fragment.ProductClassificationFragment;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Starts empty and is replaced by the parsed list when the request succeeds.
     */
    private List<Classify> classifies = new ArrayList<>();
    private TabFragmentAdapter tabFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        BaseApplication.instance.addActivity(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("产品分类");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The request starts from initView, so the categories load once each time the activity is
        // created.
        getMiddleClass();
    }

    private void getMiddleClass() {
        ArrayMap<String, String> map = new ArrayMap<>();
        // The request carries an empty parameter map.
        Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "getMiddleClass", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean s, String msg, int c, String tag, String data, String extra) {
                if (s) {
                    classifies = JSON.parseArray(data, Classify.class);
                    // The adapter is built only on success. A failed request leaves the pager with
                    // no adapter and no tabs.
                    tabFragmentAdapter = new TabFragmentAdapter(classifies, getSupportFragmentManager());
                    viewPager.setAdapter(tabFragmentAdapter);
                    // Builds one tab for each adapter page, each labelled by getPageTitle.
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        });
    }

    /**
     * Keeps the list it was given; page count, fragments and titles all come from it.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        List<Classify> classifies;

        public TabFragmentAdapter(List<Classify> classifies, FragmentManager fm) {
            super(fm);
            this.classifies = classifies;
        }

        @Override
        public Fragment getItem(int i) {
            // Each page passes its category's i_mc_identifier, turned into a string, and a fixed
            // "1" to the fragment factory.
            ProductClassificationFragment fragment = ProductClassificationFragment.newInstance(classifies.get(i).getI_mc_identifier() + "", "1");
            return fragment;
        }

        @Override
        public int getCount() {

            return classifies.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels use the category's middle-class name.
            return classifies.get(position).getNvc_middle_class_name();
        }
    }
}
