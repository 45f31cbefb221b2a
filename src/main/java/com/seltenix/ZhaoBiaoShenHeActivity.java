/*
 * Lists the review entries of one tender and lets the user approve a chosen subset. The tender
 * comes from the launching intent's "i_t_identifier" extra. ClientList posts it with the session
 * phone, token and user id, and fills jingjias from the reply. The inner adapter shows jingjias
 * and adds or removes each row's iTrIdentifier in shenheLists as its checkbox is ticked. The
 * confirm button posts shenheLists as a JSON array and closes the screen on success. Back
 * navigation goes to MainActivity or simply finishes, depending on the "fabu" extra.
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
import android.widget.CheckBox;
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
 * 招标审核列表
 */
public class ZhaoBiaoShenHeActivity extends BaseActivity {

    private ImageView mImgBack;
    private String key;
    private ACache aCache;
    private TextView mTvChanpin;
    private TextView mTvDiqu;
    private TextView mTvNoData;
    private LinearLayout mLlChanpin;
    /**
     * Page number for paging requests; only AddClientList sends it, and pull-down or a new sort or
     * status choice resets it to 1.
     */
    private int page = 1;
    private String chanpinId;
    private String shiId;
    private String shengId;
    private String paixu;
    private String zhuangtai;
    /**
     * The same list object is handed to MyAdapter, so clearing or filling it here changes what the
     * adapter shows once notifyDataSetChanged is called.
     */
    private List<JingJiaM> jingjias = new ArrayList<>();
    private LinearLayout mLlNoData;
    private PullToRefreshListView mListView;
    private PullToRefreshListView mMyListView;
    private MyAdapter adapter;
    private TextView mTvNumber;
    private LinearLayout mLlDiqu;
    private LinearLayout mLlNumber;
    /**
     * mURL and multiParamMap are chosen by AddClientList from the user type just before each
     * paging request.
     */
    private String mURL;
    private Map<String, String> multiParamMap;
    /**
     * Identifiers of the rows whose checkbox is ticked; reloading the list does not clear it, and
     * submit refuses to post while it is empty.
     */
    private List<String> shenheLists = new ArrayList<>();
    private TextView queding;
    private EditText mEtSearchContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_biao_shen_he);
        BaseApplication.instance.addActivity(this);
        // initView must run first because the first load's callback uses adapter and mListView,
        // which initView creates.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        tv_title.setText("审核");
        tv_share.setVisibility(View.GONE);
        //获得传过来的唯一标识key
        key = getIntent().getStringExtra("key");
        queding = (TextView) findViewById(R.id.tv_queding);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mLlNumber = (LinearLayout) findViewById(R.id.ll_number);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down and pull-up, which the listener below handles separately.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        queding.setOnClickListener(this);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, then reloads the whole list.
                page = 1;
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up calls the same full reload without advancing page, so the list is
                // replaced rather than extended.
                ClientList();
            }
        });

        // 设置监听点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //进入招标详情
                Intent intent = new Intent(ZhaoBiaoShenHeActivity.this, ZhaoBiaoDetailActivity.class);
                // The clicked position is reduced by one before indexing jingjias, so the row at
                // position 1 opens the first entry.
                intent.putExtra("i_t_identifier", jingjias.get(position - 1).getiTIdentifier());
                // Concatenating with "" turns the session values into strings; a null value
                // becomes the text "null".
                intent.putExtra("userid", ""+BaseApplication.i_ui_identifier);
                intent.putExtra("token", ""+BaseApplication.token);
                intent.putExtra("phone", ""+BaseApplication.phone);
                intent.putExtra("i_room_user_id", jingjias.get(position - 1).getiUserId());
                intent.putExtra("i_usertype", ""+BaseApplication.i_usertype);
                startActivity(intent);
            }
        });

        // The adapter keeps a reference to jingjias rather than its own list.
        adapter = new MyAdapter(jingjias);
        mListView.setAdapter(adapter);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    @Override
    protected void initData() {
        super.initData();
        ClientList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                // With fabu equal to "1", MainActivity is brought forward with flag 3. CLEAR_TOP
                // and SINGLE_TOP reuse an existing MainActivity in the task and close the
                // activities above it. Any other value, or no extra, just finishes this screen.
                String fabu = getIntent().getStringExtra("fabu");
                if (fabu != null){
                    if(fabu.equals("1")){
                        Intent intent = new Intent(ZhaoBiaoShenHeActivity.this,MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("flag",3);
                        startActivity(intent);
                    }else {
                        finish();
                    }
                }else{
                    finish();
                }
                break;
            case R.id.tv_share:
                openActivity(ZhaoBiaoPublishActivity.class);
                break;
            case R.id.tv_queding:
                // Empty selection: show a prompt and send nothing.
                if (shenheLists.size() == 0){
                    CustomToast.showToast("请选择要审核的内容");
                    return;
                }
                submit();
                break;
        }
    }

    /**
     * 审核
     */
    private void submit() {
        // The selected identifiers go as one JSON array string; selecting "5" and "9" sends ids =
        // ["5","9"].
        String jsons = JSON.toJSONString(shenheLists);
        Map<String, String> map = new ArrayMap<>();
        // The intent must carry extras, or getExtras() is null and this call fails. A missing
        // "i_t_identifier" is sent as the text "null".
        map.put("i_t_identifier",getIntent().getExtras().get("i_t_identifier")+"");
        map.put("ids",jsons);
        map.put("phone", BaseApplication.phone);
        map.put("token", BaseApplication.token);
        map.put("userid", BaseApplication.i_ui_identifier+"");
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderReview_save", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String reason, int next, String message, String data, String jsonStr) {
                if (isSuccess){
                    // On success the screen finishes and the server's reason is shown. A failed
                    // reply changes nothing, so the selection stays.
                    finish();
                    CustomToast.showToast(reason);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same fabu rule as the back image and consumes the
        // event by returning true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String fabu = getIntent().getStringExtra("fabu");
            if (fabu != null){
                if(fabu.equals("1")){
                    Intent intent = new Intent(ZhaoBiaoShenHeActivity.this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("flag",3);
                    startActivity(intent);
                }else {
                    finish();
                }
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns a sort key into paixu and request 2 a status into zhuangtai. Each
        // restarts at page 1 and reloads.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                page = 1;
                paixu = data.getStringExtra("id");
                ClientList();
            }
        }else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // When the returned name is the placeholder, the filter label is reset to "状态".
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
     * 加载数据
     */
    private void ClientList() {
        // The list request carries only the tender id and the session fields; page, sort and
        // status are not part of it.
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("i_t_identifier",getIntent().getExtras().get("i_t_identifier")+"");
        map.put("phone", BaseApplication.phone);
        map.put("token", BaseApplication.token);
        map.put("userid", BaseApplication.i_ui_identifier+"");
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderReviewList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String reason, int next, String message, String data, String jsonStr) {
                if (isSuccess){
                    List<JingJiaM> jingJiaMS = JSON.parseArray(data,JingJiaM.class);
                    // Clearing before adding replaces the previous contents instead of duplicating
                    // them on every refresh.
                    jingjias.clear();
                    jingjias.addAll(jingJiaMS);
                    //刷新适配器
                    adapter.notifyDataSetChanged();
                    // Closing the refresh indicator is delayed 1000 ms after data arrives; on
                    // failure it closes at once.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                }else {
                    mListView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * 加载更多数据
     */
    private void AddClientList() {
        // The two maps differ only in the status key, i_bidding_state versus i_qouo_state, and
        // both ask for 12 rows of the current page.
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("page", page + "");
        map.put("pagesize", "12");
        map.put("sortStr", paixu);
        map.put("i_bidding_state", zhuangtai);
        map.put("i_user_id", BaseApplication.i_ui_identifier+"");
        map.put("phone", BaseApplication.phone);
        map.put("token", BaseApplication.token);

        Map<String, String> map1 = new ArrayMap<String, String>();
        map1.put("page", page + "");
        map1.put("pagesize", "12");
        map1.put("sortStr", paixu);
        map1.put("i_qouo_state", zhuangtai);
        map1.put("i_user_id", BaseApplication.i_ui_identifier+"");
        map1.put("phone", BaseApplication.phone);
        map1.put("token", BaseApplication.token);
        // User type 1 requests biddingList with map; any other type requests qouotationList with
        // map1.
        if (BaseApplication.i_usertype ==1){
            multiParamMap = map;
            mURL = BaseConstants.Manage_userURL + "biddingList";
        }else {
            multiParamMap = map1;
            mURL = BaseConstants.Manage_userURL + "qouotationList";
        }
        Xutils.getInstance().postNoToken(mURL, multiParamMap, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String reason, int next, String message, String data, String jsonStr) {
                if (isSuccess){
                    JSONObject object = JSON.parseObject(jsonStr);
                    // SumCount is read from the raw reply, not from data; fastjson's getIntValue
                    // yields 0 when the key is absent, which shows the no-data panel and hides the
                    // count.
                    int SumCount = object.getIntValue("SumCount");
                    mTvNumber.setText(SumCount+"");
                    if (SumCount > 0){
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    }else {
                        ClientListNoData();
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> jingJiaMS = JSON.parseArray(data,JingJiaM.class);
                    // Rows are appended without clearing, so each page extends jingjias.
                    jingjias.addAll(jingJiaMS);
                    //刷新适配器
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

    private void ClientListNoData() {

    }

    /**
     * Adapter over the activity's jingjias list; checkbox state is kept in the activity's
     * shenheLists rather than in the rows.
     */
    class MyAdapter extends BaseAdapter {

        List<JingJiaM> jingjias;


        public MyAdapter( List<JingJiaM> jingjias) {
            this.jingjias = jingjias;

        }

        public void addLast(List<JingJiaM> list){
            jingjias.addAll(list);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int position) {
            return jingjias.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final JingJiaM jingjia = jingjias.get(position);
            // A new holder is made on every call, and the child views are looked up again even
            // when convertView is reused; inflation happens only when no view is recycled.
            final ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(ZhaoBiaoShenHeActivity.this, R.layout.adapter_zhaobiao_shenhe, null);


            }
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contactName = (TextView) convertView.findViewById(R.id.tv_start_time);
            holder.shenhe = (TextView) convertView.findViewById(R.id.tv_dingjia);
            holder.contactPhone = (TextView) convertView.findViewById(R.id.tv_state);
            holder.cbCheck = (CheckBox) convertView.findViewById(R.id.cb_yes);
            // The check state is recomputed from shenheLists on every bind, so a reused row does
            // not keep the previous row's tick.
            holder.cbCheck.setChecked(shenheLists.contains(jingjia.getiTrIdentifier()));


            holder.mTvName.setText(jingjias.get(position).getNvcCompanyName());
            holder.contactName.setText(jingjias.get(position).getNvcContactName());
            holder.contactPhone.setText(jingjias.get(position).getNvcContactPhone());

            holder.cbCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener runs after the checkbox has toggled itself, so isChecked()
                    // gives the new state: ticking adds the row's identifier, unticking removes it
                    // if present.
                    if (holder.cbCheck.isChecked()){
                        shenheLists.add(jingjias.get(position).getiTrIdentifier());
                    }else {
                        if (shenheLists.contains(jingjias.get(position).getiTrIdentifier()) ){
                            shenheLists.remove(jingjias.get(position).getiTrIdentifier());
                        }
                    }
                }
            });
            // The review label opens the detail screen with both the tender and the review
            // identifier of this row.
            holder.shenhe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ZhaoBiaoShenHeActivity.this, ShenHeDetailActivity.class);
                    intent.putExtra("i_t_identifier",jingjias.get(position).getiTIdentifier());
                    intent.putExtra("i_tr_identifier",jingjias.get(position).getiTrIdentifier());
                    startActivity(intent);
                }
            });

            return convertView;
        }

        public void chakanJingJia(JingJiaM jingjia) {

        }


        private void deleteJingJia(JingJiaM jingjia) {
        }

        private void closeJingJia(JingJiaM jingjia) {
        }

        /**
         * getView fills mTvName, contactName and contactPhone with company, contact name and
         * phone, binds cbCheck to the selection and makes shenhe open the detail screen.
         */
        class ViewHolder {

            private TextView contactName;
            private TextView contactPhone;
            private TextView wuli;
            private TextView huaxue;
            private TextView mPrice;
            private TextView mTvStockAmount;
            private TextView mTvHezuo;
            private TextView mTvLogisticerArea;
            private TextView tv_bianji;
            private TextView tv_shanchu;
            private TextView shenhe;
            private TextView mTvName,mTvCompanyName;
            private CheckBox cbCheck;


        }
    }
}
