/*
 * Shows a list of QiYeXinYongModel records. initView attaches MyAdapter to the ListView, wrapping
 * the activity's own list. initData then posts a SocialCredit query with the current user id; the
 * response is checked for success and non-empty data, and nothing more is done with it. MyAdapter
 * inflates row views and tags each with a ViewHolder.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.QiYeXinYongModel;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

    public class CaiPanWenShuActivity extends BaseActivity {
        /**
         * The same list object is handed to MyAdapter, so appending here or through addLast
         * changes what the adapter reports.
         */
        private List<QiYeXinYongModel> QiYeXinYongModels = new ArrayList<>();
        private MyAdapter madapter;
        private ListView mlistview;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_kai_ting);
            initView();
            // initData runs after initView, so the adapter is attached before the request is sent.
            initData();
        }

        @Override
        protected void initView() {
            mlistview = (ListView) findViewById(R.id.lv_listview);
            madapter = new MyAdapter(QiYeXinYongModels);
            mlistview.setAdapter(madapter);
        }


        @Override
        protected void initData() {
            // Posted without a token; userId is the static session identifier turned into text.
            Map<String, String> map = new ArrayMap<>();
            map.put("i_type", "1");
            map.put("roomId", "691");
            map.put("userId", BaseApplication.i_ui_identifier + "");
            Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "SocialCredit", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean success, String msg, int code, String tag, String data, String extra) {
                    if (success) {
                        if (!data.isEmpty()) {
                        }
                    }
                }
            });

        }

        class MyAdapter extends BaseAdapter {
            List<QiYeXinYongModel> QiYeXinYongModels;

            public MyAdapter(List<QiYeXinYongModel> QiYeXinYongModels) {
                this.QiYeXinYongModels = QiYeXinYongModels;
            }

            /**
             * Appends to the list the adapter holds, which is the same object the activity owns.
             */
            public void addLast(List<QiYeXinYongModel> QiYeXinYongModels) {
                this.QiYeXinYongModels.addAll(QiYeXinYongModels);
            }

            @Override
            public int getCount() {
                // A null list counts as zero rows.
                return QiYeXinYongModels == null ? 0 : QiYeXinYongModels.size();
            }

            @Override
            public Object getItem(int position) {
                return QiYeXinYongModels.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row ids are positions, so a row's id changes when items are inserted or removed
                // before it.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A new row is inflated only when no recycled view is passed in, and its holder is
                // stored as the tag. tv_zhanting is made visible once, at inflation, so recycled
                // rows keep that state.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(CaiPanWenShuActivity.this, R.layout.adapter_caijuewenshu, null);
                    holder.mTvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                    holder.mTvHezuo = (TextView) convertView.findViewById(R.id.tv_hezuo);
                    holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.mTvStockAmount = (TextView) convertView.findViewById(R.id.tv_stockAmount);
                    holder.mTvLogisticerArea = (TextView) convertView.findViewById(R.id.tv_logisticer_area);
                    holder.mTvZhanting = (TextView) convertView.findViewById(R.id.tv_zhanting);
                    holder.mTvZhanting.setVisibility(View.VISIBLE);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                return convertView;
            }
        }

        /**
         * Static nested holder that caches a row's TextViews, so a recycled row does not repeat
         * findViewById.
         */
        static class ViewHolder {
            private TextView mTvCompanyName;
            private TextView mTvHezuo;
            private TextView mTvName;
            private TextView mTvStockAmount;
            private TextView mTvLogisticerArea;
            private TextView mTvZhanting;
        }

    }
