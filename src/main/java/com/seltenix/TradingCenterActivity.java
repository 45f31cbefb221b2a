/*
 * Presents four trading-status pages (daidingjia, zaishou, shoukong, tingshou) in a ViewPager kept
 * in step with a RadioGroup of badge buttons and four underline views. Checking a button moves the
 * pager without animation, and selecting a page by swiping checks the matching button and shows
 * its underline. goodsStockCountList fetches per-status counts with the user token and shows them
 * as badges. It runs once during setup and again whenever a "refresh" string is posted on
 * EventBus; the activity registers in onCreate and unregisters in onDestroy.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.fragment.TradingCenterDaidingjiaFragment;
import com.seltenix.fragment.TradingCenterShoukongFragment;
import com.seltenix.fragment.TradingCenterTingshouFragment;
import com.seltenix.fragment.TradingCenterZaishouFragment;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;
import com.seltenix.widget.BadgeRadioButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 现货交易
 */
public class TradingCenterActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {


    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private TabFragmentAdapter tabFragmentAdapter;
    private RadioGroup mRdGroup;
    private BadgeRadioButton mRdDaidingjia;
    private BadgeRadioButton mRdZaishou;
    private BadgeRadioButton mRdShoukong;
    private BadgeRadioButton mRdTingshou;
    private View mView1;

    private View mView2;
    private View mView3;
    private View mView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_center);
        BaseApplication.instance.addActivity(this);
        // Registration lets userEventBus receive refresh events; it must be paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("现货交易");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragments.add(TradingCenterDaidingjiaFragment.newInstance("", ""));
        fragments.add(TradingCenterZaishouFragment.newInstance("", ""));
        fragments.add(TradingCenterShoukongFragment.newInstance("", ""));
        fragments.add(TradingCenterTingshouFragment.newInstance("", ""));
        tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        // With four pages, a limit of 4 keeps every page's view alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(tabFragmentAdapter);

        mRdDaidingjia = (BadgeRadioButton) findViewById(R.id.rd_daidingjia);
        mRdZaishou = (BadgeRadioButton) findViewById(R.id.rd_zaishou);
        mRdShoukong = (BadgeRadioButton) findViewById(R.id.rd_shoukong);
        mRdTingshou = (BadgeRadioButton) findViewById(R.id.rd_tingshou);
        mRdGroup = (RadioGroup) findViewById(R.id.rd_group);
        mRdGroup.setOnCheckedChangeListener(this);
        // The listener is attached first so this check fires onCheckedChanged and puts the pager
        // on page 0.
        mRdDaidingjia.setChecked(true);

        mView1 = findViewById(R.id.view1);
        mView2 = findViewById(R.id.view2);
        mView3 = findViewById(R.id.view3);
        mView4 = findViewById(R.id.view4);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Timber.d("打印：" + position);
                if (position == 0) {
                    mRdDaidingjia.setChecked(true);
                } else if (position == 1) {
                    mRdZaishou.setChecked(true);
                } else if (position == 2) {
                    mRdShoukong.setChecked(true);
                } else if (position == 3) {
                    mRdTingshou.setChecked(true);
                }

                showLine(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        goodsStockCountList();
    }

    /**
     * Runs on the main thread, so the badge views can be updated directly; any string other than
     * "refresh" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String type) {
        if ("refresh".equals(type)) {
            goodsStockCountList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Maps the four buttons to pages 0 to 3, jumping without a smooth scroll.
        switch (checkedId) {
            case R.id.rd_daidingjia:
                viewPager.setCurrentItem(0, false);
                break;
            case R.id.rd_zaishou:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rd_shoukong:
                viewPager.setCurrentItem(2, false);
                break;
            case R.id.rd_tingshou:
                viewPager.setCurrentItem(3, false);
                break;
        }
    }

    /**
     * 动态显示底部Line
     */
    private void showLine(int index) {

        mView1.setVisibility(View.INVISIBLE);
        mView2.setVisibility(View.INVISIBLE);
        mView3.setVisibility(View.INVISIBLE);
        mView4.setVisibility(View.INVISIBLE);

        if (index == 0) {
            mView1.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            mView2.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            mView3.setVisibility(View.VISIBLE);
        } else if (index == 3) {
            mView4.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The fixed count of 4 must match the number of fragments added in initView.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    private int daidingjiaCount;
    private int zaishouCount;
    private int shoukongCount;
    private int tingshouCount;

    Integer[] num = {daidingjiaCount, zaishouCount, shoukongCount, tingshouCount};

    /**
     * Posts an empty body with the token. dataValue is a JSON object keyed "1" to "4", one key per
     * status: for example {"1":3,"2":0,...} puts badge 3 on daidingjia and 0 on zaishou.
     * getIntValue yields 0 for a missing key, so only negative counts skip their badge, and a
     * failed request leaves every badge unchanged.
     */
    private void goodsStockCountList() {
        ArrayMap<String, String> map = new ArrayMap<>();

        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "goodsStockCountList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String msg, String dataValue, String dataString) {
                if (isSuccess) {
                    daidingjiaCount = JSON.parseObject(dataValue).getIntValue("1");
                    zaishouCount = JSON.parseObject(dataValue).getIntValue("2");
                    shoukongCount = JSON.parseObject(dataValue).getIntValue("3");
                    tingshouCount = JSON.parseObject(dataValue).getIntValue("4");
                    if (daidingjiaCount >= 0) {
                        mRdDaidingjia.setBadgeNumber(daidingjiaCount);
                    }
                    if (zaishouCount >= 0) {
                        mRdZaishou.setBadgeNumber(zaishouCount);
                    }
                    if (shoukongCount >= 0) {
                        mRdShoukong.setBadgeNumber(shoukongCount);
                    }
                    if (tingshouCount >= 0) {
                        mRdTingshou.setBadgeNumber(tingshouCount);
                    }
                }
            }
        });
    }
}
