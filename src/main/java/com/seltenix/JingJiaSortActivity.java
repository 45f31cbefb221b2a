/*
 * Shows a searchable, pageable list of bidding entries from the biddingList endpoint, filtered by
 * the search box text and by a sort string picked in another screen. The search button, pull-down
 * refresh and returning selection screens reset page to 1 and call ClientList, which replaces the
 * contents of jingjialist. Pull-up increments page and calls AddClientList, which appends to
 * jingjialist. One MyAdapter over jingjialist backs mListView, and also mMyListView once
 * ClientListNoData attaches it, so every response changes what both lists show. Tapping a row or
 * its action button opens JingJiaDetailWebActivity with that entry's identifiers.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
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

/**
 * 竞价排序
 */
public class JingJiaSortActivity extends BaseActivity {
    private ImageView mImgBack;
    private EditText mEtSearchContent;
    private ImageView mImgDelete;
    private ImageView mImgSearch;
    private LinearLayout mLlTitleBar;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private PullToRefreshListView mListView;

    /**
     * Search text passed in through the "key" extra; it only pre-fills the search box, and later
     * requests read the box, not this field.
     */
    private String key;
    private ACache aCache;
    /**
     * Sort id returned by SelectJingJiaSortActivity; it stays null until a sort is chosen, and
     * ClientList and AddClientList send it as "sortStr" either way.
     */
    private String mSortStr;

    private LinearLayout mLlDiqu;
    private LinearLayout mLlChanpin;
    private TextView mTvDiqu;
    private TextView mTvChanpin;

    private LinearLayout mLlNoData;
    private TextView mTvNoData;

    private String shiId;
    private String shengId;
    /**
     * Set from SelectProductActivity's "id" result; the request builders below do not send it.
     */
    private String chanpinId;

    /**
     * Second pull-to-refresh list with the same refresh and click handlers as mListView; it gets
     * the adapter only when ClientListNoData finds rows.
     */
    private PullToRefreshListView mMyListView;

    /**
     * 1-based page number sent with every request and shared by both lists' refresh handlers, so a
     * refresh on either list moves the same counter.
     */
    private int page = 1;

    /**
     * The only row store: MyAdapter keeps this same reference, so the callbacks clear and fill it
     * in place and never reassign it.
     */
    private List<JingJiaM> jingjialist = new ArrayList<>();

    private MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jing_jia_sort);
        BaseApplication.instance.addActivity(this);

        // initView must run first, because ClientList reads mEtSearchContent and calls
        // adapter.notifyDataSetChanged, both of which initView creates.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        {
            // May be null when the extra is absent; TextView treats null text as empty, so the box
            // then starts blank.
            key = getIntent().getStringExtra("key");

            mEtSearchContent = (EditText) findViewById(R.id.et_search_content);
            mEtSearchContent.setText(key);

            mImgDelete = (ImageView) findViewById(R.id.img_delete);
            mImgDelete.setOnClickListener(this);

            mImgSearch = (ImageView) findViewById(R.id.img_search);
            mImgSearch.setOnClickListener(this);

            mLlTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);

            mTvNumber = (TextView) findViewById(R.id.tv_number);

            mLlNumber = (LinearLayout) findViewById(R.id.ll_number);

            mListView = (PullToRefreshListView) findViewById(R.id.listView);
            // BOTH enables pull-down (reload) and pull-up (next page) gestures on the same list.
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
            {
                mImgBack = (ImageView) findViewById(R.id.img_back);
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
                        // The delete icon is visible only while the box has text; clearing it
                        // through img_delete lands here and hides the icon again.
                        if (s.length() > 0) {
                            mImgDelete.setVisibility(View.VISIBLE);
                        } else {
                            mImgDelete.setVisibility(View.GONE);
                        }
                    }
                });

                mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always restarts from the first page, and ClientList replaces
                        // rather than appends.
                        page = 1;
                        ClientList();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // page is incremented before the request so AddClientList asks for the
                        // next page; AddClientList decrements it again if the request fails.
                        page++;
                        AddClientList();
                    }
                });
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(JingJiaSortActivity.this, JingJiaDetailWebActivity.class);
                        intent.putExtra("beFrom", "0");
                        // The position is shifted by one to line up with jingjialist, treating row
                        // 0 as the pull-to-refresh header; tapping the second row (position 1)
                        // opens jingjialist entry 0.
                        intent.putExtra("i_bo_identifier", jingjialist.get(position - 1).getI_bo_identifier());
                        intent.putExtra("i_room_user_id", jingjialist.get(position - 1).getI_client_id());
                        startActivity(intent);
                    }
                });
                // The adapter is bound while jingjialist is still empty; the first ClientList
                // response fills it.
                adapter = new MyAdapter(jingjialist);
                mListView.setAdapter(adapter);
            }
            {
                mLlDiqu = (LinearLayout) findViewById(R.id.ll_diqu);
                mLlDiqu.setOnClickListener(this);

                mLlChanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
                mLlChanpin.setOnClickListener(this);

                mTvDiqu = (TextView) findViewById(R.id.tv_diqu);

                mTvChanpin = (TextView) findViewById(R.id.tv_chanpin);
            }
            mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
            {
                mMyListView = (PullToRefreshListView) findViewById(R.id.myListView);
                mMyListView.setMode(PullToRefreshBase.Mode.BOTH);
                // Same paging logic as mListView's listener, so a refresh on either list resets or
                // advances the shared page counter.
                mMyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        page = 1;
                        ClientList();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        page++;
                        AddClientList();
                    }
                });
                mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(JingJiaSortActivity.this, JingJiaDetailWebActivity.class);
                        intent.putExtra("beFrom", "0");
                        intent.putExtra("i_bo_identifier", jingjialist.get(position - 1).getI_bo_identifier());
                        intent.putExtra("i_room_user_id", jingjialist.get(position - 1).getI_client_id());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // First load: page 1, filtered by whatever text the "key" extra put in the search box.
        ClientList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_delete:
                // Only clears the box; the list is not reloaded until search is pressed or a
                // refresh is pulled.
                mEtSearchContent.setText("");
                break;
            case R.id.img_search:
                // A new search always starts from page 1 with the current box text and sort.
                page = 1;
                ClientList();
                break;
            case R.id.ll_diqu:
                Intent dintent = new Intent(JingJiaSortActivity.this,SelectProductActivity.class);
                // Request code 2 marks the product picker and 1 the sort picker; onActivityResult
                // tells the results apart by these codes.
                startActivityForResult(dintent,2);
                break;
            case R.id.ll_chanpin:
                Intent pintent = new Intent(JingJiaSortActivity.this,SelectJingJiaSortActivity.class);
                startActivityForResult(pintent,1);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any code other than RESULT_OK are ignored; on RESULT_OK the data intent is
        // read without a null check.
        if(requestCode == 1){
            if (resultCode == RESULT_OK) {
                mSortStr =data.getStringExtra("id");
                page = 1;
                ClientList();
            }
        }else if(requestCode == 2){
            if (resultCode == RESULT_OK) {

                // When the picker returns its "choose a product" placeholder, the label goes back
                // to "产品" and the search box is cleared, so the reload below runs with an empty
                // product name.
                if("请选择产品".equals(data.getStringExtra("name"))){
                    mTvDiqu.setText("产品");
                    mEtSearchContent.setText("");
                }else {
                    mEtSearchContent.setText(data.getStringExtra("name"));
                }
                // The chosen product's name now fills the search box, and that box text is what
                // filters the reload.
                chanpinId =data.getStringExtra("id");
                page = 1;
                ClientList();
            }
        }
    }

    /**
     * 竞价列表，从第一页重新加载
     */
    private void ClientList() {
        // i_bidding_state is always empty and i_room_user_id always "0"; only page, the box text
        // and mSortStr vary between calls.
        Map<String, String> map = new ArrayMap<>();

        map.put("page", page + "");
        map.put("nvc_goods_name", mEtSearchContent.getText().toString());
        map.put("i_bidding_state", "");
        map.put("sortStr", mSortStr);
        map.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String msg, String listStr, String Str) {
                if (isSuccess) {
                    // getIntValue yields 0 when "SumCount" is missing, so a response without it
                    // takes the no-data branch.
                    int SumCount = JSON.parseObject(Str).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        // Fires a second, unfiltered request; it returns asynchronously, so the
                        // empty filtered result below is stored first and the fallback rows later
                        // overwrite jingjialist.
                        ClientListNoData();
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }

                    // Contents are replaced in place so the adapter, which holds this list, sees
                    // the change after notifyDataSetChanged.
                    List<JingJiaM> list = JSON.parseArray(listStr, JingJiaM.class);
                    jingjialist.clear();
                    jingjialist.addAll(list);
                    adapter.notifyDataSetChanged();

                    // Refresh indicators on both lists are closed after one second, since either
                    // list may have started the refresh.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mMyListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // On failure the indicators close at once and jingjialist keeps its previous
                    // rows.
                    mListView.onRefreshComplete();
                    mMyListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Same endpoint and page as ClientList but with empty name and sort, used when the filtered
     * query reports zero results.
     */
    private void ClientListNoData() {
        Map<String, String> map = new ArrayMap<>();

        map.put("page", page + "");
        map.put("nvc_goods_name", "");
        map.put("i_bidding_state", "");
        map.put("sortStr", "");
        map.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String msg, String listStr, String Str) {
                if (isSuccess) {
                    int SumCount = JSON.parseObject(Str).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        // Attaches the shared adapter to mMyListView only when the unfiltered
                        // query has rows; mListView already shows the same adapter.
                        mMyListView.setAdapter(adapter);
                    }

                    List<JingJiaM> list = JSON.parseArray(listStr, JingJiaM.class);
                    jingjialist.clear();
                    jingjialist.addAll(list);
                    adapter.notifyDataSetChanged();

                    mMyListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMyListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * 竞价列表，加载下一页
     */
    private void AddClientList() {
        Map<String, String> map = new ArrayMap<>();

        map.put("page", page + "");
        map.put("nvc_goods_name", mEtSearchContent.getText().toString());
        map.put("i_bidding_state", "");
        map.put("sortStr", mSortStr);
        map.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int code, String msg, String listStr, String Str) {
                if (isSuccess) {
                    int SumCount = JSON.parseObject(Str).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }


                    List<JingJiaM> list = JSON.parseArray(listStr, JingJiaM.class);
                    // Appends without clearing: with 10 rows per page, loading page 2 after page 1
                    // leaves 20 rows.
                    jingjialist.addAll(list);
                    adapter.notifyDataSetChanged();

                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mMyListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Rolls back the increment from onPullUpToRefresh: if page 3 fails, page
                    // returns to 2 and the next pull-up asks for page 3 again.
                    page--;
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mMyListView.onRefreshComplete();
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Adapter over the list passed in, which is jingjialist; it treats a null list as empty in
     * getCount but does not copy or guard the list elsewhere.
     */
    class MyAdapter extends BaseAdapter {
        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjia) {
            this.jingjias = jingjia;
        }

        @Override
        public int getCount() {
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int position) {
            return jingjias.get(position);
        }

        /**
         * Appends without calling notifyDataSetChanged, so the caller must notify for the views to
         * update.
         */
        public void addLast(List<JingJiaM> jingjia) {
            jingjias.addAll(jingjia);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            ViewHolder viewHolder;

            View view;
            // A new row view and holder are inflated only when there is no recycled view; recycled
            // rows reuse the holder stored in the tag.
            if (convertview == null) {

                viewHolder = new ViewHolder();
                view = View.inflate(JingJiaSortActivity.this, R.layout.adapter_jingjiasort, null);
                {
                    viewHolder.mTvCompanyName = (TextView) view.findViewById(R.id.tv_supplier_name);
                    viewHolder.mTvHezuo = (TextView) view.findViewById(R.id.tv_buy);
                    viewHolder.mTvName = (TextView) view.findViewById(R.id.tv_name);
                    viewHolder.mTvStockAmount = (TextView) view.findViewById(R.id.tv_stockAmount);
                    viewHolder.endtime = (TextView) view.findViewById(R.id.tv_logisticer_area);
                }
                view.setTag(viewHolder);
            } else {
                view = convertview;
                viewHolder = (ViewHolder) view.getTag();
            }
            // An anonymous flag of "1" shows the anonymous client name instead of the real one.
            if (jingjias.get(position).getI_is_anonymous().equals("1")){
                viewHolder.mTvCompanyName.setText(jingjias.get(position).getNvc_client_name_anonymous());
            }else {
                viewHolder.mTvCompanyName.setText(jingjias.get(position).getNvc_client_name());
            }

            viewHolder.mTvName.setText(jingjias.get(position).getNvc_goods_name());
            viewHolder.mTvStockAmount.setText(jingjias.get(position).getD_count() + "吨");
            viewHolder.endtime.setText(jingjias.get(position).getDt_deadline_time()+ " 截止");

            // Entries still in bidding ("竞价中") show "报价" as the button text; any other state shows
            // the state itself.
            if (jingjias.get(position).getNvc_state().equals("竞价中")){
                viewHolder.mTvHezuo.setText("报价");
            }else {
                viewHolder.mTvHezuo.setText(jingjias.get(position).getNvc_state());
            }
            // Closed entries ("已截止") get the gray background and text; every other state gets the
            // red style, so a recycled row is always restyled.
            if (jingjias.get(position).getNvc_state().equals("已截止")){
                viewHolder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.c_gray));
                viewHolder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorGray));
            }else {
                viewHolder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.c_shopping));
                viewHolder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorRed));
            }
            // A new listener is set on every bind so it captures this row's position; no offset is
            // needed here because getView positions already index jingjialist directly.
            viewHolder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(JingJiaSortActivity.this, JingJiaDetailWebActivity.class);

                    intent.putExtra("beFrom", "0");
                    intent.putExtra("i_bo_identifier", jingjialist.get(position).getI_bo_identifier());
                    intent.putExtra("i_room_user_id", jingjialist.get(position).getI_client_id());
                    startActivity(intent);

                }
            });
            return view;
        }


        /**
         * Caches the row's text views; endtime holds the view that shows the deadline text.
         */
        class ViewHolder {
            private TextView mTvCompanyName;
            private TextView mTvName;
            private TextView mTvStockAmount;
            private TextView mTvHezuo;
            private TextView mTvLogisticerArea;
            private TextView endtime;
        }
    }
}
