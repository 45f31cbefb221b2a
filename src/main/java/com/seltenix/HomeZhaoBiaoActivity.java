/*
 * Shows a searchable, paged list of tenders fetched from the server and lets the user open or act
 * on each one. initView binds the views and listeners and hands the shared jingjialist to the
 * adapter, then initData runs the first ClientList load, so that order must hold. Pull-down, the
 * search icon and returned picker results reset page to 1 and call ClientList, which replaces the
 * list; pull-up bumps page and calls AddClientList, which appends and rolls page back on failure.
 * Each row's state button opens sign-up or bidding, shows the winning company in a dialog, or
 * sends a logged-out user to login.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeZhaoBiaoActivity extends BaseActivity {

    private PullToRefreshListView mListView;
    private ACache aCache;
    /**
     * One-based page number sent as "p"; reset to 1 by refresh, search and returned results,
     * raised by pull-up and lowered again when an append fails.
     */
    private int page = 1;
    private LinearLayout mLlTitleBar;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private ImageView mImgBack;
    private EditText mEtSearchContent;
    private ImageView mImgSearch;
    private ImageView mImgDelete;
    /**
     * Built in initView over the same list object as jingjialist, so changing jingjialist and
     * calling notifyDataSetChanged is enough to redraw.
     */
    private MyAdapter adapter;


    //搜索条件
    private String key;
    //产品ID
    private String chanpinId;
    //地区
    private String shengId;
    private String shiId;
    //排列顺序
    private String mSortStr;

    /**
     * Rows on screen, in adapter order; page-1 loads clear and refill it, pull-up loads add to its
     * end, and row clicks index into it.
     */
    private List<JingJiaM> jingjialist = new ArrayList<>();
    private TextView mTvChanpin;
    private TextView mTvDiqu;
    private LinearLayout mLlChanpin;
    private LinearLayout mLlDiqu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_zhao_biao);
        BaseApplication.instance.addActivity(this);
        // Views must exist before initData, because ClientList reads the search box and updates
        // the list, count label and adapter.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        // The caller's search term prefills the box, so the first request filters by it; the
        // watcher is added after this setText, so the prefill does not change the clear icon.
        key = getIntent().getStringExtra("key");
        mEtSearchContent = findViewById(R.id.et_search_content);
        mEtSearchContent.setText(key);
        mImgDelete = findViewById(R.id.img_delete);
        mImgDelete.setOnClickListener(this);
        mImgSearch = findViewById(R.id.img_search);
        mImgSearch.setOnClickListener(this);
        mLlTitleBar = findViewById(R.id.ll_title_bar);
        mTvNumber = findViewById(R.id.tv_number);
        mLlNumber = findViewById(R.id.ll_number);
        mListView = findViewById(R.id.listView);
        // BOTH turns on pull-down and pull-up, which drive the two callbacks of the refresh
        // listener below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while there is text; after img_delete sets "" the
                // length is 0 and it hides.
                if(s.length()>0){
                    mImgDelete.setVisibility(View.VISIBLE);
                }else{
                    mImgDelete.setVisibility(View.GONE);
                }
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to the first page so ClientList replaces the rows instead of adding to
                // them.
                page = 1;
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Raised before the request; AddClientList lowers it again on failure, so the next
                // pull-up asks for the same page.
                page++;
                AddClientList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeZhaoBiaoActivity.this, ZhaoBiaoDetailActivity.class);
                intent.putExtra("beFrom", "0");
                // The pull-to-refresh header takes the list's first position, so positions are
                // shifted by one: position 1 is jingjialist index 0.
                intent.putExtra("i_t_identifier", jingjialist.get(position - 1).getiTIdentifier());
                intent.putExtra("i_tr_identifier", jingjialist.get(position - 1).getiTrIdentifier());
                intent.putExtra("i_room_user_id", jingjialist.get(position - 1).getiUserId());

                startActivity(intent);
            }
        });

        // The adapter keeps this same list reference, so later list changes show after a notify.
        adapter = new MyAdapter(jingjialist);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // First load: page 1 with whatever keyword initView put in the search box.
        ClientList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_delete:
                mEtSearchContent.setText("");
                break;
            case R.id.img_search:
                // A new search always starts from page 1; ClientList reads the current box text as
                // the keyword.
                page = 1;
                ClientList();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns an id kept as the sort string; request 2 returns a product id and
        // name, and both paths reload from page 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mSortStr = data.getStringExtra("id");
            page = 1;
            ClientList();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if ("请选择产品".equals(data.getStringExtra("name"))) {
                mTvDiqu.setText("产品");
            }
            chanpinId = data.getStringExtra("id");
            // The product name goes into the search box, so it becomes the keyword of the reload
            // below.
            mEtSearchContent.setText(data.getStringExtra("name"));
            page = 1;
            ClientList();
        }
    }
    /**
     * Loads one page from /Tender/TenderingList and replaces the rows. A logged-in user sends
     * phone, token and user id; otherwise phone and token are empty and userid is "0". On success,
     * extra gives the total count and data gives the rows.
     */
    private void ClientList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("p", "" + page);
        params.put("keyword", mEtSearchContent.getText().toString());
        if (BaseApplication.isLogin) {
            params.put("phone", BaseApplication.phone);
            params.put("token", BaseApplication.token);
            params.put("userid", "" + BaseApplication.i_ui_identifier);
        } else {
            params.put("phone", "");
            params.put("token", "");
            params.put("userid", "0");
        }
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderingList", params, new Xutils.XCallBack() {

            @Override
            public void onResponse(boolean isSuccess, String result, int code, String config, String data, String extra) {
                if (isSuccess) {
                    // The refresh indicator is closed right away here and again one second later
                    // by the posted runnable.
                    mListView.onRefreshComplete();
                    JSONObject jsonObject = JSON.parseObject(extra);
                    // getIntValue yields 0 when sumCount is missing, so the count row is then
                    // hidden; for example 12 shows "12" and keeps it visible.
                    int sumCount = jsonObject.getIntValue("sumCount");
                    mTvNumber.setText("" + sumCount);// 总数
                    if (sumCount > 0) {
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> list = JSON.parseArray(data, JingJiaM.class);
                    // Clearing first makes this a full replace, so a new search or pull-down never
                    // leaves rows from an older result.
                    jingjialist.clear();
                    jingjialist.addAll(list);
                    adapter.notifyDataSetChanged();

                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // On failure the rows and count stay as they were; only the refresh indicator
                    // is closed.
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Loads from a different endpoint with its own parameter names (page, blank filters, room user
     * "0") and reads SumCount with a capital S. It replaces the rows but does not touch the
     * refresh indicator or the count row's visibility.
     */
    private void ClientListNoData() {
        Map<String, String> params = new ArrayMap<>();
        params.put("page", "" + page);
        params.put("nvc_goods_name", "");
        params.put("i_bidding_state", "");
        params.put("sortStr", "");
        params.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String config, String data, String extra) {
                if (isSuccess) {
                    JSONObject jsonObject = JSON.parseObject(extra);
                    int sumCount = jsonObject.getIntValue("SumCount");
                    mTvNumber.setText("" + sumCount);// 总数
                    List<JingJiaM> list = JSON.parseArray(data, JingJiaM.class);
                    jingjialist.clear();
                    jingjialist.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fetches the next page from the same endpoint as ClientList and adds it after the rows
     * already shown. It always sends the application's stored phone, token and user id, with no
     * logged-out branch.
     */
    private void AddClientList() {
        Map<String, String> params = new ArrayMap<>();
        params.put("p", "" + page);
        params.put("keyword", mEtSearchContent.getText().toString());
        params.put("phone", BaseApplication.phone);
        params.put("token", BaseApplication.token);
        params.put("userid", "" + BaseApplication.i_ui_identifier);
        Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/TenderingList", params, new Xutils.XCallBack() {

            @Override
            public void onResponse(boolean isSuccess, String result, int code, String config, String data, String extra) {
                if (isSuccess) {
                    mListView.onRefreshComplete();
                    JSONObject jsonObject = JSON.parseObject(extra);
                    int sumCount = jsonObject.getIntValue("sumCount");
                    mTvNumber.setText("" + sumCount);// 总数
                    if (sumCount > 0) {
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> list = JSON.parseArray(data, JingJiaM.class);
                    // Adding rather than clearing keeps earlier pages: 10 rows on screen plus a
                    // 10-row page 2 gives 20.
                    jingjialist.addAll(list);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Undoes the increment made on pull-up, so a failed load of page 3 leaves page
                    // at 2.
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
     * Binds each JingJiaM in the shared list to one row and routes its state button to the
     * matching screen or request.
     */
    class MyAdapter extends BaseAdapter {

        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        /**
         * Adds to the same list object the activity holds; the caller still has to call
         * notifyDataSetChanged.
         */
        public void addLast(List<JingJiaM> data) {
            jingjias.addAll(data);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int position) {
            return jingjias.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder is never stored on the row, so every bind looks the child views up again,
            // even on a reused convertView.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = View.inflate(HomeZhaoBiaoActivity.this, R.layout.adapter_home_zhaobiao, null);
            }

            holder.mTvName = convertView.findViewById(R.id.tv_name);
            holder.starttime = convertView.findViewById(R.id.tv_pubtime);
            holder.endtime = convertView.findViewById(R.id.tv_endtime);
            holder.mTvCompanyName = convertView.findViewById(R.id.tv_supplier_name);
            holder.mTvHezuo = convertView.findViewById(R.id.tv_buy);


            holder.mTvName.setText(jingjias.get(position).getNvcTenderTitle());
            holder.starttime.setText(jingjias.get(position).getDtAddTimeStr());
            holder.endtime.setText(jingjias.get(position).getDtOpeningTimeStr());
            holder.mTvCompanyName.setText(jingjias.get(position).getNvcCompanyName());
            holder.mTvHezuo.setText(jingjias.get(position).getStateStr());
            // The state flag picks the button style: true gives red text on the c_shopping
            // drawable, false gives gray text on button_background. setBackground runs after
            // setBackgroundColor, so the drawable is what shows.
            if (jingjias.get(position).getStateStrFlag()) {
                holder.mTvHezuo.setBackgroundColor(getResources().getColor(R.color.colorRed));
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorRed));
                holder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.c_shopping));
            } else {
                holder.mTvHezuo.setBackgroundColor(getResources().getColor(R.color.colorLightGray));
                holder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.button_background));
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorGray));
            }

            // A new listener is set on each bind; it keeps this row's position and reads the list
            // again when clicked.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged out always goes to login. Logged in, nothing happens unless the flag
                    // is true, and then the exact state text picks sign-up, bidding or the result
                    // lookup; any other text does nothing.
                    if (BaseApplication.isLogin) {
                        if (jingjias.get(position).getStateStrFlag()) {
                            if (jingjias.get(position).getStateStr().equals("报名")) {
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("i_t_identifier", jingjias.get(position).getiTIdentifier());
                                bundle1.putString("i_tr_identifier", jingjias.get(position).getiTrIdentifier());
                                openActivity(ZhaoBiaoBaoMingActivity.class, bundle1);
                            }

                            if (jingjias.get(position).getStateStr().equals("投标")) {
                                Bundle bundle2 = new Bundle();
                                bundle2.putString("i_t_identifier", jingjias.get(position).getiTIdentifier());
                                bundle2.putString("i_tr_identifier", jingjias.get(position).getiTrIdentifier());
                                openActivity(TouBiaoActivity.class, bundle2);
                            }

                            // Looks up the tender by its identifier with the user's session fields
                            // and shows the company name of the first returned record.
                            if (jingjias.get(position).getStateStr().equals("查看中标结果")) {
                                Map<String, String> params = new ArrayMap<>();
                                params.put("i_t_identifier", jingjias.get(position).getiTIdentifier());
                                params.put("phone", BaseApplication.phone);
                                params.put("token", BaseApplication.token);
                                params.put("userid", "" + BaseApplication.i_ui_identifier);
                                Xutils.getInstance().postNoToken(BaseConstants.JavaCommonURL + "/Tender/getByid", params, new Xutils.XCallBack() {
                                    @Override
                                    public void onResponse(boolean isSuccess, String result, int code, String config, String data, String extra) {
                                        if (isSuccess) {
                                            List<JingJiaM> list = JSON.parseArray(data, JingJiaM.class);
                                            AlertDialog.Builder dialog = new AlertDialog.Builder(HomeZhaoBiaoActivity.this);
                                            dialog.setMessage("中标公司:" + list.get(0).getNvcCompanyName());
                                            // Both dialog buttons only close the dialog; neither
                                            // one starts anything.
                                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            });
                                            dialog.setNegativeButton("取消", null);
                                            dialog.show();
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        openActivity(LoginActivity.class);
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds a row's child views for one bind; getView fills only the name, both times, company
         * and state button.
         */
        class ViewHolder {
            private TextView mTvName;
            private TextView mTvLogisticerArea;
            private TextView starttime;
            private TextView endtime;
            private TextView mTvStockAmount;
            private TextView mTvCompanyName;
            private TextView mTvHezuo;
        }
    }

}
