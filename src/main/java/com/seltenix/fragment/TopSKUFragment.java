package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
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
import com.seltenix.entity.TopSKU;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排行榜：单品销售排行
 */
public class TopSKUFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private PullToRefreshListView listView;
    private MyAdapter adapter;
    private List<TopSKU> topSKUs = new ArrayList<>();
    private int page = 1;// 当前第几页从1开始;

    public TopSKUFragment() {
    }

    public static TopSKUFragment newInstance(String param1, String param2) {
        TopSKUFragment fragment = new TopSKUFragment();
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
                TopSKU();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新,加载更多
                page += 1;
                AddTopSKU();
            }
        });
        adapter = new MyAdapter(topSKUs);
        listView.setAdapter(adapter);
        listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
        TopSKU();
    }

    // 请求网络数据
    private void TopSKU() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "TopSKU", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<TopSKU> list = JSON.parseArray(data, TopSKU.class);
                    topSKUs.clear();
                    topSKUs.addAll(list);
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

    private void AddTopSKU() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "TopSKU", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<TopSKU> list = JSON.parseArray(data, TopSKU.class);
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
        private List<TopSKU> topSKUs;

        public MyAdapter(List<TopSKU> topSKUs) {
            this.topSKUs = topSKUs;
        }

        public void addLast(List<TopSKU> list) {
            topSKUs.addAll(list);
        }

        @Override
        public int getCount() {
            return topSKUs == null ? 0 : topSKUs.size();
        }

        @Override
        public Object getItem(int position) {
            return topSKUs.get(position);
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
                convertView = View.inflate(getActivity(), R.layout.adapter_top_sku, null);
                holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
                holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_physics_value = (TextView) convertView.findViewById(R.id.tv_physics_value);
                holder.tv_chemistry_value = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
                holder.tv_supplier_name = (TextView) convertView.findViewById(R.id.tv_supplier_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            TopSKU item = topSKUs.get(position);
            // 名次：前三名红色
            holder.tv_rank.setText((position + 1) + "");
            if (position < 3) {
                holder.tv_rank.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.tv_rank.setTextColor(getResources().getColor(R.color.colorDark));
            }
            holder.tv_goods_name.setText(item.getNvc_goods_name());
            holder.tv_price.setText("￥" + item.getD_price() + "/吨");
            holder.tv_physics_value.setText(item.getNvc_physics_value());
            holder.tv_chemistry_value.setText(Html.fromHtml(item.getNvc_chemistry_value() == null ? "" : item.getNvc_chemistry_value()));
            holder.tv_supplier_name.setText(item.getNvc_supplier_name());
            return convertView;
        }
    }

    static class ViewHolder {
        TextView tv_rank;
        TextView tv_goods_name;
        TextView tv_price;
        TextView tv_physics_value;
        TextView tv_chemistry_value;
        TextView tv_supplier_name;
    }
}
