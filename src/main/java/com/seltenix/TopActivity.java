/*
 * Shows three ranking pages (company sales, company purchase, single-product sales) as fragments
 * in a ViewPager linked to a TabLayout. The "index" intent extra picks the page shown first,
 * defaulting to 0.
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
import com.seltenix.fragment.TopPurchaseFragment;
import com.seltenix.fragment.TopSKUFragment;
import com.seltenix.fragment.TopSellFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */

public class TopActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] titles;
    /**
     * Order must match titles, since the adapter reads both by the same position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabFragmentAdapter tabFragmentAdapter;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        tv_title.setText("排行榜");
        // 0 opens the sales ranking, 1 the purchase ranking and 2 the single-product ranking.
        index = getIntent().getIntExtra("index", 0);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        titles = new String[]{"企业销售排行", "企业采购排行", "单品销售排行"};
        fragments.add(TopSellFragment.newInstance("", ""));
        fragments.add(TopPurchaseFragment.newInstance("", ""));
        fragments.add(TopSKUFragment.newInstance("", ""));
        tabFragmentAdapter = new TabFragmentAdapter(titles, getSupportFragmentManager());
        viewPager.setAdapter(tabFragmentAdapter);
        // Setting the page before setupWithViewPager lets the tab strip select the matching tab
        // when it is linked.
        viewPager.setCurrentItem(index);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
        super.initData();

    }


    /**
     * Page count comes from the titles array (three), while pages come from the outer fragments
     * list, so both must have the same length.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public TabFragmentAdapter(String[] titles, FragmentManager fm) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
