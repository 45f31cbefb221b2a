/*
 * Shows a paged list of order transaction records for the account sub-type passed in the launching
 * intent. Pull-down reloads the first page and pull-up appends the next one. Both directions post
 * the same FinanceList request with page, pagesize and i_subAccType. The first-page path replaces
 * the shared orderLists contents and sets the total label from the first record, while the append
 * path adds rows through the adapter. Tapping a row's check-order view opens the order details
 * screen for that row's order number.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.OrderList;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderListActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    /**
     * Sent as i_subAccType in every request. It is read once from the intent in initView, so it is
     * null when that extra is absent.
     */
    private String subAccType;
    /**
     * One-based page index. A pull-down resets it to 1, and a pull-up increments it before its
     * request. A failed pull-up decrements it again, so after each response it matches the last
     * page loaded.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter, which receives this same instance. It is cleared and
     * filled in place, never reassigned, so the adapter keeps seeing it.
     */
    private List<OrderList> orderLists = new ArrayList<>();
    private MyAdapter adapter;
    /**
     * Shows the summed amount from the first record of the first page, or 0 when that page has no
     * records.
     */
    private TextView mTvJine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);

        BaseApplication.instance.addActivity(this);

        // initView must run first, because it reads subAccType and creates mListView and adapter,
        // which the first FinanceList call in initData uses.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        tv_title.setText("订单流水");

        subAccType = getIntent().getStringExtra("subAccType");

        mTvJine = findViewById(R.id.tv_jine);

        mListView = findViewById(R.id.listView);
        // BOTH enables the pull-down (reload) and pull-up (next page) gestures handled by the
        // listener below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restart from the first page, because FinanceList replaces the whole list rather
                // than appending.
                page = 1;
                FinanceList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advance before requesting, because AddFinanceList sends the current page. For
                // example, with pages 1 and 2 shown, page becomes 3 and that page is appended
                // after the existing rows.
                page++;
                AddFinanceList();
            }
        });
        adapter = new MyAdapter(orderLists);
        mListView.setAdapter(adapter);
        mListView.setVisibility(View.GONE);
        mListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_no_data2, null));
    }

    @Override
    protected void initData() {
        super.initData();

        FinanceList();
    }

    /**
     * Loads the current page and replaces the list with it, for the first load and for pull-down.
     * The total comes from the first record's d_sumAmount. For example, if the first of three
     * records carries 120.5, the label shows 120.5; an empty array shows 0.
     */
    private void FinanceList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("i_subAccType", subAccType);

        Xutils.getInstance().postToken(this, mListView, BaseConstants.UserURL + "FinanceList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMessage, String Value, String allValue) {
                if (isSuccess) {
                    // fastjson's parseArray yields null for empty text, hence the null checks.
                    // This local list hides the field, which is reached below as
                    // OrderListActivity.this.orderLists.
                    List<OrderList> orderLists = JSON.parseArray(Value, OrderList.class);
                    if (orderLists != null && orderLists.size() > 0) {
                        mTvJine.setText(orderLists.get(0).getD_sumAmount());
                    } else {
                        mTvJine.setText("0");
                    }
                    // Clear in place instead of assigning a new list, so the adapter, which holds
                    // this instance, shows the new rows.
                    OrderListActivity.this.orderLists.clear();
                    if (orderLists != null) {
                        OrderListActivity.this.orderLists.addAll(orderLists);
                    }
                    adapter.notifyDataSetChanged();

                    // The pull-to-refresh indicator is closed one second after the data is
                    // applied. This happens only on the success branch.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Loads the page already advanced by the pull-up handler and appends its records after the
     * rows already shown.
     */
    private void AddFinanceList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("i_subAccType", subAccType);

        Xutils.getInstance().postToken(this, mListView, BaseConstants.UserURL + "FinanceList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMessage, String Value, String allValue) {
                if (isSuccess) {
                    List<OrderList> orderLists = JSON.parseArray(Value, OrderList.class);
                    if (orderLists != null) {
                        // addLast adds to the same list the activity holds, so no separate copy
                        // needs updating.
                        adapter.addLast(orderLists);
                    }
                    adapter.notifyDataSetChanged();

                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Undo the pull-up increment so that page again names the last loaded page.
                    // For example, a failed request for page 3 puts page back to 2, and the next
                    // pull-up asks for 3 again.
                    page--;
                }
            }
        });
    }

    /**
     * Caches one row's views in the row's tag, so a reused row skips findViewById. mTvJine here is
     * the row's own amount, not the activity's total label.
     */
    static class ViewHolder {
        private TextView mTvCompanyName;
        private TextView mTvOrderNumber;
        private TextView mTvOrderTime;
        private TextView mTvType;
        private TextView mTvPayType;
        private TextView mTvJine;
        private TextView mTvCheckOrder;
    }

    /**
     * Adapter over the list passed in, which is the activity's orderLists instance. The row
     * position serves as the item id.
     */
    class MyAdapter extends BaseAdapter {
        List<OrderList> orderLists;

        public MyAdapter(List<OrderList> orderLists) {
            this.orderLists = orderLists;
        }

        /**
         * Appends to the shared list without notifying; callers call notifyDataSetChanged
         * afterwards.
         */
        public void addLast(List<OrderList> orderLists) {
            this.orderLists.addAll(orderLists);
        }

        @Override
        public int getCount() {
            return this.orderLists == null ? 0 : this.orderLists.size();
        }

        @Override
        public Object getItem(int position) {
            return orderLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no row to reuse, so a row is inflated and its
            // holder stored as the tag. Otherwise the holder is read back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(OrderListActivity.this, R.layout.adapter_order_list, null);

                holder.mTvOrderTime = convertView.findViewById(R.id.tv_order_time);
                holder.mTvOrderNumber = convertView.findViewById(R.id.tv_order_number);
                holder.mTvCompanyName = convertView.findViewById(R.id.tv_company_name);
                holder.mTvType = convertView.findViewById(R.id.tv_type);
                holder.mTvPayType = convertView.findViewById(R.id.tv_pay_type);
                holder.mTvJine = convertView.findViewById(R.id.tv_jine);
                holder.mTvCheckOrder = convertView.findViewById(R.id.tv_check_order);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTvOrderTime.setText(orderLists.get(position).getDt_add_time());
            holder.mTvOrderNumber.setText(orderLists.get(position).getNvc_orderNmber());
            holder.mTvCompanyName.setText(orderLists.get(position).getNvc_company_name_from());
            holder.mTvType.setText(orderLists.get(position).getNvc_tradeType());
            // The pay-type view shows the receiving company name field of the record.
            holder.mTvPayType.setText(orderLists.get(position).getNvc_company_name_to());
            // The row amount is the raw d_tradeAmount value with a currency suffix appended.
            holder.mTvJine.setText(orderLists.get(position).getD_tradeAmount() + "元");

            holder.mTvCompanyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // A new listener is set on every bind, so it captures this bind's position. The record
            // is read from orderLists only when the view is tapped.
            holder.mTvCheckOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("nvc_orderNmber", orderLists.get(position).getNvc_orderNmber());
                    // The details screen receives the order number under the key nvc_orderNmber.
                    openActivity(OrderDetailsActivity.class, bundle);
                }
            });
            return convertView;
        }
    }
}
