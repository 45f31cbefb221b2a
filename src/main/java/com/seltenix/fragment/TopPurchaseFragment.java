package com.seltenix.fragment;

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
import com.seltenix.R;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseFragment;
import com.seltenix.entity.TopPurchase;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排行榜：企业采购排行
 */
public class TopPurchaseFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private PullToRefreshListView listView;
    private MyAdapter adapter;
    private List<TopPurchase> topPurchases = new ArrayList<>();
    private int page = 1;// 当前第几页从1开始;

    public TopPurchaseFragment() {
    }

    public static TopPurchaseFragment newInstance(String param1, String param2) {
        TopPurchaseFragment fragment = new TopPurchaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_top, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新(从第一页开始装载数据)
                page = 1;
                TopPurchase();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新,加载更多
                page += 1;
                AddTopPurchase();
            }
        });
        adapter = new MyAdapter(topPurchases);
        listView.setAdapter(adapter);
        listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
        TopPurchase();
    }

    // 请求网络数据
    private void TopPurchase() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "TopPurchase", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<TopPurchase> list = JSON.parseArray(data, TopPurchase.class);
                    topPurchases.clear();
                    topPurchases.addAll(list);
                    adapter.notifyDataSetChanged();
                }
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    private void AddTopPurchase() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "TopPurchase", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<TopPurchase> list = JSON.parseArray(data, TopPurchase.class);
                    adapter.addLast(list);
                    adapter.notifyDataSetChanged();
                }
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onRefreshComplete();
                    }
                }, 1000);
            }
        });
    }

    class MyAdapter extends BaseAdapter {
        private List<TopPurchase> topPurchases;

        public MyAdapter(List<TopPurchase> topPurchases) {
            this.topPurchases = topPurchases;
        }

        public void addLast(List<TopPurchase> list) {
            topPurchases.addAll(list);
        }

        @Override
        public int getCount() {
            return topPurchases == null ? 0 : topPurchases.size();
        }

        @Override
        public Object getItem(int position) {
            return topPurchases.get(position);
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
                convertView = View.inflate(getActivity(), R.layout.adapter_top_purchase, null);
                holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
                holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.tv_request_goods = (TextView) convertView.findViewById(R.id.tv_request_goods);
                holder.tv_varename = (TextView) convertView.findViewById(R.id.tv_varename);
                holder.tv_stock_count = (TextView) convertView.findViewById(R.id.tv_stock_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TopPurchase item = topPurchases.get(position);
            // 名次：前三名红色
            holder.tv_rank.setText((position + 1) + "");
            if (position < 3) {
                holder.tv_rank.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.tv_rank.setTextColor(getResources().getColor(R.color.colorDark));
            }
            holder.tv_company_name.setText(item.getNvc_company_name());
            holder.tv_request_goods.setText("采购产品：" + item.getNvc_request_goods());
            holder.tv_varename.setText("品种：" + item.getNvc_varename());
            holder.tv_stock_count.setText("采购量：" + item.getD_stock_count() + "吨");
            return convertView;
        }
    }

    static class ViewHolder {
        TextView tv_rank;
        TextView tv_company_name;
        TextView tv_request_goods;
        TextView tv_varename;
        TextView tv_stock_count;
    }
}
