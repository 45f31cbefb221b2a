/*
 * Shows a tabbed product picker covering the bottom 80% of the screen. On creation it makes an
 * unauthenticated request for the middle-class list, and only after a successful response builds
 * one tab and fragment page per Classify. Until that response arrives the pager has no adapter, so
 * no tabs show. The "all" text returns a fixed prompt label with an empty id, without picking a
 * specific product.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.Classify;
import com.seltenix.fragment.ProductClassificationFragment;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;

//选择品种
public class SelectProductActivity extends AppCompatActivity {
    /**
     * Starts empty and is replaced by the parsed response; the adapter receives this list only
     * after the response arrives.
     */
    private List<Classify> classifies = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter tabFragmentAdapter;
    private TextView mTvAll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.instance.addActivity(this);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_select_product);
        initView();
    }

    private void initView(){
        tabLayout = (TabLayout)findViewById(R.id.tabLayout);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        mTvAll = (TextView)findViewById(R.id.tv_all);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Height is 80% of the display height; for example, a 1920px display gives 1536px.
        params.height = (int) (display.getHeight() * 0.8);
        params.width = (int) (display.getWidth() * 1.0);
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

        mTvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the prompt text and an empty id to the caller via RESULT_OK, then
                // closes.
                Intent intent = new Intent(SelectProductActivity.this,FilterActivity.class);
                intent.putExtra("name","请选择产品");
                intent.putExtra("id","");
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        getMiddleClass();
    }

    private void getMiddleClass(){
        ArrayMap<String,String> arrayMap = new ArrayMap<>();
        // Sent without a token or context and with an empty parameter map; a failed response
        // leaves the pager empty.
        Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "getMiddleClass", arrayMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isOk, String cause, int code, String key, String data, String jKey) {
                if (isOk){
                    classifies = JSON.parseArray(data,Classify.class);
                    tabFragmentAdapter = new TabFragmentAdapter(classifies,getSupportFragmentManager());
                    // setupWithViewPager is called after setAdapter so the tab layout can build
                    // one tab per page using getPageTitle.
                    viewPager.setAdapter(tabFragmentAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        });
    }

    /**
     * Page adapter: page i shows the fragment for classifies[i], and its tab title is that entry's
     * middle-class name.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        List<Classify> classifies;
        public TabFragmentAdapter(List<Classify> classifies, FragmentManager fm) {
            super(fm);
            this.classifies = classifies;
        }

        @Override
        public Fragment getItem(int position) {
            // The identifier is turned into a string by appending an empty string, and the
            // constant "2" is passed as the fragment's second argument. FragmentPagerAdapter calls
            // getItem only when it has no fragment for that position yet.
            return ProductClassificationFragment.newInstance(classifies.get(position).getI_mc_identifier()+"","2");
        }

        @Override
        public int getCount() {
            // One page per classification; an empty response list yields no pages.
            return classifies.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return classifies.get(position).getNvc_middle_class_name();
        }
    }
}
