/*
 * Shows a pull-to-refresh list of bidding entries from HomeURL + "biddingList", together with the
 * total count reported by the server. initView wires the list and starts the first load. Pull-down
 * resets page to 1 and GoodsList replaces the entries, while pull-up increments page and
 * AddGoodsList appends them. Both write the shared jingjialist that MyAdapter reads, and both read
 * the total from the sumCount JSON to show or hide the count row. Tapping a row's action label
 * opens JingJiaDetailWebActivity for that entry.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.JingJiaDetailWebActivity;
import com.seltenix.R;
import com.seltenix.base.BaseFragment;
import com.seltenix.entity.JingJiaM;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the paging state and the one backing list for the list view; the name, state and sort
 * filters are sent empty on every request.
 */
public class JingJiaFragment extends BaseFragment {
    /**
     * Bundle keys used by newInstance and onCreate for the two string arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View view;
    private MyAdapter adapter;
    private TextView mTvDiqu;
    private TextView mTvChanpin;
    private PullToRefreshListView mMyListView;
    private PullToRefreshListView mListView;
    /**
     * 1-based page sent as "page". It is set to 1 for a reload, incremented before load-more, and
     * decremented again when load-more fails, so a failed request for page 3 leaves page at 2 and
     * the next pull-up retries page 3.
     */
    private int page = 1;
    private ACache aCache;
    private String key;
    /**
     * Backing list passed by reference into each MyAdapter built here and read by the row click
     * listener.
     */
    private List<JingJiaM> jingjialist = new ArrayList<>();
    private List<JingJiaM> products = new ArrayList<>();
    private LinearLayout mLlNoData;
    private TextView mTvNoData;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;

    public JingJiaFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment JingJiaFragment.
     */
    public static JingJiaFragment newInstance(String param1, String param2) {
        // The two strings travel in the argument Bundle so they survive the framework recreating
        // the fragment.
        JingJiaFragment fragment = new JingJiaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor, and the fields
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exchanges, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.listView);
        mTvNumber = view.findViewById(R.id.tv_number);
        mLlNumber = view.findViewById(R.id.ll_number);
        // BOTH enables pull-down and pull-up, which are handled by the two callbacks below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                GoodsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                AddGoodsList();
            }
        });
        // Initial adapter over jingjialist, so the list has an adapter before the first response
        // arrives.
        adapter = new MyAdapter(jingjialist);
        mListView.setAdapter(adapter);
        // The inflated no-data layout is shown by the list whenever the adapter is empty.
        mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
        // The list starts hidden before the first load is requested; the postNoToken overload in
        // GoodsList also receives this list view.
        mListView.setVisibility(View.GONE);
        GoodsList();
    }

    /**
     * Full reload: posts the page with empty filters, and only a successful response updates
     * anything.
     */
    private void GoodsList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", page + "");
        params.put("nvc_goods_name", "");
        params.put("i_bidding_state", "");
        params.put("sortStr", "");
        Xutils.getInstance().postNoToken(mListView, BaseConstants.HomeURL + "biddingList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean data, String greedJson, int code, String result, String body, String sumCount) {
                if (data) {
                    // The total comes from the "SumCount" field of the sumCount JSON; getIntValue
                    // gives 0 when that field is missing, which hides the count row.
                    JSONObject json = JSON.parseObject(sumCount);
                    int i_pageCount = json.getIntValue("SumCount");//总数量
                    mTvNumber.setText(i_pageCount + "");
                    if (i_pageCount > 0) {
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> arrays = JSON.parseArray(body, JingJiaM.class);
                    // The list is cleared and refilled in place, then wrapped in a new MyAdapter
                    // that is set on the list view, replacing the adapter field's previous value.
                    jingjialist.clear();
                    jingjialist.addAll(arrays);
                    adapter = new MyAdapter(jingjialist);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Closes the refresh indicator one second after the rows update.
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
     * Load-more: sends the same request with the incremented page, and on success updates the
     * total and appends the parsed entries.
     */
    private void AddGoodsList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", page + "");
        params.put("nvc_goods_name", "");
        params.put("i_bidding_state", "");
        params.put("sortStr", "");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean data, String greedJson, int code, String result, String body, String sumCount) {
                if (data) {
                    JSONObject json = JSON.parseObject(sumCount);
                    int i_pageCount = json.getIntValue("SumCount");//总数量
                    mTvNumber.setText(i_pageCount + "");
                    if (i_pageCount > 0) {
                        // mLlNoData is null-checked before each use, so its visibility toggling is
                        // skipped while it is unset.
                        if (mLlNoData != null) {
                            mLlNoData.setVisibility(View.GONE);
                        }
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        if (mLlNoData != null) {
                            mLlNoData.setVisibility(View.VISIBLE);
                        }
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> arrays = JSON.parseArray(body, JingJiaM.class);
                    jingjialist.addAll(arrays);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // A failed load-more rolls page back so the same page is requested on the next
                    // pull-up; the indicator still closes after one second.
                    page--;
                    adapter.notifyDataSetChanged();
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
     * Adapter over the list it is given. In this file that is always jingjialist, so rows read
     * through jingjias and the click listener's jingjialist refer to the same entries.
     */
    class MyAdapter extends BaseAdapter {

        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        /**
         * Appends into the wrapped list without notifying the list view.
         */
        public void addLast(List<JingJiaM> jingjias) {
            this.jingjias.addAll(jingjias);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int i) {
            return jingjias.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // New rows inflate the layout and cache five views in the tag, while recycled rows
            // reuse the cached holder; every field is rebound below.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.adapter_jingjiasort, null);
                holder.mTvCompanyName = (TextView) view.findViewById(R.id.tv_supplier_name);
                holder.mTvHezuo = (TextView) view.findViewById(R.id.tv_buy);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
                holder.mTvStockAmount = (TextView) view.findViewById(R.id.tv_stockAmount);
                holder.endtime = (TextView) view.findViewById(R.id.tv_logisticer_area);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mTvCompanyName.setText(jingjias.get(position).getNvc_client_name());
            holder.mTvName.setText(jingjias.get(position).getNvc_goods_name());
            // The quantity is shown with a unit literal appended, and the deadline with a suffix
            // literal.
            holder.mTvStockAmount.setText(jingjias.get(position).getD_count() + "吨");
            holder.endtime.setText(jingjias.get(position).getDt_deadline_time() + " 截止");
            // The action label shows a fixed literal when the state equals this literal, and
            // otherwise shows the state text itself. getNvc_state() must be non-null for equals.
            if (jingjias.get(position).getNvc_state().equals("竞价中")) {
                holder.mTvHezuo.setText("报价");
            } else {
                holder.mTvHezuo.setText(jingjias.get(position).getNvc_state());
            }
            // Regardless of the label text, only the state matching this literal gets the gray
            // background and text colour. Every other state gets the red style, so a recycled gray
            // row is reset.
            if (jingjias.get(position).getNvc_state().equals("已截止")) {
                holder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.c_gray));
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorGray));
            } else {
                holder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.c_shopping));
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorRed));
            }

            // Each bind attaches a listener that captures this position and opens the detail page
            // with beFrom "0" and the entry's bidding and client ids.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getContext(), JingJiaDetailWebActivity.class);
                    intent.putExtra("beFrom", "0");
                    intent.putExtra("i_bo_identifier", jingjialist.get(position).getI_bo_identifier());
                    intent.putExtra("i_room_user_id", jingjialist.get(position).getI_client_id());
                    startActivity(intent);
                }
            });
            return view;
        }

        /**
         * Row view cache kept in each row's tag; getView fills five of its fields, with the
         * deadline text going into endtime.
         */
        class ViewHolder {

            private TextView mTvName;
            private TextView endtime;
            private TextView mTvCompanyName;
            private TextView mTvHezuo;
            private TextView mTvStockAmount;
            private TextView mTvLogisticerArea;


        }
    }
}
