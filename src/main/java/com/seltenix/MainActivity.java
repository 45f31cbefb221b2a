/*
 * Hosts the four bottom tabs, each a fragment shown in fl_content; the intent flag picks the tab,
 * both on create and when a new intent arrives. Checking a radio button calls showTab. showTab
 * hides every other existing fragment and either shows the tab's fragment or creates it and adds
 * it under the tag tab plus its index, so fragments restored after recreation are found again by
 * tag.
 */
package com.seltenix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.seltenix.base.BaseApplication;
import com.seltenix.fragment.CustomerServicesFragment;
import com.seltenix.fragment.JingJiaFragment;
import com.seltenix.fragment.MainFragment;
import com.seltenix.fragment.MeFragment;

/**
 * 主界面：底部四个标签（首页、竞价、客服、我的），intent 里的 flag 选择标签
 */
public class MainActivity extends AppCompatActivity {
    private final int[] tabIds = {R.id.rb_home, R.id.rb_jingjia, R.id.rb_kefu, R.id.rb_me};
    /**
     * Slot i matches tabIds[i]; a slot is null until that tab is first shown.
     */
    private final Fragment[] fragments = new Fragment[tabIds.length];
    private RadioGroup mRgTab;
    /**
     * Starts at -1 so that the first showTab call is never skipped.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BaseApplication.instance.addActivity(this);
        for (int i = 0; i < fragments.length; i++) {
            // After recreation the fragment manager already holds the old fragments, so they are
            // looked up by tag instead of being added twice.
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        // flag must be 0 to 3. For example, 1 checks rb_jingjia and shows the JingJiaFragment tab,
        // and a missing flag gives the home tab.
        mRgTab.check(tabIds[getIntent().getIntExtra("flag", 0)]);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // RadioGroup fires no change when the tab is already checked, and showTab also returns
        // early for the current index.
        mRgTab.check(tabIds[intent.getIntExtra("flag", 0)]);
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i != index && fragments[i] != null) {
                ft.hide(fragments[i]);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            ft.add(R.id.fl_content, fragments[index], "tab" + index);
        } else {
            ft.show(fragments[index]);
        }
        // commitAllowingStateLoss does not throw even after the activity's state has been saved.
        ft.commitAllowingStateLoss();
        current = index;
    }

    /**
     * Index 0, and any index not listed, creates the home fragment.
     */
    private Fragment newTab(int index) {
        switch (index) {
            case 1:
                return JingJiaFragment.newInstance("", "");
            case 2:
                return CustomerServicesFragment.newInstance("", "");
            case 3:
                return MeFragment.newInstance("", "");
            default:
                return MainFragment.newInstance("", "");
        }
    }
}
