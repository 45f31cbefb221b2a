/*
 * Shows the server's messages in a paged pull-to-refresh list. Pulling down resets page to 1 and
 * replaces the list contents through getMessages. Pulling up advances page and appends the results
 * through AddgetMessages. MyAdapter wraps the same messages list the fragment fills, so each
 * callback changes what is shown by mutating that list and then calling notifyDataSetChanged. The
 * first load runs from initView each time the view is created.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.R;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.Message;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 消息
 */
public class MessageFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private View view;
    private PullToRefreshListView listView;
    private MyAdapter adapter;
    /**
     * The same list object is handed to MyAdapter, so it must be cleared or appended to in place
     * and never reassigned, or the adapter keeps showing the old list.
     */
    private List<Message> messages = new ArrayList<>();
    /**
     * Shared by both loads: pull-down sets it to 1, and pull-up increments it before the request.
     * AddgetMessages steps it back when the server reports failure.
     */
    private int page = 1;// 当前第几页从1开始;
    private RelativeLayout mRelativeLayout;


    public MessageFragment() {
    }

    /**
     * Arguments go in a Bundle so the framework can restore them when it recreates the fragment;
     * onCreate reads them back.
     */
    public static MessageFragment newInstance(String param1, String param2) {
        MessageFragment fragment = new MessageFragment();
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

        View v = inflater.inflate(R.layout.fragment_message, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {

        listView = (PullToRefreshListView) v.findViewById(R.id.listView);
        // BOTH enables the pull-down and pull-up gestures, which arrive as the two callbacks of
        // the OnRefreshListener2 below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置刷新模式

        mRelativeLayout= (RelativeLayout) v.findViewById(R.id.relativeLayout);
        // 下拉刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新(从第一页开始装载数据)
                page = 1;
                getMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉刷新,加载更多
                page += 1;
                // page is already incremented here, so after page 2 has loaded this requests page
                // 3.
                AddgetMessages();// 加载更多服务器请求
            }
        });
        // 为ListView设置适配器
        adapter = new MyAdapter(messages);
        listView.setAdapter(adapter);
        // The inflated no-data layout is shown in place of the list while the adapter count is 0.
        listView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
        listView.setVisibility(View.INVISIBLE);
        // Initial load; page is 1 unless a previous pull-up has already moved it.
        getMessages();
    }

    // 请求网络数据
    private void getMessages() {
        // "thepage" carries the page size from BaseApplication and "page" the page number as a
        // string; AddgetMessages sends the same pair.
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("thepage", BaseApplication.pagesize);
        map.put("page", page + "");

        Xutils.getInstance().postToken2(getActivity(), listView, BaseConstants.Manage_userURL + "getMessages", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean result, String message, int resultCode, String creatTime, String data, String otherData) {
                if (result) {
                    List<Message> list = JSON.parseArray(data, Message.class);
                    // Cleared and refilled rather than reassigned, because the adapter holds this
                    // exact list.
                    messages.clear();
                    messages.addAll(list);
                    adapter.notifyDataSetChanged();
                    // The refresh indicator is closed after a 1000 ms delay, so it stays visible
                    // for at least that long after data arrives.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        }

        );
    }

    private void AddgetMessages() {
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("thepage", BaseApplication.pagesize);
        map.put("page", page + "");

        Xutils.getInstance().postToken2(getActivity(), listView, BaseConstants.Manage_userURL + "getMessages", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean result, String message, int resultCode, String creatTime, String data, String otherData) {
                if (result) {

                    List<Message> list = JSON.parseArray(data, Message.class);
                    adapter.addLast(list);
                    adapter.notifyDataSetChanged();
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Rolls back the increment so the next pull-up asks for the same page again.
                    // For example, page 3 fails, page returns to 2, and the next pull-up requests
                    // 3 again.
                    page -= 1;
                }
            }
        }

        );
    }

    /**
     * Adapter over the fragment's shared messages list; rows use the adapter_message layout.
     */
    class MyAdapter extends BaseAdapter {
        private List<Message> messages;

        public MyAdapter(List<Message> messages) {
            this.messages = messages;
        }

        /**
         * Appends to the shared list without notifying; the caller calls notifyDataSetChanged
         * afterwards.
         */
        public void addLast(List<Message> messages2) {
            messages.addAll(messages2);
        }

        @Override
        public int getCount() {
            return messages == null ? 0 : messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change when the list is cleared and refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when no recycled view is offered, and its child views are
            // cached in the tag so later reuse skips the findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.adapter_message, null);
                viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                // The params from the inflated layout are kept so a recycled view that once showed
                // row 0 can have its original layout restored.
                viewHolder.contentParams = viewHolder.tv_content.getLayoutParams();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_content.setText(messages.get(position).getNvc_message_content());
            viewHolder.tv_time.setText(messages.get(position).getDt_add_time());
            // Row 0 gets a 20 px top margin and its own background. Because views are recycled,
            // the else branch must reset both, or a reused first-row view would carry that margin
            // and background to another position.
            if (position == 0) {

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linearParams.setMargins(0, 20, 0, 0); // 第一条内容上边距
                viewHolder.tv_content.setLayoutParams(linearParams);

                viewHolder.ll_item.setBackgroundResource(R.mipmap.nomber1);
            } else {
                viewHolder.tv_content.setLayoutParams(viewHolder.contentParams);
                viewHolder.ll_item.setBackgroundResource(R.mipmap.nomber2);
            }
            return convertView;
        }

    }

    /**
     * Holds the cached child views and the original content layout params for one row view.
     */
    static class ViewHolder {
        LinearLayout ll_item;
        TextView tv_content;
        TextView tv_time;
        ViewGroup.LayoutParams contentParams;
    }

}
