/*
 * Shows the remaining service-fee balance and a paged list of service-fee records, both loaded
 * from the FinanceArrangeAmountList endpoint 10 records at a time. Pulling down resets page to 1
 * and calls getData, which replaces the list and binds a new adapter. Pulling up increments page
 * and calls addData, which appends to the shared jiaoyiList and keeps the existing adapter. Both
 * requests send the user id, phone and token from BaseApplication, and both close the refresh
 * indicator: one second after success, or at once on failure.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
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

public class JiaoYiQiaTanActivity extends BaseActivity {

    private RelativeLayout rl_fuwufei_type;
    private TextView tv_keyong_fuwufei;

    private PullToRefreshListView lv_fuwufei_listview;
    /**
     * Holds the last parsed response, replaced on each successful request; it supplies the balance
     * text and the records of the page just fetched.
     */
    private AccountJiaoYi dataList = new AccountJiaoYi();
    /**
     * Rows shown by the adapter; getData swaps in the response's list object, while addData
     * appends to whatever list is current.
     */
    private List<AccountJiaoYi> jiaoyiList = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * One-based page number sent with every request; pull-down resets it to 1, pull-up increments
     * it before addData, and a failed addData decrements it so the next pull-up asks for the same
     * page again.
     */
    private int page = 1;
    private ArrayList<String> typelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiao_yi_qia_tan);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("交易洽谈会服务流水");

        initData();
    }

    @Override
    protected void initData() {
        super.initData();

        tv_keyong_fuwufei = (TextView) findViewById(R.id.tv_keyong);

        lv_fuwufei_listview = (PullToRefreshListView) findViewById(R.id.lv_fuwufei);

        // BOTH turns on the pull-down and pull-up gestures, so both listener methods below can
        // fire.
        lv_fuwufei_listview.setMode(PullToRefreshBase.Mode.BOTH);

        lv_fuwufei_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                addData();
            }
        });
        // The first load uses page 1, the field's starting value.
        getData();

    }

    private void getData() {
        Map<String, String> params = new ArrayMap<>();
        // Each value is concatenated with "" to make it a String; a null field becomes the text
        // "null".
        params.put("i_user_id", BaseApplication.i_ui_identifier + "");
        params.put("phone", BaseApplication.phone + "");
        params.put("token", BaseApplication.token + "");
        params.put("page", page + "");
        params.put("pagesize", "10");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "FinanceArrangeAmountList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isOk, String strResult, int code, String msg, String output, String Token) {
                if (isOk) {
                    // The response's output JSON is mapped onto AccountJiaoYi, which carries both
                    // the balance and this page's record list.
                    dataList = JSON.parseObject(output, AccountJiaoYi.class);
                    tv_keyong_fuwufei.setText(dataList.getD_residual_money()+"元");
                    if (jiaoyiList.size() > 0) {
                        jiaoyiList.clear();
                    }

                    // The list reference is replaced rather than filled, so a new adapter is built
                    // around it; later addData calls append to this same object.
                    jiaoyiList = dataList.getFinanceArrangeAmountList();
                    adapter = new MyAdapter(jiaoyiList);
                    lv_fuwufei_listview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // The refresh indicator closes one second after the new data is bound; on
                    // failure it closes at once.
                    lv_fuwufei_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_fuwufei_listview.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    CustomToast.showToast(strResult);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    lv_fuwufei_listview.onRefreshComplete();
                }
            }
        });
    }
    private void addData() {
        Map<String, String> params = new ArrayMap<>();
        params.put("i_user_id", BaseApplication.i_ui_identifier + "");
        params.put("phone", BaseApplication.phone + "");
        params.put("token", BaseApplication.token + "");
        params.put("page", page + "");
        params.put("pagesize", "10");
        Xutils.getInstance().postToken(this, BaseConstants.UserURL + "FinanceArrangeAmountList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isOk, String strResult, int code, String msg, String output, String Token) {
                if (isOk) {
                    dataList = JSON.parseObject(output, AccountJiaoYi.class);
                    tv_keyong_fuwufei.setText(dataList.getD_residual_money()+"元");
                    // Each record of the fetched page goes onto the end of jiaoyiList; the adapter
                    // holds that same list, so notifyDataSetChanged below shows the added rows.
                    for (int i = 0; i < dataList.getFinanceArrangeAmountList().size(); i++) {
                        jiaoyiList.add(dataList.getFinanceArrangeAmountList().get(i));
                    }
                    // The adapter is still null when no getData call has succeeded yet, for
                    // example after a failed first load followed by a pull-up.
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
                    CustomToast.showToast(strResult);
                    // Undoes the increment from onPullUpToRefresh, so a retry requests the page
                    // that failed.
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
     * Sums the measured height of every adapter row and sets that sum, plus one pixel per gap
     * between rows, as the list height; for example, three rows of 100 px give 300 + 2 = 302. It
     * returns with nothing changed when the list or the adapter is null.
     */
    private void setListViewHeightBasedOnChildren(PullToRefreshListView listView) {
        if (listView == null) return;
        if (adapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            // Passing null as convertView makes getView inflate a fresh row for each measurement.
            View listItem =   adapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural,
            // unconstrained size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (adapter.getCount() - 1)     * 1;
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

    }

    class MyAdapter extends BaseAdapter {

        List<AccountJiaoYi> jingjias;

        public MyAdapter(List<AccountJiaoYi> jingjias) {
            this.jingjias = jingjias;
        }

        public void addLast(List<AccountJiaoYi> lists) {
            jingjias.addAll(lists);
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty list.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int position) {
            return jingjias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated from adapter_fuwufei with its holder stored as the view's tag;
            // a recycled row gets its holder back from that tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(JiaoYiQiaTanActivity.this, R.layout.adapter_fuwufei, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //初始化组件
            holder.price = (TextView) convertView.findViewById(R.id.tv_jine);
            // The four TextViews are looked up again on every call, for new and recycled rows
            // alike.
            holder.accountName = (TextView) convertView.findViewById(R.id.tv_pay_type);
            holder.account = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_order_number);
            //渲染数据
            holder.price.setText(jiaoyiList.get(position).getD_money()+"元");
            // Row text is read from the activity's jiaoyiList at this position; the adapter is
            // always built around jiaoyiList, so this is the list it was given.
            holder.accountName.setText(jiaoyiList.get(position).getNvc_client_name());
            holder.account.setText(jiaoyiList.get(position).getNvc_odd_number());
            holder.time.setText(jiaoyiList.get(position).getDt_add_time());


            return convertView;
        }

        class ViewHolder {

            private TextView price;
            private TextView accountName;
            private TextView account;
            private TextView time;

            private TextView mTvstock;
            private TextView mplace;

            ViewHolder(View view) {
            }
        }
    }
}
