/*
 * Shows a pull-to-refresh list of tender entries from the TenderBiddingList endpoint with leftmenu
 * fixed at 7, paged by the page field and drawn with the adapter_daitoubiao row layout. Pulling
 * down or resuming resets page to 1 and replaces the contents of jingjialist through ClientList;
 * pulling up raises page and appends through AddClientList. The adapter and the fragment share one
 * jingjialist object, which is only changed in place and then refreshed with notifyDataSetChanged.
 * Tapping a row opens ZhaoBiaoDetailActivity with the entry's ids and the BaseApplication session
 * values, and the status button either shows the winning company in a dialog or opens
 * TouBiaoActivity.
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

public class YiZhongBiaoFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public YiZhongBiaoFragment() {
        // Required empty public constructor
    }

    private ImageView mImgBack;
    private PullToRefreshListView mListView;
    private MyAdapter adapter;
    /**
     * Next page to request: 1 after onResume or pull-down, raised by pull-up, and lowered again if
     * that page fails.
     */
    private int page = 1;

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always starts over at page 1, so rows appended by earlier pull-ups are replaced
        // by a fresh first page.
        page = 1;
        ClientList();
    }

    public static YiZhongBiaoFragment newInstance(String param1, String param2) {
        // Both values travel in the arguments Bundle, so a fragment re-created through the empty
        // constructor can still read them in onCreate.
        YiZhongBiaoFragment fragment = new YiZhongBiaoFragment();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_yi_zhong_biao, container, false);
        // The adapter must exist before onResume's first ClientList, whose callback calls
        // adapter.notifyDataSetChanged.
        initView(view);
        return view;
    }

    private void initView(View view) {

        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // BOTH enables pull-down for refresh and pull-up for the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // 下拉刷新
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before AddClientList so the request carries the new number; for example,
                // page 2 becomes p=3.
                page++;
                AddClientList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent=new Intent(getContext(), ZhaoBiaoDetailActivity.class);
                // Row positions are one ahead of list indexes here, so i-1 picks the entry;
                // tapping position 3 opens jingjialist element 2.
                intent.putExtra("i_t_identifier",jingjialist.get(i-1).getiSupplierTempid());//竞价id号
                intent.putExtra("userid",""+ BaseApplication.i_ui_identifier);
                intent.putExtra("token",""+BaseApplication.token);
                intent.putExtra("phone",""+BaseApplication.phone);
                intent.putExtra("i_room_user_id",jingjialist.get(i-1).getiUserId());//发起人i_room_crateuserid
                // Each session value is turned into a string by concatenation before it is put
                // into the intent.
                intent.putExtra("i_usertype",""+BaseApplication.i_usertype);
                startActivity(intent);

            }
        });
        // The adapter receives the same jingjialist object the loaders modify, which is why they
        // never assign a new list to that field.
        adapter = new MyAdapter(jingjialist);
        mListView.setAdapter(adapter);

    }

    /**
     * 招标类型列表
     */
    private void ClientList() {

        // First-page request: p from page, leftmenu fixed at 7, plus the session phone, token and
        // user id.
        Map<String, String> params = new ArrayMap<>();
        params.put("p", "" + page);
        params.put("leftmenu", "7");
        params.put("phone", BaseApplication.phone);
        params.put("token", BaseApplication.token);
        params.put("userid", "" + BaseApplication.i_ui_identifier);
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderBiddingList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int statuCode, String unique, String data, String sumcount) {

                if (isSuccess) {
                    List<JingJiaM> list = JSON.parseArray(data, JingJiaM.class);

                    // Clear and addAll keep the adapter's list reference valid while swapping in
                    // the new first page.
                    jingjialist.clear();
                    jingjialist.addAll(list);

                    adapter.notifyDataSetChanged();
                    // The refresh indicator is closed one second after the response on both paths,
                    // so it never stays open after a reply.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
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

    //加载更多
    private void AddClientList() {

        // Requests the page number the pull-up already raised and appends the result to the rows
        // already shown.
        Map<String, String> params = new ArrayMap<>();
        params.put("p", "" + page);
        params.put("leftmenu", "7");
        params.put("phone", BaseApplication.phone);
        params.put("token", BaseApplication.token);
        params.put("userid", "" + BaseApplication.i_ui_identifier);
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderBiddingList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int statuCode, String unique, String data, String sumcount) {

                if (isSuccess) {

                    JSONObject jsonObject = JSON.parseObject(sumcount);
                    int sumCount = jsonObject.getIntValue("sumCount");//总条数

                    List<JingJiaM> list = JSON.parseArray(data, JingJiaM.class);

                    // New rows go after the existing ones in the shared list; for example, page
                    // 2's records follow page 1's.
                    jingjialist.addAll(list);

                    adapter.notifyDataSetChanged();

                    //完成加载，调用该方法，收回刷新的View
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Restores page to the last page that loaded, so the next pull-up retries the
                    // page that failed.
                    page--;
                    adapter.notifyDataSetChanged();
                    //完成加载，调用该方法，收回刷新的View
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
     * Holds a row's views on the row through setTag, so a recycled row is filled without calling
     * findViewById again.
     */
    static class ViewHolder {
        private TextView mTvName;
        private TextView mTvLogisticerArea;
        private TextView mTvStockAmount;
        private ImageView mImgOrder;
        private TextView mTvCompanyName;
        private TextView mTvHezuo;
        private TextView mTvState;
        private TextView starttime;
        private TextView endtime;
        private TextView tv_num;
    }


    private List<JingJiaM> jingjialist = new ArrayList<>();

    /**
     * Both the adapter's methods and getView read one list: topPurchases is the jingjialist object
     * passed in initView.
     */
    class MyAdapter extends BaseAdapter {

        List<JingJiaM> topPurchases;

        public MyAdapter(List<JingJiaM> topPurchases) {
            this.topPurchases = topPurchases;
        }

        //以list集合的方式来填充
        public void addLast(List<JingJiaM> datas) {
            // Adds to the shared list in place; rows appear only after notifyDataSetChanged.
            this.topPurchases.addAll(datas);
        }


        @Override
        public int getCount() {
            // With a null list the adapter reports zero rows.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows inflate the layout and cache their views; reused rows fetch the cached
            // holder from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.adapter_daitoubiao, null);
                holder.mTvName=(TextView)convertView.findViewById(R.id.tv_name);

                holder.starttime=(TextView)convertView.findViewById(R.id.tv_start_time);
                holder.endtime=(TextView) convertView.findViewById(R.id.tv_end_time);
                holder.mTvCompanyName=(TextView)convertView.findViewById(R.id.tv_company_name);
                holder.mTvState=(TextView)convertView.findViewById(R.id.tv_state);
                holder.mTvHezuo=(TextView) convertView.findViewById(R.id.tv_dingjia);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTvName.setText(jingjialist.get(position).getNvcTenderTitle());
            holder.starttime.setText(jingjialist.get(position).getDtAddTimeStr());
            holder.endtime.setText(jingjialist.get(position).getDtDeadlineTimeStr());
            holder.mTvCompanyName.setText(jingjialist.get(position).getNvcCompanyName());
            holder.mTvState.setText(jingjialist.get(position).getTenderTypeStr());

            // An empty state string hides the button; otherwise the string becomes the label that
            // decides what a click does.
            if(jingjialist.get(position).getStateStr().equals("")){

                holder.mTvHezuo.setVisibility(View.GONE);

            }else{
                holder.mTvHezuo.setVisibility(View.VISIBLE);
                //判断当前是哪一种状态
                holder.mTvHezuo.setText(jingjialist.get(position).getStateStr());

            }

            // A final copy of holder, because the variable is assigned twice and so cannot be used
            // inside the listener.
            final ViewHolder finalHolder = holder;

            // Rebound on every getView so a recycled row's button acts on its current position and
            // not on the one it showed before.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Nothing happens unless getStateStrFlag is true; after that, the button's
                    // text selects the branch.
                    if(jingjialist.get(position).getStateStrFlag()){

                        if(finalHolder.mTvHezuo.getText().equals("查看中标结果")){
                            Map<String, String> map = new ArrayMap<>();

                            map.put("i_t_identifier", jingjialist.get(position).getiSupplierTempid());

                            map.put("phone", BaseApplication.phone);

                            map.put("token", BaseApplication.token);

                            map.put("userid", "" + BaseApplication.i_ui_identifier);

                            // Looks up the entry by id and, on success, shows the company name of
                            // the first record returned.
                            Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/getByid", map, new Xutils.XCallBack() {
                                @Override
                                public void onResponse(boolean isSuccess, String result, int statuCode, String unique, String data, String sumcount) {

                                    // Skips the dialog when the fragment no longer has a context,
                                    // as when the reply arrives after it is detached.
                                    if(isSuccess && getContext() != null){

                                        List<JingJiaM> listL = JSON.parseArray(data, JingJiaM.class);

                                        AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
                                        builder.setMessage("中标公司:"+listL.get(0).getNvcCompanyName());
                                        // Neither button does any work of its own, so both just
                                        // close the dialog.
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                            }
                                        });
                                        builder.setNegativeButton("取消",null);
                                        builder.show();

                                    }

                                }
                            });

                        }
                        if(finalHolder.mTvHezuo.getText().equals("投标")){
                            Bundle bundle=new Bundle();

                            bundle.putString("i_t_identifier",jingjialist.get(position).getiSupplierTempid());
                            bundle.putString("i_tr_identifier",jingjialist.get(position).getiTrIdentifier());
                            bundle.putString("iSupplierTempid",jingjialist.get(position).getiTIdentifier());

                            // openActivity from BaseFragment receives the bundle of the entry's
                            // three ids to start TouBiaoActivity.
                            openActivity(TouBiaoActivity.class, bundle);
                        }

                    }

                }
            });

            return convertView;
        }

    }
}
