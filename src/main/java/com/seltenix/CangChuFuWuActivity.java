/*
 * Shows a paged, pull-to-refresh list of storage service fee records and the available fee
 * balance, both fetched from the "UnloadingFeeList" endpoint. Pulling down resets page to 1, and
 * getData replaces the whole list and installs a fresh adapter. Pulling up increments page, and
 * addData appends that page's records to the shared jiaoyiList. Both requests send the user id,
 * phone, token, page and a fixed page size of 10, and both rewrite the balance text from every
 * successful response. MyAdapter counts rows from its own list but reads row data from jiaoyiList,
 * so the two must be the same list object.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.AccountJiaoYi;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CangChuFuWuActivity extends BaseActivity{
    private RelativeLayout rl_fuwufei_type;
    private PullToRefreshListView lv_fuwufei_listview;
    private MyAdapter adapter;
    /**
     * Holds the most recently parsed response; its balance and record list are read right after
     * each successful parse.
     */
    private AccountJiaoYi dataList = new AccountJiaoYi();
    private List<AccountJiaoYi> jiaoyiList = new ArrayList<>();
    /**
     * One-based page number sent to the server; pull-up raises it before requesting, and a failed
     * append lowers it again.
     */
    private int page = 1;
    private TextView tv_keyong_fuwufei;
    private ArrayList<String> typelist = new ArrayList<>();

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cang_chu_fu_wu);
        initView();
    }
    @Override
    protected void initView () {
        super.initView();
        tv_title.setText("仓储服务费流水");
        // initData runs from here, after onCreate has set the layout, so views are found before
        // the first request's callback writes to them.
        initData();
    }
    @Override
    protected void initData () {
        super.initData();
        tv_keyong_fuwufei = (TextView) findViewById(R.id.tv_keyong);
        lv_fuwufei_listview = (PullToRefreshListView) findViewById(R.id.lv_fuwufei);
        // BOTH enables the pull-down and pull-up gestures that drive the two listener methods
        // below.
        lv_fuwufei_listview.setMode(PullToRefreshBase.Mode.BOTH);
        lv_fuwufei_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh (PullToRefreshBase<ListView> refreshView) {

                // A refresh discards later pages; e.g. after pages 1 to 3 are loaded, pulling down
                // requests page 1 and the list is rebuilt with only its up to 10 rows.
                page = 1;
                getData();
            }
            @Override
            public void onPullUpToRefresh (PullToRefreshBase<ListView> refreshView) {//上拉

                // Raised before the request; addData restores it if the request fails.
                page++;
                addData();
            }
        });
        getData();
    }
    //获取相关的数据
    private void getData () {
        // Each value is prefixed with "" so that numeric fields become String values for the map.
        Map<String, String> params = new ArrayMap<>();
        params.put("i_user_id", "" + BaseApplication.i_ui_identifier);
        params.put("phone", "" + BaseApplication.phone);
        params.put("token", "" + BaseApplication.token);
        params.put("page", "" + page);
        params.put("pagesize", "10");

        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "UnloadingFeeList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse (boolean isSuccess, String msg, int code, String tag, String data, String token) {
                if (isSuccess) {
                    // The data payload carries both the balance and a list of AccountJiaoYi
                    // records.
                    dataList = JSON.parseObject(data, AccountJiaoYi.class);
                    tv_keyong_fuwufei.setText(dataList.getD_unloadingFee()+"元");
                    // The old list is emptied, then jiaoyiList is pointed at the newly parsed list
                    // object.
                    if (jiaoyiList.size() > 0) {
                        jiaoyiList.clear();
                    }
                    jiaoyiList = dataList.getUnloadingFeeList();
                    // A new adapter over the new list keeps getCount, which reads the adapter's
                    // list, and getView, which reads jiaoyiList, on the same data.
                    adapter = new MyAdapter(jiaoyiList);
                    lv_fuwufei_listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // On success the refresh indicator stays visible for 1000 ms before it closes;
                    // the failure branch closes it at once.
                    lv_fuwufei_listview.postDelayed(new Runnable() {
                        @Override
                        public void run () {
                            lv_fuwufei_listview.onRefreshComplete();
                        }
                    }, 1000);
                }  else {
                    // On failure the previously shown rows are kept.
                    CustomToast.showToast(msg);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    lv_fuwufei_listview.onRefreshComplete();
                }

            }
        });

    }
    //上拉加载下一页
    private void addData () {
        Map<String, String> params = new ArrayMap<>();
        params.put("i_user_id", "" + BaseApplication.i_ui_identifier);
        params.put("phone", "" + BaseApplication.phone);
        params.put("token", "" + BaseApplication.token);
        params.put("page", "" + page);
        params.put("pagesize", "10");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "UnloadingFeeList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse (boolean isSuccess, String msg, int code, String tag, String data, String token) {
                if (isSuccess) {
                    dataList = JSON.parseObject(data, AccountJiaoYi.class);
                    tv_keyong_fuwufei.setText(dataList.getD_unloadingFee()+"元");
                    // Appends are visible to an adapter built from jiaoyiList because it holds
                    // that same list object.
                    for (int j = 0; j < dataList.getUnloadingFeeList().size(); j++) {
                        jiaoyiList.add(dataList.getUnloadingFeeList().get(j));
                    }
                    // Covers an append that succeeds before any first load has created an adapter.
                    if (adapter == null) {
                        adapter = new MyAdapter(jiaoyiList);
                        lv_fuwufei_listview.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    lv_fuwufei_listview.postDelayed(new Runnable() {
                        @Override
                        public void run () {
                            lv_fuwufei_listview.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Undoes the increment so the next pull-up asks for the same page; e.g. page
                    // goes 2 to 3 on the pull, the request fails, and page returns to 2.
                    page--;
                    CustomToast.showToast(msg);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    lv_fuwufei_listview.onRefreshComplete();
                }

            }
        });
    }

    /**
     * Row adapter over the fee records; one row layout per record.
     */
    class MyAdapter extends BaseAdapter{
        List<AccountJiaoYi> jingjias;
        public MyAdapter (List<AccountJiaoYi> jingjias) {
            this.jingjias = jingjias;
        }
        /**
         * Adds into the held list, which is jiaoyiList when the adapter was created by this
         * activity.
         */
        public void addLast(List<AccountJiaoYi> jingjias){
            this.jingjias.addAll(jingjias);
        }
        @Override
        public int getCount () {
            // A null list is shown as zero rows.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem (int position) {
            return jingjias.get(position);
        }

        @Override
        public long getItemId (int position) {
            // The row id is simply its position.
            return position;
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row layout is inflated only when no recycled view is passed in.
            if (convertView == null) {
                convertView = View.inflate(CangChuFuWuActivity.this, R.layout.adapter_fuwufei, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Children are looked up again on every call, so the holder fields always point at
            // this row's views.
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_jine);
            viewHolder.accountName = (TextView) convertView.findViewById(R.id.tv_pay_type);//交易类型
            viewHolder.account = (TextView) convertView.findViewById(R.id.tv_company_name);//交易账号
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_order_number);
            viewHolder.ll_duifangzhanghao = (LinearLayout) convertView.findViewById(R.id.ll_duifangzhanghu);
            // The counterparty block is hidden, although its label text is still set below.
            viewHolder.ll_duifangzhanghao.setVisibility(View.GONE);
            viewHolder.duifangzhanghaoName = (TextView) convertView.findViewById(R.id.tv_duifangzhanghao);
            viewHolder.duifangzhanghaoName.setText("交易方");
            // Row text comes from jiaoyiList at the same position; the amount gets the 元 suffix.
            viewHolder.price.setText(jiaoyiList.get(position).getD_tradeAmount()+"元");
            viewHolder.accountName.setText(jiaoyiList.get(position).getNvc_client_name());
            viewHolder.account.setText(jiaoyiList.get(position).getNvc_company_name_from());
            viewHolder.time.setText(jiaoyiList.get(position).getDt_add_time());
            return convertView;
        }

        class ViewHolder {
            private TextView price,accountName, account,time, mTvstock,mplace,duifangzhanghaoName;
            private LinearLayout ll_duifangzhanghao;
            ViewHolder (View v) {

            }
        }
    }
    /**
     * Sums the unconstrained measured height of every adapter row and adds one pixel per gap
     * between rows; e.g. 3 rows of 120 px give 360 + 2 = 362. Returns unchanged when the view or
     * the adapter is null.
     */
    private void setListViewHeightBasedOnChildren (PullToRefreshListView listView) {

        if (listView == null) return;
        MyAdapter listAdapter = adapter;
        if (listAdapter == null) return;
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listAdapter.getCount() - 1) * 1;
        listView.setLayoutParams(params);
    }
}
