/*
 * Shows a paged, pull-to-refresh list of account transaction records fetched from the TradeDetail
 * endpoint. The request filters i_subAccType and i_payType are read from the launching intent on
 * every request. A pull down resets page to 1 and TradeDetail replaces the shared list; a pull up
 * advances page and AddTradeDetail appends to it, restoring page if the request fails. MyAdapter
 * keeps a reference to the activity's list, so changing that list in place and notifying redraws
 * the rows.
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
import com.seltenix.entity.TransactionDetailList;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description 交易明细列表
 */

public class TransactionDetailListActivity extends BaseActivity {

    /**
     * 1-based page index sent with every request. A pull down resets it to 1, a pull up raises it
     * before the request, and a failed append lowers it again.
     */
    private int page = 1;

    private String subAccType;

    private PullToRefreshListView mListView;

    private List<TransactionDetailList> transactionDetailLists = new ArrayList<>();

    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail_list);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("订单流水");
        subAccType = getIntent().getStringExtra("subAccType");

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH turns on both pull directions, so both callbacks below can fire.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                TradeDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so AddTradeDetail asks for the next
                // page; its failure branch undoes this.
                page++;
                AddTradeDetail();
            }
        });

        // The adapter stores this same list object, so the request callbacks change it in place.
        adapter = new MyAdapter(transactionDetailLists);
        mListView.setAdapter(adapter);
        mListView.setVisibility(View.GONE);
        // The no-data layout is inflated without a parent and handed to the list as its empty
        // view.
        mListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_no_data2, null));
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads the first page once the views and adapter from initView exist.
        TradeDetail();
    }

    /**
     * Fetches the page in page and replaces the list contents. It sends page, pagesize and the two
     * filter extras read from the intent at call time.
     */
    private void TradeDetail() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("i_subAccType", getIntent().getStringExtra("i_subAccType"));
        map.put("i_payType", getIntent().getStringExtra("i_payType"));
        Xutils.getInstance().postToken(TransactionDetailListActivity.this, mListView, BaseConstants.UserURL + "TradeDetail", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String status, int result, String msg, String response, String errMsg) {
                if (isSuccess) {
                    List<TransactionDetailList> list = JSON.parseArray(response, TransactionDetailList.class);
                    transactionDetailLists.clear();
                    // Clearing and refilling the same list keeps the adapter's reference valid, so
                    // notifyDataSetChanged is enough.
                    transactionDetailLists.addAll(list);
                    adapter.notifyDataSetChanged();
                    // On success the refresh indicator closes after a 1000 ms delay; the failure
                    // branch closes it at once.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Same request as TradeDetail for the page already advanced by the pull-up handler, but the
     * rows are appended rather than replacing the list.
     */
    private void AddTradeDetail() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("i_subAccType", getIntent().getStringExtra("i_subAccType"));
        map.put("i_payType", getIntent().getStringExtra("i_payType"));
        Xutils.getInstance().postToken(TransactionDetailListActivity.this, mListView, BaseConstants.UserURL + "TradeDetail", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String status, int result, String msg, String response, String errMsg) {
                if (isSuccess) {
                    List<TransactionDetailList> list = JSON.parseArray(response, TransactionDetailList.class);
                    adapter.addLast(list);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Undoes the pull-up increment so a retry asks for the same page; for example,
                    // a failed page 3 sets page back to 2, and the next pull up requests 3 again.
                    page--;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Caches the six text views of one transaction row, looked up once when the row is inflated.
     */
    static class ViewHolder {
        private TextView mTvType;
        private TextView mTvTime;
        private TextView mTvZhanghao;
        private TextView mTvZhanghaomingcheng;
        private TextView mTvJiaoyijine;
        private TextView mTvZhanghuyue;
    }

    /**
     * Binds TransactionDetailList records to rows, reading from the list reference passed to the
     * constructor.
     */
    class MyAdapter extends BaseAdapter {

        List<TransactionDetailList> transactionDetailLists;

        public MyAdapter(List<TransactionDetailList> list) {
            transactionDetailLists = list;
        }

        /**
         * Appends to the shared list in place; the caller must notify afterwards.
         */
        public void addLast(List<TransactionDetailList> list) {
            transactionDetailLists.addAll(list);
        }

        @Override
        public int getCount() {
            // Returns 0 when no list was supplied, so no rows are shown.
            return transactionDetailLists == null ? 0 : transactionDetailLists.size();
        }

        @Override
        public Object getItem(int position) {
            return transactionDetailLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views are cached in a holder stored as the tag; a
            // recycled row reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TransactionDetailListActivity.this, R.layout.adapter_transaction_detail_list, null);
                holder.mTvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
                holder.mTvZhanghao = (TextView) convertView.findViewById(R.id.tv_zhanghao);
                holder.mTvZhanghaomingcheng = (TextView) convertView.findViewById(R.id.tv_zhanghaomingcheng);
                holder.mTvJiaoyijine = (TextView) convertView.findViewById(R.id.tv_jiaoyijine);
                holder.mTvZhanghuyue = (TextView) convertView.findViewById(R.id.tv_zhanghuyue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTvType.setText(transactionDetailLists.get(position).getTranTypeName());
            holder.mTvTime.setText(transactionDetailLists.get(position).getTranDateTime());
            holder.mTvZhanghao.setText(transactionDetailLists.get(position).getOPPACCNO());
            holder.mTvZhanghaomingcheng.setText(transactionDetailLists.get(position).getOPPACCNAME());
            // The amount gets a "元" suffix, and the balance has "" appended so that setText always
            // receives text whatever the getter's type.
            holder.mTvJiaoyijine.setText(transactionDetailLists.get(position).getTRANAMT() + "元");
            holder.mTvZhanghuyue.setText(transactionDetailLists.get(position).getACCBAL() + "");

            holder.mTvZhanghaomingcheng.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }
    }

}
