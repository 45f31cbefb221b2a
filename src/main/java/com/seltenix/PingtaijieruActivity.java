/*
 * Shows a paged, pull-to-refresh list of the user's orders in one category chosen by the caller
 * through the intent extra "leftmenu", with the count passed as "num" shown in the title. initView
 * reads both extras and builds the list and adapter. initData then loads page 1 through
 * OrderFailList, which replaces the rows, while pull-up loads the next page through
 * AddOrderFailList, which appends them. Both requests post the same parameters to the
 * OrderFailList endpoint without a token and differ only in how the result is merged. The adapter
 * picks row labels from the logged-in user's type and from leftmenu.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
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
import com.seltenix.entity.Pingtaijieru;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class   PingtaijieruActivity extends BaseActivity {

    private int page=1;
    private PullToRefreshListView mListView;
    private MyAdapter adapter;
    private List<Pingtaijieru>pingtaijierus=new ArrayList<>();
    /**
     * Count supplied by the caller and used only in the title.
     */
    private int num;
    private int leftmenu;//leftmenu=2意味着取消订单，3表示申请接入平台，4表示申请退货
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingtaijieru);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // Both extras default to 0 when the caller omits them. A leftmenu value outside 2, 3 and 4
        // leaves the title unchanged.
        num = getIntent().getIntExtra("num",0);
        leftmenu= getIntent().getIntExtra("leftmenu",0);
        if(leftmenu==2){
            tv_title.setText("取消订单("+num+")");
        }else if(leftmenu==3){
            tv_title.setText("平台介入("+num+")");
        }else if(leftmenu==4){
            tv_title.setText("退货("+num+")");
        }

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                OrderFailList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request so AddOrderFailList sends the next page
                // number.
                page++;
                AddOrderFailList();
            }
        });
        adapter=new MyAdapter(pingtaijierus);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        OrderFailList();
    }

    private void OrderFailList() {
        Map params = new ArrayMap();
        params.put("page",page+"");
        // "thepage" carries the page size from BaseApplication, while "page" carries the page
        // number.
        params.put("thepage", BaseApplication.pagesize);
        params.put("leftmenu",leftmenu+"");
        params.put("i_ui_identifier", BaseApplication.i_ui_identifier+"");

        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "OrderFailList", params, new Xutils.XCallBack() {

            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String obj, String objs) {
                if(isSuccess){

                    List<Pingtaijieru> pingtaijieruList = JSON.parseArray(obj,Pingtaijieru.class);
                    // Replaces the list so pull-down shows page 1 afresh, dropping pages appended
                    // earlier.
                    pingtaijierus.clear();
                    pingtaijierus.addAll(pingtaijieruList);
                    adapter.notifyDataSetChanged();

                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    },1000);
                }else{
                    // On failure the refresh indicator is closed at once; on success it closes one
                    // second after the data is shown.
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    private void AddOrderFailList() {
        Map params = new ArrayMap();
        params.put("page",page+"");
        params.put("thepage", BaseApplication.pagesize);
        params.put("leftmenu",leftmenu+"");
        params.put("i_ui_identifier", BaseApplication.i_ui_identifier+"");

        Xutils.getInstance().postNoToken(BaseConstants.UserURL + "OrderFailList", params, new Xutils.XCallBack() {

            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String obj, String objs) {
                if(isSuccess){

                    List<Pingtaijieru> pingtaijieruList = JSON.parseArray(obj,Pingtaijieru.class);
                    adapter.addLast(pingtaijieruList);
                    adapter.notifyDataSetChanged();

                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    },1000);

                }else{
                    // Rolls back the pull-up increment so the next pull-up requests the same page
                    // again. For example, if page 2 fails, page returns to 1 and the next pull-up
                    // retries 2.
                    page--;
                    mListView.onRefreshComplete();
                }
            }
        });
    }



    class MyAdapter extends BaseAdapter{

        /**
         * Same list instance as the activity's field, so clear() and addAll() there are seen here.
         */
        List<Pingtaijieru>pingtaijierus;

        public MyAdapter(List<Pingtaijieru> pingtaijierus) {
            this.pingtaijierus=pingtaijierus;
        }

        public void addLast(List<Pingtaijieru> more){
            pingtaijierus.addAll(more);

        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return pingtaijierus==null?0:pingtaijierus.size();
        }

        @Override
        public Object getItem(int position) {
            return pingtaijierus.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(PingtaijieruActivity.this, R.layout.adapter_pingtaijieru, null);
                holder.mTvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                holder.mTv = (TextView) convertView.findViewById(R.id.tv);
                holder.mTv_ = (TextView) convertView.findViewById(R.id.tv_);
                holder.mTvSupplier = (TextView) convertView.findViewById(R.id.tv_supplier);
                holder.mTvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
                holder.mTvJieruTime = (TextView) convertView.findViewById(R.id.tv_jieru_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // User type 2 sees the supplier's name under a supplier label, and type 1 sees the
            // client's name under a buyer label. For any other type, these two views keep whatever
            // text they already hold.
            if(BaseApplication.i_usertype==2){
                holder.mTvSupplier.setText(pingtaijierus.get(position).getNvc_supplier_name());
                holder.mTv.setText("供货商：");
            }else if(BaseApplication.i_usertype==1){
                holder.mTvSupplier.setText(pingtaijierus.get(position).getNvc_client_name());
                holder.mTv.setText("采购商：");
            }
            // Only leftmenu 3 and 4 relabel the time column; for 2 and other values the label
            // keeps its current text.
            if(leftmenu==3){
                holder.mTv_.setText("申请介入时间：");
            }else if(leftmenu==4){
                holder.mTv_.setText("退货成功时间：");
            }
            holder.mTvOrderNumber.setText(pingtaijierus.get(position).getNvc_odd_number());
            holder.mTvOrderTime.setText(pingtaijierus.get(position).getDt_order_addTime());
            holder.mTvJieruTime.setText(pingtaijierus.get(position).getDt_add_time());


            return convertView;
        }
    }

    static class ViewHolder {
        private TextView mTvOrderNumber;
        private TextView mTv;
        private TextView mTv_;
        private TextView mTvSupplier;
        private TextView mTvOrderTime;
        private TextView mTvJieruTime;

    }
}
