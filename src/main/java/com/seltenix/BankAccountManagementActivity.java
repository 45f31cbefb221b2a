/*
 * Shows the finance screen as a tab strip over a ViewPager, with one page per account-type title.
 * initData fills the title list with two entries, hands it to TabFragmentAdapter and links the
 * TabLayout to the pager. The adapter turns each title into a page through getFragment, and the
 * include view is shown only when the list is empty.
 */
package com.seltenix;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.fragment.AccountJiaoYiFragment;
import com.seltenix.fragment.PiaoFuTongFragment;

import java.util.ArrayList;
import java.util.List;

public class BankAccountManagementActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter tabFragmentAdapter;
    /**
     * Shared with the adapter by reference; the page count and titles come from this list.
     */
    private List<String> strings = new ArrayList<>();
    private View include;
    public boolean isBaozhangjin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_account_management);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("财务管理");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        include = findViewById(R.id.include);
    }

    @Override
    protected void initData() {
        super.initData();
        SubAccTypeInfo();
    }


    /**
     * Appends to strings, so each call adds two more tabs to the shared list.
     */
    private void SubAccTypeInfo() {


        strings.add("现金账户");
        strings.add("票据账户");
        tabFragmentAdapter = new TabFragmentAdapter(strings, getSupportFragmentManager());
        viewPager.setAdapter(tabFragmentAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Both titles have just been added, so the list is never empty here and include ends up
        // hidden.
        if (strings.size() > 0) {
            include.setVisibility(View.GONE);
        } else {
            include.setVisibility(View.VISIBLE);
        }

    }

    public class TabFragmentAdapter extends FragmentPagerAdapter {
        private List<String> strings;

        public TabFragmentAdapter(List<String> strings, FragmentManager fm) {
            super(fm);
            this.strings = strings;
        }

        /**
         * FragmentPagerAdapter calls this only for positions whose fragment it has not created
         * yet.
         */
        @Override
        public Fragment getItem(int position) {
            return getFragment(strings.get(position));
        }

        @Override
        public int getCount() {
            return strings.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return strings.get(position);
        }
    }

    /**
     * Maps a trimmed title to a page. "票据账户" gives PiaoFuTongFragment with "6", and three other
     * titles give AccountJiaoYiFragment with "1", "2" or "6". Any other title, including "现金账户",
     * falls back to AccountJiaoYiFragment with "4".
     */
    private Fragment getFragment(String string) {

        string = string.trim();
        if (string.equals("交易账户")) {
            return AccountJiaoYiFragment.newInstance("1", "");
        } else if (string.equals("保证金账户")) {
            return AccountJiaoYiFragment.newInstance("2", "");
        } else if (string.equals("融资账户")) {
            return AccountJiaoYiFragment.newInstance("6", "");
        } else if (string.equals("票据账户")) {

            return PiaoFuTongFragment.newInstance("6", "");

        } else {
            return AccountJiaoYiFragment.newInstance("4", "");
        }

    }
}
