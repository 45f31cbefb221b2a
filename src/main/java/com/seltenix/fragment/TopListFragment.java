/*
 * Base for the ranking pages. A subclass supplies the endpoint, the entity class and the row
 * layout through the constructor, and fills its own row views through holder and bind. This class
 * handles paging and the rank column. initView sets pull-both mode, attaches the adapter over
 * items and loads page 1. Pulling down resets page to 1 and replaces the list; pulling up raises
 * page and appends. Each response ends the refresh animation one second later, whether it
 * succeeded or not.
 */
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
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 排行榜的一页：分页加载某一排行（下拉刷新从第一页，上拉加载更多），名次前三名红色。
 * 三个排行各是一个子类，只给出自己的接口、实体、行布局和行内容。
 */
abstract class TopListFragment<T, H extends TopListFragment.RankHolder> extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private final String endpoint;
    private final Class<T> type;
    private final int rowLayout;
    private PullToRefreshListView listView;
    private MyAdapter adapter;
    private List<T> items = new ArrayList<>();
    /**
     * The refresh listeners change this value before calling load, so load always requests the
     * page that was just set.
     */
    private int page = 1;// 当前第几页从1开始;

    TopListFragment(String endpoint, Class<T> type, int rowLayout) {
        this.endpoint = endpoint;
        this.type = type;
        this.rowLayout = rowLayout;
    }

    /**
     * 行布局里除名次外的控件
     */
    abstract H holder(View row);

    /**
     * 一行的内容（名次已填好）
     */
    abstract void bind(H holder, T item);

    /**
     * Builds the argument bundle with the same keys for a subclass to attach with setArguments.
     */
    static Bundle arguments(String param1, String param2) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        return args;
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
                load(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新,加载更多
                page += 1;
                load(false);
            }
        });
        adapter = new MyAdapter(items);
        listView.setAdapter(adapter);
        // The empty view is inflated without a parent, so the list shows it in place when items is
        // empty.
        listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
        load(true);
    }

    // 请求网络数据：第一页换掉列表，其后的页接在后面
    private void load(final boolean first) {
        Map<String, String> map = new ArrayMap<String, String>();
        // Both values are sent as strings. pagesize comes from BaseApplication and is the same for
        // every ranking.
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + endpoint, map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<T> list = JSON.parseArray(data, type);
                    // The list is cleared only after a successful reply, so a failed pull-down
                    // keeps the rows already shown.
                    if (first) {
                        items.clear();
                    }
                    if (list != null) {
                        adapter.addLast(list);
                    }
                    adapter.notifyDataSetChanged();
                } else if (!first) {
                    page -= 1;
                }
                // The delay runs on both success and failure. Without it the pull indicator would
                // never be reset.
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
        private List<T> items;

        public MyAdapter(List<T> items) {
            this.items = items;
        }

        public void addLast(List<T> list) {
            // Appends to the same list as the outer items field, which is also the list load
            // clears.
            items.addAll(list);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            H holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), rowLayout, null);
                // The subclass finds its own views first, and then this class fills tv_rank. Every
                // row layout must therefore contain R.id.tv_rank.
                holder = holder(convertView);
                holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
                convertView.setTag(holder);
            } else {
                // The cast holds because only the branch above sets a tag on rows of this adapter,
                // and that tag is always the subclass's holder.
                holder = (H) convertView.getTag();
            }
            T item = items.get(position);
            // 名次：前三名红色
            holder.tv_rank.setText((position + 1) + "");
            if (position < 3) {
                holder.tv_rank.setTextColor(getResources().getColor(R.color.colorRed));
            } else {
                holder.tv_rank.setTextColor(getResources().getColor(R.color.colorDark));
            }
            // Runs after the rank is set, so a subclass could still restyle tv_rank in bind.
            bind(holder, item);
            return convertView;
        }
    }

    /**
     * Subclasses extend this class to add their own row views next to tv_rank.
     */
    static class RankHolder {
        TextView tv_rank;
    }
}
