/*
 * Shows a paged, pull-to-refresh list of tender entries fetched from /Tender/TenderBiddingList,
 * sending the phone, token and user id from BaseApplication on every request. onResume and
 * pull-down reset page to 1 and replace the list through ClientList, while pull-up increments page
 * and appends through AddClientList. Both fill the single jingjialist that MyAdapter wraps, so the
 * adapter and the click handlers read the same entries. Tapping a row opens ZhaoBiaoDetailActivity
 * for that entry. Tapping a row's action label either looks up and shows the winning company or
 * opens TouBiaoActivity, depending on the label's text.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.R;
import com.seltenix.TouBiaoActivity;
import com.seltenix.ZhaoBiaoDetailActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseFragment;
import com.seltenix.entity.JingJiaM;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose loaded state is page and jingjialist; views are bound once in initView and the
 * data is reloaded on every resume.
 */
public class DaiTouBiaoFragment extends BaseFragment {


    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ImageView mImgBack;
    private PullToRefreshListView mListView;
    private MyAdapter adapter;
    /**
     * 1-based page number sent as "p". It is reset to 1 before a full reload and incremented
     * before each append request, so after a reload and two pull-ups the append asks for page 3.
     */
    private int page = 1;
    /**
     * Backing list shared by reference with MyAdapter and read directly by the click listeners and
     * getView; it is cleared and refilled on reload and appended to on load-more.
     */
    private List<JingJiaM> jingjialist = new ArrayList<>();

    public DaiTouBiaoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DaiTouBiaoFragment.
     */
    public static DaiTouBiaoFragment newInstance(String param1, String param2) {
        // The arguments go through a Bundle via setArguments so the framework can restore them
        // when it recreates the fragment with the empty constructor.
        DaiTouBiaoFragment fragment = new DaiTouBiaoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the bare constructor instead of
        // newInstance, and both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dai_tou_biao, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.listView);
        // BOTH enables the pull-down and pull-up gestures, which are routed to the two callbacks
        // below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from the first page, and ClientList replaces the whole list.
                page = 1;
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so that AddClientList sends the next page number.
                page++;
                AddClientList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its refresh header as row 0, so position - 1
                // maps the clicked row to its index in jingjialist. For example, the first entry
                // arrives as position 1 and reads index 0.
                Intent intent = new Intent(getContext(), ZhaoBiaoDetailActivity.class);
                intent.putExtra("i_t_identifier", jingjialist.get(position - 1).getiSupplierTempid());
                // Session values are concatenated with "" so each of these extras is put in as a
                // String.
                intent.putExtra("userid", "" + BaseApplication.i_ui_identifier);
                intent.putExtra("token", "" + BaseApplication.token);
                intent.putExtra("phone", "" + BaseApplication.phone);
                intent.putExtra("i_room_user_id", jingjialist.get(position - 1).getiUserId());
                intent.putExtra("i_usertype", "" + BaseApplication.i_usertype);
                startActivity(intent);
            }
        });
        // The adapter wraps jingjialist itself, so clear/addAll on that list followed by
        // notifyDataSetChanged is enough to refresh the rows.
        adapter = new MyAdapter(jingjialist);
        mListView.setAdapter(adapter);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment resets to page 1 and reloads, dropping any pages that were
        // appended.
        page = 1;
        ClientList();
    }

    /**
     * Full reload: posts the current page together with a fixed leftmenu value and the session
     * fields, and on success replaces jingjialist with the parsed data array.
     */
    private void ClientList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("p", page + "");
        params.put("leftmenu", "9");
        params.put("phone", BaseApplication.phone);
        params.put("token", BaseApplication.token);
        params.put("userid", "" + BaseApplication.i_ui_identifier);
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderBiddingList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int httpCode, String message, String data, String sumCount) {
                if (isSuccess) {
                    List<JingJiaM> arrays = JSON.parseArray(data, JingJiaM.class);
                    // Clearing and refilling keeps the same list instance the adapter holds, which
                    // reassigning the field would not.
                    jingjialist.clear();
                    jingjialist.addAll(arrays);
                    adapter.notifyDataSetChanged();
                    // The refresh indicator closes one second after the rows update; on failure it
                    // closes at once and the old rows stay.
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
     * Load-more: sends the same request as ClientList with the incremented page, but appends the
     * parsed entries after the existing ones.
     */
    private void AddClientList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("p", page + "");
        params.put("leftmenu", "9");
        params.put("phone", BaseApplication.phone);
        params.put("token", BaseApplication.token);
        params.put("userid", "" + BaseApplication.i_ui_identifier);
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderBiddingList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int httpCode, String message, String data, String sumCount) {
                if (isSuccess) {
                    // The sumCount string is parsed as JSON and its "sumCount" field read;
                    // getIntValue yields 0 when that field is missing.
                    JSONObject json = JSON.parseObject(sumCount);
                    int i_pageCount = json.getIntValue("sumCount");//总数量
                    List<JingJiaM> arrays = JSON.parseArray(data, JingJiaM.class);
                    jingjialist.addAll(arrays);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // On failure the adapter is still notified and the indicator closes after the
                    // same one-second delay, leaving the list unchanged.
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
     * Adapter over a list passed in by reference. getCount uses that list while getView reads
     * jingjialist, and these are the same instance as constructed in initView.
     */
    class MyAdapter extends BaseAdapter {

        List<JingJiaM> topPurchases;

        public MyAdapter(List<JingJiaM> topPurchases) {
            this.topPurchases = topPurchases;
        }

        /**
         * Appends straight into the wrapped, shared list; it does not call notifyDataSetChanged
         * itself.
         */
        public void addLast(List<JingJiaM> topPurchases) {
            this.topPurchases.addAll(topPurchases);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return topPurchases == null ? 0 : topPurchases.size();
        }

        @Override
        public Object getItem(int i) {
            return topPurchases.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply the position.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Holder pattern: a new row inflates the layout and caches its text views in the tag,
            // while a recycled row reuses them. Every field is therefore set again below to
            // overwrite the previous row's values.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getActivity(), R.layout.adapter_daitoubiao, null);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
                holder.starttime = (TextView) view.findViewById(R.id.tv_start_time);
                holder.endtime = (TextView) view.findViewById(R.id.tv_end_time);
                holder.mTvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
                holder.mTvState = (TextView) view.findViewById(R.id.tv_state);
                holder.mTvHezuo = (TextView) view.findViewById(R.id.tv_dingjia);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mTvName.setText(jingjialist.get(position).getNvcTenderTitle());
            holder.starttime.setText(jingjialist.get(position).getDtAddTimeStr());
            holder.endtime.setText(jingjialist.get(position).getDtDeadlineTimeStr());
            holder.mTvCompanyName.setText(jingjialist.get(position).getNvcCompanyName());
            holder.mTvState.setText(jingjialist.get(position).getTenderTypeStr());
            // An empty state string hides the action label, and any other value is shown on it.
            // getStateStr() must not return null here because equals is called on it.
            if (jingjialist.get(position).getStateStr().equals("")) {
                holder.mTvHezuo.setVisibility(View.GONE);
            } else {
                holder.mTvHezuo.setVisibility(View.VISIBLE);
                holder.mTvHezuo.setText(jingjialist.get(position).getStateStr());
            }
            // A fresh listener is attached on each bind so it captures this row's position and
            // holder. It acts only when the entry's state flag is true, and then branches on the
            // label's current text.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (jingjialist.get(position).getStateStrFlag()) {
                        // When the label matches this literal, the entry is looked up by its
                        // supplier temp id at /Tender/getByid. The first parsed result's company
                        // name is then shown in a dialog whose buttons only dismiss it.
                        if (holder.mTvHezuo.getText().equals("查看中标结果")) {
                            Map<String, String> params = new ArrayMap<>();
                            params.put("i_t_identifier", jingjialist.get(position).getiSupplierTempid());
                            params.put("phone", BaseApplication.phone);
                            params.put("token", BaseApplication.token);
                            params.put("userid", "" + BaseApplication.i_ui_identifier);
                            Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/getByid", params, new Xutils.XCallBack() {
                                @Override
                                public void onResponse(boolean isSuccess, String result, int httpCode, String message, String data, String sumCount) {
                                    if (isSuccess) {
                                        List<JingJiaM> arrays = JSON.parseArray(data, JingJiaM.class);
                                        // An empty result array shows no dialog.
                                        if (arrays.size() > 0) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setMessage("中标公司:" + arrays.get(0).getNvcCompanyName());
                                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            builder.setNegativeButton("取消", null);
                                            builder.show();

                                        }
                                    }
                                }
                            });
                        }
                        // When the label matches this literal, TouBiaoActivity opens with the
                        // entry's two identifiers in a Bundle. The two checks are separate ifs,
                        // but one label text can match only one literal.
                        if (holder.mTvHezuo.getText().equals("投标")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("i_t_identifier", jingjialist.get(position).getiSupplierTempid());
                            bundle.putString("i_tr_identifier", jingjialist.get(position).getiTrIdentifier());
                            openActivity(TouBiaoActivity.class, bundle);
                        }
                    }
                }
            });
            return view;
        }


    }

    /**
     * Cached row views stored as each row's tag; getView here fills six of these fields.
     */
    static class ViewHolder {
        private TextView mTvName;
        private TextView endtime;
        private TextView starttime;
        private TextView mTvCompanyName;
        private TextView mTvState;
        private TextView mTvHezuo;
        private TextView mTvStockAmount;
        private TextView tv_num;
        private ImageView mImgOrder;
        private TextView mTvLogisticerArea;

    }
}
