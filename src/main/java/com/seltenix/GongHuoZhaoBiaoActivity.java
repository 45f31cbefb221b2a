/*
 * Shows three tendering tabs by pairing a TabLayout with a ViewPager. The three fragments are
 * created once in initView and kept in the activity's list. The adapter serves them by position,
 * with tab titles taken from an array in the same order. The tab shown first comes from the
 * "index" intent extra, which defaults to 0.
 */
package com.seltenix;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.fragment.DaiTouBiaoFragment;
import com.seltenix.fragment.YiTouBiaoFragment;
import com.seltenix.fragment.YiZhongBiaoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线招标：待投标、已投标、已中标三个页签
 */

public class GongHuoZhaoBiaoActivity extends BaseActivity {

    private String[] titles;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();
    private TabFragmentAdapter tabFragmentAdapter;

    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gong_huo_zhao_biao);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("在线招标");

        // 0 opens 待投标, 1 opens 已投标 and 2 opens 已中标, matching the order of titles and fragments.
        index = getIntent().getIntExtra("index", 0);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        titles = new String[]{"待投标", "已投标", "已中标"};

        fragments.add(DaiTouBiaoFragment.newInstance("", ""));
        fragments.add(YiTouBiaoFragment.newInstance("", ""));
        fragments.add(YiZhongBiaoFragment.newInstance("", ""));


        tabFragmentAdapter = new TabFragmentAdapter(titles,
                getSupportFragmentManager());
        viewPager.setAdapter(tabFragmentAdapter);

        //跳转到传入的页签
        viewPager.setCurrentItem(index);
        //关联tablayout与viewpager
        tabLayout.setupWithViewPager(viewPager);

    }
    @Override
    protected void initData() {
        super.initData();

    }


    /**
     * The page count comes from the titles array, so titles and the fragment list must have the
     * same length and order.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public TabFragmentAdapter(String[] titles, FragmentManager fm) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances from the activity's list rather than creating new
            // fragments.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
