/*
 * Shows either a static about-us text or a version history list, chosen by the i_info_mode intent
 * extra, which defaults to 1. initView picks the visible views from that mode, and initData,
 * called after it, requests the version list only in mode 2. The list adapter holds the same
 * appVersions list as the activity, so the request callback refills that list in place and calls
 * notifyDataSetChanged to redraw.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.AppVersion;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * "i_info_mode" 为1时显示关于我们，为2时显示版本记录（后台的各版本说明）
 */
public class AboutUsActivity extends BaseActivity {

    private ScrollView mSvAbout;
    private TextView mTvAbout;
    private ListView mListView;
    private MyAdapter adapter;
    private List<AppVersion> appVersions = new ArrayList<>();
    private int i_info_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // Any value other than 2, including a missing extra, falls to the about-us branch.
        i_info_mode = getIntent().getIntExtra("i_info_mode", 1);

        mSvAbout = (ScrollView) findViewById(R.id.sv_about);
        mTvAbout = (TextView) findViewById(R.id.tv_about);
        mListView = (ListView) findViewById(R.id.listView);

        if (i_info_mode == 2) {
            tv_title.setText("版本记录");
            mSvAbout.setVisibility(View.GONE);
            // The adapter is created only in mode 2 and stays null otherwise, which is why
            // AppVersionList, which notifies it, must run only in that mode.
            adapter = new MyAdapter(appVersions);
            mListView.setAdapter(adapter);
            // 请求结束后显示
            mListView.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setText("关于我们");
            mTvAbout.setText(R.string.about_us);
            mListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (i_info_mode == 2) {
            AppVersionList();
        }
    }

    /**
     * 版本记录
     */
    private void AppVersionList() {
        // The request sends only i_app_type; on failure appVersions is left unchanged.
        Map<String, String> map = new ArrayMap<>();
        map.put("i_app_type", "1");

        Xutils.getInstance().postNoToken(mListView, BaseConstants.HomeURL + "AppVersionList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<AppVersion> list = JSON.parseArray(data, AppVersion.class);
                    // Clearing before adding replaces the entries instead of appending, so a
                    // repeated request does not duplicate them; a null parse result leaves the
                    // list empty.
                    appVersions.clear();
                    if (list != null) {
                        appVersions.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Reads from the list passed in, which is the activity's appVersions, so changes to that field
     * show up after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        List<AppVersion> appVersions;

        public MyAdapter(List<AppVersion> appVersions) {
            this.appVersions = appVersions;
        }

        @Override
        public int getCount() {
            return appVersions == null ? 0 : appVersions.size();
        }

        @Override
        public Object getItem(int position) {
            return appVersions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag instead of calling findViewById
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(AboutUsActivity.this, R.layout.adapter_app_version, null);
                holder.mTvVersion = (TextView) convertView.findViewById(R.id.tv_version);
                holder.mTvContent = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The version gets a V prefix, so a version value 2.1 displays as V2.1.
            holder.mTvVersion.setText("V" + appVersions.get(position).getNvc_version());
            holder.mTvContent.setText(appVersions.get(position).getNvc_version_content());
            return convertView;
        }
    }

    static class ViewHolder {
        private TextView mTvVersion;
        private TextView mTvContent;
    }
}
