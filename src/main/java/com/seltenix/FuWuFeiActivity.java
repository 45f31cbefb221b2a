/*
 * Shows a paged list of service-charge records under the totals for the current payment-type
 * filter. getData reloads from page 1 and replaces the list, while addData fetches the next page
 * and appends it. Both post the same parameters to CommissionList and differ only in how they
 * merge the result. The page and paytype fields are shared between the pull gestures, the type
 * picker result and both loaders: pull-down sets page to 1, pull-up increments it, and a failed
 * append rolls it back. The adapter and the activity read the same jiaoyiList object, so refilling
 * that list and calling notifyDataSetChanged updates the rows.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

/***
 *服务费流水
 */

public class FuWuFeiActivity extends BaseActivity {


    private RelativeLayout rl_fuwufei_type;
    private TextView tv_pay_type;

    private TextView tv_total_fuwufei;//总服务费
    private TextView tv_keyong_fuwufei;//可用服务费
    private MyAdapter adapter;
    private PullToRefreshListView lv_fuwufei_listview;


    /**
     * Holds the most recently parsed response, both for the totals and for the rows of that page.
     */
    private AccountJiaoYi dataList = new AccountJiaoYi();
    /**
     * Backing list for the adapter; getData swaps in a new list object, addData appends to the
     * existing one.
     */
    private List<AccountJiaoYi> jiaoyiList = new ArrayList<>();

    //pagesize固定为10
    private int page = 1;
    /**
     * Entry order matches the paytype codes 0 to 3 set in onActivityResult.
     */
    private ArrayList<String> typelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_wu_fei);
        initView();

    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("服务费流水");
        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        typelist.add("默认");
        typelist.add("线上后付");
        typelist.add("先下后付");
        typelist.add("先下预付");

        rl_fuwufei_type = (RelativeLayout) findViewById(R.id.rl_typeselect);
        rl_fuwufei_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is what onActivityResult checks; the picker receives the labels
                // under "strings" and returns the chosen one under "name".
                startActivityForResult(new Intent(FuWuFeiActivity.this, SelectOneStringActivity.class)
                        .putStringArrayListExtra("strings", typelist), 1);
            }
        });
        tv_pay_type = (TextView) findViewById(R.id.tv_type);
        tv_total_fuwufei = (TextView) findViewById(R.id.tv_total);
        tv_keyong_fuwufei = (TextView) findViewById(R.id.tv_keyong);
        tv_pay_type.setText("默认");


        lv_fuwufei_listview = (PullToRefreshListView) findViewById(R.id.lv_fuwufei);
        // BOTH turns on pull-down refresh and pull-up load-more, which drive the two callbacks
        // below.
        lv_fuwufei_listview.setMode(PullToRefreshBase.Mode.BOTH);
        lv_fuwufei_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                page++;
                addData();
            }
        });
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen label maps to its position in typelist: 默认 is 0, 线上后付 1, 先下后付 2, 先下预付 3. An
        // unknown label keeps the previous paytype. The list then reloads from page 1 with the new
        // filter.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            tv_pay_type.setText(data.getStringExtra("name"));
            if (tv_pay_type.getText().toString().equals("默认")) {
                paytype = 0;
            }
            if (tv_pay_type.getText().toString().equals("线上后付")) {
                paytype = 1;
            }
            if (tv_pay_type.getText().toString().equals("先下后付")) {
                paytype =2;
            }
            if (tv_pay_type.getText().toString().equals("先下预付")) {
                paytype = 3;
            }
            page = 1;
            getData();
        }
    }

    /**
     * Sent as i_SerCharge_type; 0 is the default filter.
     */
    private int paytype=0;
    //获取数据
    private void getData() {
        Map<String, String> params = new ArrayMap<>();
        // String concatenation turns a null static value into the text "null" rather than leaving
        // the parameter out.
        params.put("i_user_id", "" + BaseApplication.i_ui_identifier);
        params.put("phone", "" + BaseApplication.phone);
        params.put("token", "" + BaseApplication.token);
        params.put("i_SerCharge_type", "" + paytype);
        params.put("page", "" + page);
        params.put("pagesize", "10");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "CommissionList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean ok, String msg, int code, String route, String data, String linkId) {
                if (ok) {
                    dataList = JSON.parseObject(data, AccountJiaoYi.class);
                    tv_total_fuwufei.setText(dataList.getCommissionALL()+"元");
                    tv_keyong_fuwufei.setText(dataList.getD_residual_money()+"元");

                    // Clearing empties the old list object before the field points at the new
                    // page's list, so an adapter still holding the old list would show no rows.
                    if (jiaoyiList.size() > 0) {
                        jiaoyiList.clear();
                    }
                    jiaoyiList = dataList.getService_chargeList();
                    // A fresh adapter is built on the new list each time, so the adapter and
                    // jiaoyiList refer to the same object again.
                    adapter = new MyAdapter(jiaoyiList);
                    lv_fuwufei_listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // The refresh indicator is dismissed one second after the rows are set.
                    lv_fuwufei_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_fuwufei_listview.onRefreshComplete();
                        }
                    }, 1000);

                } else {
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
     * 加载数据
     */
    private void addData() {
        Map<String, String> params = new ArrayMap<>();
        params.put("i_user_id", "" + BaseApplication.i_ui_identifier);
        params.put("phone", "" + BaseApplication.phone);
        params.put("token", "" + BaseApplication.token);
        params.put("i_SerCharge_type", "" + paytype);
        params.put("page", "" + page);
        params.put("pagesize", "10");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "CommissionList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean ok, String msg, int code, String route, String data, String linkId) {
                if (ok) {
                    dataList = JSON.parseObject(data, AccountJiaoYi.class);
                    tv_total_fuwufei.setText(dataList.getCommissionALL()+"元");
                    tv_keyong_fuwufei.setText(dataList.getD_remaining_amount() +"元");
                    // Appending to jiaoyiList in place is enough, because the adapter holds that
                    // same list object.
                    for (int i = 0; i < dataList.getService_chargeList().size(); i++) {
                        jiaoyiList.add(dataList.getService_chargeList().get(i));
                    }
                    // An adapter is created here only if no earlier getData has done so.
                    if (adapter == null) {
                        adapter = new MyAdapter(jiaoyiList);
                        lv_fuwufei_listview.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                    lv_fuwufei_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_fuwufei_listview.onRefreshComplete();
                        }
                    }, 1000);

                } else {
                    CustomToast.showToast(msg);
                    // Undoes the increment from the pull-up, so the next pull asks for the same
                    // page again.
                    page--;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    lv_fuwufei_listview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 动态设置listview高度方法
     */
    private void setListViewHeightBasedOnChildren(
            PullToRefreshListView listView) {
        if (listView == null) {
            return;
        }
        MyAdapter listAdapter = adapter;
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Total height is the sum of each row's measured height plus 1 px per gap between rows:
        // three rows of 100 px give 300 + 2 = 302.
        params.height = totalHeight + ((listAdapter.getCount() - 1) * 1);
        listView.setLayoutParams(params);
    }


    /**
     * Binds AccountJiaoYi records to adapter_fuwufei rows.
     */
    class MyAdapter extends BaseAdapter {
        List<AccountJiaoYi> jingjias;


        public MyAdapter(List<AccountJiaoYi> jingjias) {
            this.jingjias = jingjias;
        }

        /**
         * Appends to the list the adapter was built with, which is the activity's jiaoyiList when
         * built by the loaders.
         */
        public void addLast(List<AccountJiaoYi> jy) {
            jingjias.addAll(jy);
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows instead of failing.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int i) {
            return jingjias.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycled rows reuse the holder in their tag. Row text is read from the activity's
         * jiaoyiList, which is the list this adapter was built on.
         */
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {


            ViewHolder holder;

            if (view == null) {
                view = View.inflate(FuWuFeiActivity.this, R.layout.adapter_fuwufei, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Views are looked up again on every call, including recycled rows, so the holder only
            // caches them between lookups.
            holder.price = (TextView) view.findViewById(R.id.tv_jine);
            holder.accountName = (TextView) view.findViewById(R.id.tv_pay_type);
            holder.account = (TextView) view.findViewById(R.id.tv_company_name);
            holder.time = (TextView) view.findViewById(R.id.tv_order_number);

            // Each holder field shows whatever its line sets, whatever the field name says:
            // accountName gets the source company name, account the order number and time the add
            // time.
            holder.price.setText(jiaoyiList.get(position).getD_tradeAmount() + "元");
            holder.accountName.setText(jiaoyiList.get(position).getNvc_company_name_from());
            holder.account.setText(jiaoyiList.get(position).getNvc_orderNmber());
            holder.time.setText(jiaoyiList.get(position).getDt_add_time());
            return view;
        }

        /**
         * The constructor stores nothing; the fields are assigned in getView.
         */
        class ViewHolder {
            private TextView mTvstock;//剩余库存
            private TextView mplace;//货物产地
            private TextView price;//金额
            private TextView accountName;//支付类型
            private TextView account;//公司名称
            private TextView time;//订单号
            ViewHolder(View view) {
            }
        }
    }

}
