/*
 * Lists the current user's orders for one status at a time in a pull-to-refresh list that pages
 * through results. The status starts from the "orderStatus" extra, where anything outside 2 to 5
 * becomes 1, and changes with the radio group. Each change resets page to 1, empties the list and
 * reloads. orderList fetches a page and replaces the rows, while AddOrderList appends the next
 * page. Both capture the status at send time and drop replies for a status no longer selected. The
 * adapter holds the same list instance as the activity, so clearing or adding on either side shows
 * after notifyDataSetChanged.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

/**
 * 我的订单：按订单状态（1待确认 2待发货 3待收货 4已到货 5交易成功）列出当前用户的订单，
 * 打开时选中 MeFragment 传来的 "orderStatus"。下拉刷新第一页，上拉加载下一页，点击订单进入订单详情
 */
public class OrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mRdGroup;
    private RadioButton mRdDaiqueren;
    private RadioButton mRdDaifahuo;
    private RadioButton mRdDaishouhuo;
    private RadioButton mRdYidaohuo;
    private RadioButton mRdJiaoyichenggong;
    private PullToRefreshListView mListView;
    private MyAdapter adapter;
    /**
     * The single list shared with MyAdapter; it is only cleared and refilled, never reassigned,
     * since a new list object would no longer be the one the adapter reads.
     */
    private List<OrderList> orderLists = new ArrayList<>();
    /**
     * Pull-down sets it to 1. Pull-up increments it before AddOrderList sends it, and a failed
     * load-more for the same status steps it back.
     */
    private int page = 1;// 当前第几页从1开始
    /**
     * Sent with every request and copied into each callback, so a reply can be matched against the
     * tab that is selected when it arrives.
     */
    private int orderStatus = 1;// 订单状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("我的订单");

        // Falls back to 1 when the extra is absent; the branch below also maps any other unknown
        // value to 1.
        orderStatus = getIntent().getIntExtra("orderStatus", 1);

        mRdGroup = (RadioGroup) findViewById(R.id.rd_group);
        mRdDaiqueren = (RadioButton) findViewById(R.id.rd_daiqueren);
        mRdDaifahuo = (RadioButton) findViewById(R.id.rd_daifahuo);
        mRdDaishouhuo = (RadioButton) findViewById(R.id.rd_daishouhuo);
        mRdYidaohuo = (RadioButton) findViewById(R.id.rd_yidaohuo);
        mRdJiaoyichenggong = (RadioButton) findViewById(R.id.rd_jiaoyichenggong);
        // 先选中传入的状态再设监听，首次加载由initData发出
        if (orderStatus == 2) {
            mRdDaifahuo.setChecked(true);
        } else if (orderStatus == 3) {
            mRdDaishouhuo.setChecked(true);
        } else if (orderStatus == 4) {
            mRdYidaohuo.setChecked(true);
        } else if (orderStatus == 5) {
            mRdJiaoyichenggong.setChecked(true);
        } else {
            orderStatus = 1;
            mRdDaiqueren.setChecked(true);
        }
        // If this were registered earlier, the setChecked call above would trigger
        // onCheckedChanged and clear and reload the list a second time.
        mRdGroup.setOnCheckedChangeListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables both the pull-down header and the pull-up footer.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at the first page; on success orderList replaces every
                // row.
                page = 1;
                orderList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With two pages shown, page becomes 3 before the request. If that request fails,
                // it returns to 2, so the next pull-up asks for page 3 again.
                page++;
                AddOrderList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带一个下拉头，位置从1开始
                toOrderDetails(orderLists.get(position - 1));
            }
        });
        // The adapter is given the activity's own list object, not a copy, so both sides see the
        // same rows.
        adapter = new MyAdapter(orderLists);
        mListView.setAdapter(adapter);
        mListView.setVisibility(View.GONE);
        // The pull-to-refresh list shows this view whenever the adapter reports no rows, including
        // while a newly chosen tab is loading.
        mListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_no_data2, null));
    }

    @Override
    protected void initData() {
        super.initData();
        orderList();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // An id matching no case leaves orderStatus as it was, but the list is still reset and
        // reloaded below.
        switch (checkedId) {
            case R.id.rd_daiqueren:
                orderStatus = 1;
                break;
            case R.id.rd_daifahuo:
                orderStatus = 2;
                break;
            case R.id.rd_daishouhuo:
                orderStatus = 3;
                break;
            case R.id.rd_yidaohuo:
                orderStatus = 4;
                break;
            case R.id.rd_jiaoyichenggong:
                orderStatus = 5;
                break;
        }
        // Clearing before the request keeps rows of the old status from showing under the new tab
        // while the new status loads.
        page = 1;
        orderLists.clear();
        adapter.notifyDataSetChanged();
        orderList();
    }

    private void toOrderDetails(OrderList order) {
        Bundle bundle = new Bundle();
        bundle.putString("nvc_orderNmber", order.getNvc_orderNmber());
        openActivity(OrderDetailsActivity.class, bundle);
    }

    /**
     * 订单列表（第一页）
     */
    private void orderList() {
        // Example: the user switches from tab 1 to tab 2 while a tab-1 request is pending. When
        // that reply arrives, status 1 differs from orderStatus 2, so its rows are dropped.
        final int status = orderStatus;
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("orderStatus", status + "");

        Xutils.getInstance().postToken(this, mListView, BaseConstants.OrderURL + "orderList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                // 切换了状态时丢弃旧状态的结果
                if (isSuccess && status == orderStatus) {
                    // fastjson returns null for empty text, which leaves the list empty after the
                    // clear.
                    List<OrderList> list = JSON.parseArray(data, OrderList.class);
                    // Replacing rather than appending is what both the pull-down and the tab
                    // switch need.
                    orderLists.clear();
                    if (list != null) {
                        orderLists.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
                // The header or footer is closed one second later whether or not the request
                // succeeded, so a failed load does not leave it spinning.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 订单列表（加载更多）
     */
    private void AddOrderList() {
        final int status = orderStatus;
        // Records the page number actually sent, so a failure rolls back only if no other pull has
        // changed page since.
        final int requested = page;
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("orderStatus", status + "");

        Xutils.getInstance().postToken(this, mListView, BaseConstants.OrderURL + "orderList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess && status == orderStatus) {
                    List<OrderList> list = JSON.parseArray(data, OrderList.class);
                    if (list != null) {
                        // Appends to the shared list. An empty page adds nothing and leaves page
                        // advanced.
                        adapter.addLast(list);
                    }
                    adapter.notifyDataSetChanged();
                } else if (status == orderStatus && page == requested) {
                    page--;
                }
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mListView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Caches the row's text views in the convertView tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private TextView mTvOrderNumber;
        private TextView mTvOrderTime;
        private TextView mTvCompanyFrom;
        private TextView mTvCompanyTo;
        private TextView mTvJine;
        private TextView mTvCheckOrder;
    }

    class MyAdapter extends BaseAdapter {
        /**
         * The same object as the activity's orderLists, so the activity's clear() empties this
         * adapter too.
         */
        List<OrderList> orderLists;

        public MyAdapter(List<OrderList> orderLists) {
            this.orderLists = orderLists;
        }

        /**
         * Appends to the shared list; the caller must call notifyDataSetChanged for the rows to
         * appear.
         */
        public void addLast(List<OrderList> orderLists) {
            this.orderLists.addAll(orderLists);
        }

        @Override
        public int getCount() {
            return orderLists == null ? 0 : orderLists.size();
        }

        @Override
        public Object getItem(int position) {
            return orderLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id; there are no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates only when no recycled row is given; otherwise the holder stored in its tag
            // is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(OrderActivity.this, R.layout.adapter_order, null);
                holder.mTvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                holder.mTvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                holder.mTvCompanyFrom = (TextView) convertView.findViewById(R.id.tv_company_from);
                holder.mTvCompanyTo = (TextView) convertView.findViewById(R.id.tv_company_to);
                holder.mTvJine = (TextView) convertView.findViewById(R.id.tv_jine);
                holder.mTvCheckOrder = (TextView) convertView.findViewById(R.id.tv_check_order);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final OrderList order = orderLists.get(position);
            holder.mTvOrderNumber.setText("订单号：" + order.getNvc_orderNmber());
            holder.mTvOrderTime.setText(order.getDt_add_time());
            holder.mTvCompanyFrom.setText("采购方：" + order.getNvc_company_name_from());
            holder.mTvCompanyTo.setText("供货方：" + order.getNvc_company_name_to());
            holder.mTvJine.setText(order.getD_tradeAmount() + "元");
            // The listener is reset on every bind because rows are recycled. The closure captures
            // the order for this position, not the one the view showed before.
            holder.mTvCheckOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toOrderDetails(order);
                }
            });
            return convertView;
        }
    }
}
