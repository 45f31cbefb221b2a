/*
 * Shows the signed-in user's own bidding records in a pull-to-refresh list, twelve per page,
 * fetched by POST from one of two endpoints chosen by BaseApplication.i_usertype: biddingList for
 * type 1 and qouotationList for the others. onCreate runs initView, which wires the list, adapter
 * and filter rows, and then initData, which loads page 1. Pull-down and filter results call
 * ClientList to replace the rows, while pull-up advances page and calls AddClientList to append.
 * The activity and its MyAdapter share one jingjias list, so both loaders and the row buttons
 * (edit, view, delete, close) act on the same data, and a delete or close reloads from page 1.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.JingJiaM;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 我的竞价
 */

public class JingJiaMineActivity extends BaseActivity {
    /**
     * Request body of the latest list call; each loader builds two maps, one per user type, and
     * stores the one it picked here.
     */
    private Map<String, String> multiParamMap;
    private ImageView mImgBack;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private PullToRefreshListView mListView, mMyListView;
    private MyAdapter adapter;
    /**
     * 1-based page number sent to the server. It is reset to 1 on pull-down, delete, close and
     * filter changes, advanced on pull-up, and stepped back when an append fails.
     */
    private int page = 1;
    /**
     * The one backing list, handed by reference to MyAdapter, so clear and addAll here show up in
     * the adapter after notifyDataSetChanged.
     */
    private List<JingJiaM> jingjias = new ArrayList<>();
    /**
     * Sort key returned by SelectJingJiaSortActivity and sent as sortStr; it stays null until a
     * sort is chosen.
     */
    private String paixu;
    /**
     * State filter id returned by SelectJingJiaZhuangTaiActivity, sent as i_bidding_state for type
     * 1 users and as i_qouo_state for the others.
     */
    private String zhuangtai;
    private String shengId;
    private String shiId;
    private String chanpinId;
    private LinearLayout mLlDiqu;
    private TextView mTvDiqu;
    private LinearLayout mLlChanpin;
    private TextView mTvChanpin;
    private EditText mEtSearchContent;
    private String key;
    private LinearLayout mLlNoData;
    private TextView mTvNoData;
    /**
     * Endpoint of the latest list call: Manage_userURL followed by biddingList or qouotationList.
     */
    private String mURL;
    private ACache aCache;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_jia_mine);
        BaseApplication.instance.addActivity(this);//添加该Activity到 BaseApplication, 方便管理
        // initView must run before initData, because the ClientList callback writes into the views
        // and the adapter that initView creates.
        initView();
        initData();
    }


    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        tv_title.setText("竞价采购");
        tv_share.setText("发布");
        // Only type 1 users see the publish button. For other users it is hidden and gets no click
        // listener.
        if (BaseApplication.i_usertype == 1) {
            tv_share.setVisibility(View.VISIBLE);
            tv_share.setOnClickListener(this);
        } else {
            tv_share.setVisibility(View.GONE);
        }
        key = getIntent().getStringExtra("key");
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mLlNumber = (LinearLayout) findViewById(R.id.ll_number);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page;
        // both are handled by the listener below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, and ClientList then replaces the rows instead of
                // appending.
                page = 1;
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is advanced before the request, and AddClientList steps it back if the call
                // fails, so the next pull-up asks for the same page again.
                page++;
                AddClientList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(JingJiaMineActivity.this, JingJiaDetailWebActivity.class);
                jingjias.get(i - 1).getI_bo_identifier();
                // The clicked position is one ahead of the index in jingjias, so i - 1 maps it:
                // position 1 opens jingjias.get(0). The detail screen gets the bidding id, the
                // client id as i_room_user_id, and beFrom 1.
                intent.putExtra("i_bo_identifier", jingjias.get(i - 1).getI_bo_identifier());
                intent.putExtra("i_room_user_id", jingjias.get(i - 1).getI_client_id());
                intent.putExtra("beFrom", "1");
                startActivity(intent);
            }
        });
        // The adapter receives the same list object as the activity, so later changes to jingjias
        // reach it.
        adapter = new MyAdapter(jingjias);
        mListView.setAdapter(adapter);

        // ll_diqu opens the state picker (request 2) and ll_chanpin opens the sort picker (request
        // 1); both answers come back through onActivityResult.
        mLlDiqu = (LinearLayout) findViewById(R.id.ll_diqu);
        mLlDiqu.setOnClickListener(this);
        mLlChanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
        mLlChanpin.setOnClickListener(this);
        mTvDiqu = (TextView) findViewById(R.id.tv_diqu);
        mTvChanpin = (TextView) findViewById(R.id.tv_chanpin);


        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);

    }


    @Override
    protected void initData() {
        super.initData();
        // First load of page 1, with no sort or state chosen yet.
        ClientList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.img_back:
                // When the screen was started with fabu equal to 1, back goes to MainActivity with
                // flag 3 instead of finishing. CLEAR_TOP together with SINGLE_TOP reuses an
                // existing MainActivity and drops the activities above it. Any other value, or no
                // value, just finishes.
                String fabu = getIntent().getStringExtra("fabu");
                if (fabu != null) {
                    if (fabu.equals("1")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("flag", 3);
                        this.startActivity(intent);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case R.id.tv_share:
                openActivity(JingJiaPublishActivity.class);
                break;
            case R.id.ll_diqu:
                startActivityForResult(new Intent(this, SelectJingJiaZhuangTaiActivity.class), 2);//状态选择
                break;
            case R.id.ll_chanpin:
                startActivityForResult(new Intent(this, SelectJingJiaSortActivity.class), 1);//排序选择
                break;


        }

    }

    /**
     * 物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // The hardware back key follows the same rule as the back image in onClick.
                String fabu = getIntent().getStringExtra("fabu");
                if (fabu != null) {
                    if (fabu.equals("1")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("flag", 3);
                        this.startActivity(intent);

                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the back key, so the default handling does not run as well.
        return true;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK answers change a filter. Each stores the picker's id and reloads from
        // page 1, and the two filters are combined in the next request.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                page = 1;
                paixu = data.getStringExtra("id");
                ClientList();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // If the picker returns the name 请选择产品, the header label goes back to 状态;
                // otherwise the label text is left as it is.
                if ("请选择产品".equals(data.getStringExtra("name"))) {
                    mTvDiqu.setText("状态");
                }
                zhuangtai = data.getStringExtra("id");
                page = 1;
                ClientList();
            }
        }
    }


    /**
     * 竞价搜索
     */
    private void ClientList() {
        multiParamMap = new ArrayMap<>();
        Map<String, String> mapChu = new ArrayMap<>();

        // Both maps carry the same paging, sort and identity fields. They differ only in the name
        // of the state key, i_bidding_state or i_qouo_state, which matches the endpoint chosen
        // below.
        mapChu.put("page", page + "");
        mapChu.put("pagesize", "12");
        mapChu.put("sortStr", paixu);
        mapChu.put("i_bidding_state", zhuangtai);
        mapChu.put("i_user_id", ""+BaseApplication.i_ui_identifier);
        mapChu.put("phone", BaseApplication.phone);
        mapChu.put("token", BaseApplication.token);


        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", "12");
        map.put("sortStr", paixu);
        map.put("i_qouo_state", zhuangtai);
        map.put("i_user_id", ""+BaseApplication.i_ui_identifier);
        map.put("phone", BaseApplication.phone);
        map.put("token", BaseApplication.token);


        // The user type picks both the body and the endpoint, in the same way MyAdapter picks the
        // row layout.
        if (BaseApplication.i_usertype == 1) {
            multiParamMap = mapChu;
            mURL = BaseConstants.Manage_userURL + "biddingList";
        } else {
            multiParamMap = map;
            mURL = BaseConstants.Manage_userURL + "qouotationList";
        }

        Xutils.getInstance().postNoToken(mURL, multiParamMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String strList, String jsonData) {
                if (isSuccess) {
                    // jsonData carries SumCount, the total number of matches, which is shown in
                    // mTvNumber; strList carries the rows of the current page.
                    JSONObject object = JSON.parseObject(jsonData);
                    int sumCount = object.getIntValue("SumCount");
                    mTvNumber.setText("" + sumCount);
                    // A total of 0 shows the no-data panel and hides the count row; any positive
                    // total does the reverse.
                    if (sumCount > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        ClientListNoData();
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> list = JSON.parseArray(strList, JingJiaM.class);
                    // Clearing first makes this a replace, so after a pull-down or a filter change
                    // the list holds only the rows of page 1.
                    jingjias.clear();
                    jingjias.addAll(list);
                    adapter.notifyDataSetChanged();
                    //加载完后调用onRefreshComplete()方法结束刷新
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // On success the refresh indicator closes one second after the data is
                            // shown; on failure it closes at once.
                            mListView.onRefreshComplete();
                        }
                    }, 1000);

                } else {
                    // On failure the old rows stay on screen and page is left unchanged.
                    mListView.onRefreshComplete();
                }
            }
        });


    }

    /**
     * 竞价集合无数据
     */
    private void ClientListNoData() {


    }

    /**
     * Loads the next page for pull-up and appends it. It builds the same two bodies as ClientList
     * with the current page, for example page 2 after the first pull-up.
     */
    private void AddClientList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", "12");
        map.put("sortStr", paixu);
        map.put("i_bidding_state", zhuangtai);
        map.put("i_user_id", ""+BaseApplication.i_ui_identifier);
        map.put("phone", BaseApplication.phone);
        map.put("token", BaseApplication.token);


        Map<String, String> mapGong = new ArrayMap<>();


        mapGong.put("page", page + "");
        mapGong.put("pagesize", "12");
        mapGong.put("sortStr", paixu);
        mapGong.put("i_qouo_state", zhuangtai);
        mapGong.put("i_user_id", ""+BaseApplication.i_ui_identifier);
        mapGong.put("phone", BaseApplication.phone);
        mapGong.put("token", BaseApplication.token);

        if (BaseApplication.i_usertype == 1) {
            multiParamMap = map;
            mURL = BaseConstants.Manage_userURL + "biddingList";
        } else {
            multiParamMap = mapGong;
            mURL = BaseConstants.Manage_userURL + "qouotationList";
        }
        Xutils.getInstance().postNoToken(mURL, multiParamMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String strList, String jsonData) {
                if (isSuccess) {
                    JSONObject object = JSON.parseObject(jsonData);
                    int sumCount = object.getIntValue("SumCount");
                    // SumCount is the overall total, so the count and the no-data panel are
                    // refreshed from it on appends too.
                    mTvNumber.setText("" + sumCount);
                    if (sumCount > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        ClientListNoData();
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> list = JSON.parseArray(strList, JingJiaM.class);
                    // No clear here, so rows accumulate: after pages 1 and 2, jingjias holds up to
                    // 24 entries.
                    jingjias.addAll(list);
                    adapter.notifyDataSetChanged();
                    //加载完后调用onRefreshComplete()方法结束刷新
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Undoes the increment made in onPullUpToRefresh, so the failed page is
                    // requested again next time.
                    page--;
                    mListView.onRefreshComplete();
                }


            }
        });


    }

    /**
     * Renders jingjias with a layout chosen by user type and wires each row's action buttons. Its
     * jingjias field shadows the activity's field but refers to the same list.
     */
    class MyAdapter extends BaseAdapter {
        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        /**
         * Appends to the shared list without notifying, so notifyDataSetChanged is needed before
         * the new rows appear.
         */
        public void addLast(List<JingJiaM> datas) {
            jingjias.addAll(datas);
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
            // Row ids are simply the positions.
            return i;
        }


        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            JingJiaM jingJia = jingjias.get(position);
            final ViewHolder holder;
            // A recycled view already holds its ViewHolder in its tag, so inflation and view
            // lookups run only for new rows.
            if (view == null) {
                holder = new ViewHolder();
                if (BaseApplication.i_usertype == 1) {
                    view = View.inflate(JingJiaMineActivity.this, R.layout.adapter_jingjiamine, null);
                } else {
                    view = View.inflate(JingJiaMineActivity.this, R.layout.adapter_jingjiaminegonghuo, null);
                }

                holder.mTvHezuo = (TextView) view.findViewById(R.id.tv_hezuo);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
                holder.mTvStockAmount = (TextView) view.findViewById(R.id.tv_stockAmount);
                holder.mTvLogisticerArea = (TextView) view.findViewById(R.id.tv_logisticer_area);
                holder.mPrice = (TextView) view.findViewById(R.id.tv_price);
                holder.tv_bianji = (TextView) view.findViewById(R.id.tv_bianji);
                // The tv_dingjia view is held as tv_shanchu; it is the second action button, and
                // its label decides its action.
                holder.tv_shanchu = (TextView) view.findViewById(R.id.tv_dingjia);
                holder.wuli = (TextView) view.findViewById(R.id.tv_physics_value);
                holder.huaxue = (TextView) view.findViewById(R.id.tv_chemistry_value);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Name and deadline are set for both user types. Type 1 rows then overwrite the
            // deadline text with a 截止 suffix, and other rows use dt_effective_time instead.
            holder.mTvName.setText(jingjias.get(position).getNvc_goods_name());
            holder.mTvLogisticerArea.setText(jingjias.get(position).getDt_deadline_time());

            if (BaseApplication.i_usertype == 1) {
                String nvc_physics = jingjias.get(position).getNvc_physics();
                holder.wuli.setText(jingjias.get(position).getNvc_physics());
                holder.huaxue.setText(jingjias.get(position).getNvc_chemistry());
                holder.mTvLogisticerArea.setText(jingjias.get(position).getDt_deadline_time() + " 截止");
                // In type 1 rows, the mPrice view shows the quote count.
                holder.mPrice.setText(jingjias.get(position).getI_QuoteCount());
                holder.mTvStockAmount.setText(jingjias.get(position).getD_count() + "吨");
//                i_QuoteCount 报价数量
                if (Integer.parseInt(jingJia.getI_QuoteCount()) > 0) {
                    // Buttons depend on the quote count and on nvc_state. The count is parsed as
                    // an int, so it must be a numeric string. With quotes and 竞价中 the buttons are
                    // 查看 and 关闭; with quotes otherwise only tv_shanchu shows 查看. With no quotes
                    // and 竞价中 they are 编辑 and 删除; with no quotes otherwise the quoted physics and
                    // chemistry values appear along with 查看 and 删除.
                    if (jingJia.getNvc_state().equals("竞价中")) {
                        // tv_bianji is made visible again in each branch that uses it, because a
                        // recycled row may have it hidden.
                        holder.tv_bianji.setVisibility(View.VISIBLE);
                        holder.tv_bianji.setText("查看");
                        holder.tv_shanchu.setText("关闭");
                    } else {
                        holder.tv_bianji.setVisibility(View.GONE);
                        holder.tv_shanchu.setText("查看");
                    }


                } else {
                    if (jingJia.getNvc_state().equals("竞价中")) {
                        holder.tv_bianji.setVisibility(View.VISIBLE);
                        holder.tv_bianji.setText("编辑");
                        holder.tv_shanchu.setText("删除");
                    } else {
                        // Closed bids without quotes show the quote-side physics and chemistry
                        // values in place of the ones set above.
                        holder.wuli.setText(jingjias.get(position).getNvc_quote_physics());
                        holder.huaxue.setText(jingjias.get(position).getNvc_quote_chemistry());
                        holder.tv_bianji.setVisibility(View.VISIBLE);
                        holder.tv_bianji.setText("查看");
                        holder.tv_shanchu.setText("删除");
                    }

                }

                // Listeners are set again on each bind and read the button's current label to pick
                // the action, so they follow the text set above for this position.
                holder.tv_bianji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 编辑 opens JingJiaPublishActivity with edit 1 and the record passed as
                        // model; 查看 opens the detail screen.
                        if (holder.tv_bianji.getText().equals("编辑")) {

                            Intent intent = new Intent(JingJiaMineActivity.this, JingJiaPublishActivity.class);
                            intent.putExtra("edit", "1");
                            intent.putExtra("model", jingjias.get(position));
                            startActivity(intent);
                        }

                        if (holder.tv_bianji.getText().equals("查看")) {
                            chakanJingJia(jingjias.get(position));
                        }
                    }
                });
                holder.tv_shanchu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The labels are distinct, so one branch at most matches: 删除 deletes, 查看
                        // opens the details, and 关闭 closes the bid.
                        if (holder.tv_shanchu.getText().equals("删除")) {
                            deleteJingJia(jingjias.get(position));
                        }
                        if (holder.tv_shanchu.getText().equals("查看")) {
                            chakanJingJia(jingjias.get(position));
                        }
                        if (holder.tv_shanchu.getText().equals("关闭")) {
                            closeJingJia(jingjias.get(position));
                        }


                    }
                });

            } else {
                // Rows for users other than type 1 use the effective time and the quoted tonnage,
                // and their state comes from i_bidding_state, where 1 marks an open bid.
                holder.mTvLogisticerArea.setText(jingjias.get(position).getDt_effective_time() + " 截止");
                holder.mTvStockAmount.setText(jingjias.get(position).getD_quote_count() + "吨");
                if (jingJia.getI_bidding_state().equals("1")) {
                    holder.tv_shanchu.setVisibility(View.VISIBLE);
                    // An open bid gets a red 竞价中 tag and an 编辑 button that opens
                    // BaoJiaDetailWebActivity with the bidding id, quote id and client id. A
                    // closed bid gets a black 已截止 tag and no button.
                    holder.tv_shanchu.setText("编辑");
                    holder.mPrice.setText("竞价中");
                    holder.mPrice.setTextColor(getResources().getColor(R.color.colorRed));

                    holder.tv_shanchu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(JingJiaMineActivity.this, BaoJiaDetailWebActivity.class);
                            intent.putExtra("beFrom", "1");
                            intent.putExtra("i_bo_identifier", jingjias.get(position).getI_bo_identifier());
                            intent.putExtra("i_qo_identifier", jingjias.get(position).getI_qo_identifier());
                            intent.putExtra("i_room_user_id", jingjias.get(position).getI_client_id());
                            startActivity(intent);
                        }
                    });


                } else {
                    holder.mPrice.setText("已截止");
                    holder.mPrice.setTextColor(getResources().getColor(R.color.colorBlack));
                    // Hiding the button matters on recycled rows, where an earlier bind may have
                    // shown it with a listener attached.
                    holder.tv_shanchu.setVisibility(View.GONE);
                }


            }
            return view;
        }

        /**
         * Opens the bidding detail screen with the same extras as a row click.
         */
        public void chakanJingJia(JingJiaM jingJia) {
            Intent intent = new Intent(JingJiaMineActivity.this, JingJiaDetailWebActivity.class);
            intent.putExtra("i_bo_identifier", jingJia.getI_bo_identifier());
            intent.putExtra("i_room_user_id", jingJia.getI_client_id());
            intent.putExtra("beFrom", "1");
            startActivity(intent);
        }

        /**
         * Posts the bidding id and the user's identity to biddingList_del. On success it shows
         * 删除成功 and reloads page 1 through ClientList, which replaces the rows. On failure it shows
         * no message and leaves the list as it is.
         */
        private void deleteJingJia(JingJiaM jingJiaM) {
            Map<String, String> map = new ArrayMap<>();
            map.put("i_bo_identifier", jingJiaM.getI_bo_identifier());
            map.put("i_user_id", ""+BaseApplication.i_ui_identifier);
            map.put("phone", BaseApplication.phone);
            map.put("token", BaseApplication.token);
            Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "biddingList_del", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String strList, String jsonData) {
                    if (isSuccess) {


                        CustomToast.showToast("删除成功");
                        // page is reset before reloading, so the refreshed list starts at page 1
                        // and later pull-ups continue from page 2.
                        page = 1;
                        ClientList();

                    }
                }
            });

        }


        /**
         * Sends the same request shape as deleteJingJia, but to biddingList_close. On success it
         * reloads page 1 and shows 关闭成功; on failure it does nothing.
         */
        private void closeJingJia(JingJiaM jingJiaM) {
            Map<String, String> map = new ArrayMap<>();
            map.put("i_bo_identifier", jingJiaM.getI_bo_identifier());
            map.put("i_user_id", ""+BaseApplication.i_ui_identifier);
            map.put("phone", BaseApplication.phone);
            map.put("token", BaseApplication.token);
            Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "biddingList_close", map, new Xutils.XCallBack() {
                @Override
                public void onResponse(boolean isSuccess, String result, int errorNo, String strMsg, String strList, String jsonData) {
                    if (isSuccess) {
                        page = 1;
                        ClientList();
                        CustomToast.showToast("关闭成功");

                    }
                }
            });

        }


        /**
         * Caches a row's views so a recycled row skips findViewById; getView fills these fields
         * only when it inflates a new row.
         */
        class ViewHolder {
            private TextView mTvHezuo;
            private TextView mTvName;
            private TextView mTvStockAmount;
            private TextView mTvCompanyName;
            private TextView mTvLogisticerArea;
            private TextView mPrice;
            private TextView tv_bianji;
            private TextView tv_shanchu;
            private TextView wuli;
            private TextView huaxue;

        }

    }


}
