/*
 * Lists the user's trade details in a pull-to-refresh list and turns each row's raw bill-state and
 * payment-state codes into display text. onCreate builds the list and adapter first, then loads
 * page 1 through initData, and separately fetches two lookup tables from bilStat and bilPayStat.
 * Pull-down reloads page 1 and replaces the rows; pull-up asks for the next page and appends it.
 * The adapter shares the activity's row list, and each lookup response triggers a redraw, so rows
 * already shown pick up their labels whenever the tables arrive.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PiaoFuTongTradeDetailActivity extends BaseActivity {
    /**
     * Last page requested, starting at 1; pull-down resets it and pull-up advances it before the
     * request is sent.
     */
    private int page = 1;
    private PullToRefreshListView mListView;
    private MyAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so clearing or filling it here changes
     * what the adapter shows.
     */
    private List<TransactionDetailList> transactionDetailLists = new ArrayList<>();
    /**
     * Payment-state lookup table from bilPayStat, mapping a code to the text to display. Until the
     * response arrives it is empty and rows show the raw code. Only entries holding exactly one
     * key can match a row; see getView.
     */
    private List<HashMap> bilPaylists = new ArrayList<>();
    /**
     * Bill-state lookup table from bilStat, with the same shape and use as bilPaylists.
     */
    private List<HashMap> billists = new ArrayList<>();
    private String subAccType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piao_fu_tong_trade_detail);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
        // Both lookups are started after initView because their callbacks call
        // adapter.notifyDataSetChanged(), which needs the adapter built there.
        getStat();
        getbilPayStat();
    }
    /**
     * Fetches the bill-state table. A successful response replaces the table wholesale rather than
     * merging it; on failure the previous table is kept.
     */
    public  void  getStat(){
        Map params = new ArrayMap();
        params.put("userid", BaseApplication.i_ui_identifier + "");
        params.put("token", BaseApplication.token);
        params.put("phone", BaseApplication.phone);

        Xutils.getInstance().postToken(PiaoFuTongTradeDetailActivity.this, BaseConstants.JavaCommonURL + "/PftFinance/bilStat", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String obj, String objs) {
                if (isSuccess){
                    // The response data is parsed as a JSON array of objects, each becoming one
                    // HashMap entry of the table.
                    List<HashMap> list = JSON.parseArray(obj, HashMap.class);
                    billists =list;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Fetches the payment-state table, following the same pattern as getStat.
     */
    public void  getbilPayStat(){
        Map  params=new ArrayMap();
        params.put("userid", BaseApplication.i_ui_identifier + "");
        params.put("token", BaseApplication.token);
        params.put("phone", BaseApplication.phone);

        Xutils.getInstance().postToken(PiaoFuTongTradeDetailActivity.this, BaseConstants.JavaCommonURL + "/PftFinance/bilPayStat", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String obj, String objs) {
                if (isSuccess){
                    List<HashMap> list = JSON.parseArray(obj, HashMap.class);
                    bilPaylists =list;
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title.setText("交易明细");
        subAccType="6";
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables the pull-down and the pull-up gestures.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                TradeDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request so that AddTradeDetail sends the next
                // number; AddTradeDetail steps it back on failure.
                page++;
                AddTradeDetail();
            }
        });
        adapter = new MyAdapter(transactionDetailLists);
        mListView.setAdapter(adapter);
        mListView.setVisibility(View.GONE);
        mListView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.view_no_data2, null));
    }

    @Override
    protected void initData() {
        super.initData();
        TradeDetail();
    }

    //第一次获取数据

    private void TradeDetail() {
        Map params = new ArrayMap();
        params.put("p", page + "");
        params.put("userid", BaseApplication.i_ui_identifier + "");
        params.put("token", BaseApplication.token);
        params.put("phone", BaseApplication.phone);
        Xutils.getInstance().postToken(PiaoFuTongTradeDetailActivity.this, mListView, BaseConstants.JavaCommonURL + "/PftFinance/PftTradeDetail", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String obj, String objs) {
                if (isSuccess) {
                    List<TransactionDetailList> electronicAccountLists = JSON.parseArray(obj, TransactionDetailList.class);
                    // Replaces rather than appends, so a pull-down refresh discards any pages
                    // loaded by earlier pull-ups.
                    transactionDetailLists.clear();
                    transactionDetailLists.addAll(electronicAccountLists);
                    adapter.notifyDataSetChanged();
                    // The refresh indicator is closed one second after the new data is shown, not
                    // immediately.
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

    //加载数据
    private void AddTradeDetail() {
        Map params = new ArrayMap();
        params.put("p", page + "");
        params.put("userid", BaseApplication.i_ui_identifier + "");
        params.put("token", BaseApplication.token);
        params.put("phone", BaseApplication.phone);
        Xutils.getInstance().postToken(PiaoFuTongTradeDetailActivity.this, mListView, BaseConstants.JavaCommonURL + "/PftFinance/PftTradeDetail", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String obj, String objs) {
                if (isSuccess) {

                    List<TransactionDetailList> electronicAccountLists = JSON.parseArray(obj, TransactionDetailList.class);
                    adapter.addLast(electronicAccountLists);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                    // same page again. For example, if page 3 fails, page goes back to 2 and the
                    // next pull-up retries 3.
                    page--;
                }
            }
        });
    }


    class MyAdapter extends BaseAdapter {
        List<TransactionDetailList> transactionDetailLists;


        public MyAdapter(List<TransactionDetailList> transactionDetailLists) {
            this.transactionDetailLists = transactionDetailLists;
        }

        /**
         * Appends to the shared list, which is the activity's transactionDetailLists.
         */
        public void addLast(List<TransactionDetailList> more) {
            transactionDetailLists.addAll(more);

        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: child views are looked up once per inflated row and stored as its
            // tag, and recycled rows fetch them back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(PiaoFuTongTradeDetailActivity.this, R.layout.adapter_piaofutong_trade_datail, null);
                holder.mTvJiaoyijine = (TextView) convertView.findViewById(R.id.tv_jiaoyijine);
                holder.mpiaoType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.m_chupiao_date = (TextView) convertView.findViewById(R.id.tv_chupiao_date);
                holder.m_end_date = (TextView) convertView.findViewById(R.id.tv_piaoju_enddate);
                holder.m_piao_state = (TextView) convertView.findViewById(R.id.tv_piaoju_state);
                holder.m_piao_pay_state = (TextView) convertView.findViewById(R.id.tv_piaoju_pay_state);
                holder.m_duifang_account = (TextView) convertView.findViewById(R.id.tv_zhanghao);
                holder.m_duifang_name = (TextView) convertView.findViewById(R.id.tv_zhanghaomingcheng);
                holder.m_piao_date= (TextView) convertView.findViewById(R.id.tv_piao_date);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.m_piao_date.setText(transactionDetailLists.get(position).getAddTime());
            holder.mpiaoType.setText(transactionDetailLists.get(position).getBillType());
            // Amount is shown with the currency unit appended.
            holder.mTvJiaoyijine.setText(transactionDetailLists.get(position).getBillAmt() + "元");
            holder.m_chupiao_date.setText(transactionDetailLists.get(position).getIssDate());
            holder.m_end_date.setText(transactionDetailLists.get(position).getDueDate());
            //票据状态
            holder.m_piao_state.setText(transactionDetailLists.get(position).getBilStat());
            //付款状态
            holder.m_piao_pay_state.setText(transactionDetailLists.get(position).getBilPayStat());
            holder.m_duifang_name.setText(transactionDetailLists.get(position).getPayeeAccNm());
            holder.m_duifang_account.setText(transactionDetailLists.get(position).getPayeeAccNo());

            //票据状态
            if (billists.size()>0){
                for (int i = 0; i <billists.size() ; i++) {
                    // keySet().toString() of a map with one key k gives "[k]", so this matches
                    // only entries holding exactly one key equal to the row's code. For example, a
                    // map {A=text} matches code A, while an entry with two keys never matches.
                    // There is no break here, so if several entries match, the last one's text
                    // wins.
                    if (billists.get(i).keySet().toString().equals("[" +transactionDetailLists.get(position).getBilStat()+"]")){

                        String pay =billists.get(i). get(transactionDetailLists.get(position).getBilStat()).toString();

                        holder.m_piao_state.setText(pay);
                    }


                }
            }
            //付款状态
            if (bilPaylists.size() > 0) {
                for (int i = 0; i < bilPaylists.size(); i++) {
                    // Same single-key match for the payment state, but break stops at the first
                    // matching entry.
                    if (bilPaylists.get(i).keySet().toString().equals("[" + transactionDetailLists.get(position).getBilPayStat() + "]")) {
                        String pay = bilPaylists.get(i).get(transactionDetailLists.get(position).getBilPayStat()).toString();
                        holder.m_piao_pay_state.setText(pay);
                        break;

                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one row layout, stored as the row view's tag.
     */
    static class ViewHolder {
        private TextView mTvTime;
        private TextView mTvType;
        private TextView mTvZhanghaomingcheng;
        private TextView mTvZhanghao;
        private TextView mTvJiaoyijine;
        private TextView mTvZhanghuyue;
        //票据
        private TextView mpiaoType;
        //出票日
        private TextView m_chupiao_date;
        //票据到期日
        private TextView m_end_date;
        //票据状态
        private TextView m_piao_state;
        //付款状态
        private TextView m_piao_pay_state;
        //对方户名
        private TextView m_duifang_name;

        //对方账号
        private TextView m_duifang_account;
        private TextView m_piao_date;

    }
}
