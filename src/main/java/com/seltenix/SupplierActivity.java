/*
 * Shows a searchable, filterable, paged list of suppliers loaded from the SupplierList endpoint.
 * The search box text, a region chosen on SelectAddress2Activity (province and city ids) and a
 * product chosen on SelectProductActivity all go into the same request. initView wires the widgets
 * and initData makes the first page-1 request. SupplierList replaces the shared suppliers list and
 * updates the count and empty-state views, while AddSupplierList appends the next page; both read
 * the shared page counter, which pull-down, search and each applied filter reset to 1 and pull-up
 * increments. Tapping a row opens WebsiteActivity, and each row's cooperate button opens
 * CooperationActivity.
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
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.adapter.ProductAdapter;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.Supplier;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 供应商列表
 */
public class SupplierActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One-based page number sent with every request; set back to 1 for a fresh query, incremented
     * before a load-more and decremented again if that load fails.
     */
    private int page = 1;
    private ImageView mImgBack;
    /**
     * Initial search text from the launching intent's "key" extra, copied into the search box so
     * the first request filters by it.
     */
    private String key;
    private EditText mEtSearchContent;
    private ImageView mImgSearch;
    private LinearLayout mLlDiqu;
    private LinearLayout mLlChanpin;
    private PullToRefreshListView mListView;
    /**
     * The same list instance is handed to MyAdapter, so clearing or adding here changes what the
     * list shows once notifyDataSetChanged is called.
     */
    private List<Supplier> suppliers = new ArrayList<>();
    private MyAdapter adapter;
    private TextView mTvDiqu;
    private TextView mTvChanpin;
    /**
     * Filter ids stay null until a picker returns a result, and are sent as they are in every
     * request.
     */
    private String shengId;
    private String shiId;
    private String chanpinId;
    private LinearLayout mLlTitleBar;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private LinearLayout mLlNoData;
    private ACache aCache;
    /**
     * Second list inside the empty-state panel, filled from cached data when a query returns no
     * suppliers.
     */
    private PullToRefreshListView mMyListView;
    private ImageView mImgDelete;

    /**
     * setContentView must come before initView because every findViewById needs the layout, and
     * initView must come before initData because the first request reads the search box and
     * refreshes the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        key = getIntent().getStringExtra("key");
        aCache = ACache.get(this);
        mEtSearchContent = (EditText) findViewById(R.id.et_search_content);
        mImgDelete = (ImageView) findViewById(R.id.img_delete);
        mImgDelete.setOnClickListener(this);
        mImgSearch = (ImageView) findViewById(R.id.img_search);
        mImgSearch.setOnClickListener(this);

        mLlTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);

        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mLlNumber = (LinearLayout) findViewById(R.id.ll_number);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mLlDiqu = (LinearLayout) findViewById(R.id.ll_diqu);
        mLlDiqu.setOnClickListener(this);
        mLlChanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
        mLlChanpin.setOnClickListener(this);
        mTvDiqu = (TextView) findViewById(R.id.tv_diqu);
        mTvChanpin = (TextView) findViewById(R.id.tv_chanpin);
        // Pre-fills the box with the incoming key before the watcher is attached.
        mEtSearchContent.setText(key);
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete icon is visible only while the box holds at least one character.
                if (editable.length() > 0) {
                    mImgDelete.setVisibility(View.VISIBLE);
                } else {
                    mImgDelete.setVisibility(View.GONE);
                }

            }
        });
        // Pull-down restarts at page 1 and replaces the list; pull-up advances the page and
        // appends to it.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                SupplierList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                AddSupplierList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions count the pull-to-refresh header row, so position 1 maps to
                // suppliers.get(0).
                bundle.putInt("i_supplier_id",suppliers.get(position-1).getI_user_id());
                bundle.putString("companyname",suppliers.get(position-1).getNvc_company_name());
                openActivity(WebsiteActivity.class, bundle);
            }
        });
        adapter = new MyAdapter(suppliers);
        mListView.setAdapter(adapter);

        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mMyListView = (PullToRefreshListView) findViewById(R.id.myListView);

    }

    @Override
    protected void initData() {
        super.initData();
        SupplierList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_delete:
                // Clearing the text fires afterTextChanged, which hides the delete icon; no
                // request is sent until search is tapped.
                mEtSearchContent.setText("");
                break;
            case R.id.img_search:
                // Searching always restarts at page 1 with the current box text and filters.
                page = 1;
                SupplierList();
                break;
            case R.id.ll_diqu:
                Intent intent = new Intent(SupplierActivity.this, SelectAddress2Activity.class);
                // Request codes 1 and 2 tell the region and product results apart in
                // onActivityResult.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_chanpin:
                Intent intent2 = new Intent(SupplierActivity.this, SelectProductActivity.class);
                startActivityForResult(intent2, 2);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled picker leaves the previous filters and
        // list untouched.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                shengId = data.getStringExtra("shengId");
                shiId = data.getStringExtra("shiId");
                mTvDiqu.setText(data.getStringExtra("shi"));
                page = 1;
                SupplierList();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // When the picker returns the "请选择产品" placeholder, the label falls back to "产品";
                // the returned id is stored either way.
                if (!"请选择产品".equals(data.getStringExtra("name"))) {
                    mTvChanpin.setText(data.getStringExtra("name"));
                } else {
                    mTvChanpin.setText("产品");
                }
                chanpinId = data.getStringExtra("id");
                page = 1;
                SupplierList();
            }
        }

    }

    /**
     * Binds each Supplier to a row through a ViewHolder, reading the list it was given, which is
     * the activity's suppliers list.
     */
    class MyAdapter extends BaseAdapter {

        List<Supplier> suppliers;

        public MyAdapter(List<Supplier> suppliers) {
            this.suppliers = suppliers;
        }

        /**
         * Appends to the shared list; the caller must still call notifyDataSetChanged for the rows
         * to appear.
         */
        public void addLast(List<Supplier> suppliers) {
            this.suppliers.addAll(suppliers);
        }

        @Override
        public int getCount() {
            // A null list is shown as empty.
            return suppliers == null ? 0 : suppliers.size();
        }

        @Override
        public Object getItem(int position) {
            return suppliers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            View view;

            // A row is inflated and its views cached in the tag only when no recycled view is
            // offered; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(SupplierActivity.this, R.layout.adapter_supplier, null);
                holder.mTvCompanyName = (TextView) view.findViewById(R.id.tv_company_name);
                holder.mTvHezuo = (TextView) view.findViewById(R.id.tv_hezuo);
                holder.mTvName = (TextView) view.findViewById(R.id.tv_name);
                holder.mTvStockAmount = (TextView) view.findViewById(R.id.tv_stockAmount);
                holder.mTvLogisticerArea = (TextView) view.findViewById(R.id.tv_logisticer_area);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mTvCompanyName.setText(suppliers.get(position).getNvc_company_name());
            holder.mTvName.setText(suppliers.get(position).getNvc_product_list());
            // Stock count is shown with a "吨" unit suffix.
            holder.mTvStockAmount.setText(suppliers.get(position).getD_stock_count() + "吨");
            holder.mTvLogisticerArea.setText(suppliers.get(position).getNvc_logisticer_list());
            // The listener is set again on every bind, so a recycled row opens cooperation for the
            // supplier now at this position.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // type is 2 only for a logged-in user whose i_usertype is not 1; logged-out
                    // users and type-1 users both get 1.
                    if (BaseApplication.isLogin) {
                        if (BaseApplication.i_usertype == 1) {
                            bundle.putInt("type", 1);
                        } else {
                            bundle.putInt("type", 2);
                        }
                    } else {
                        bundle.putInt("type", 1);
                    }
                    bundle.putString("title","合作");
                    bundle.putInt("i_user_receive",suppliers.get(position).getI_user_id());
                    openActivity(CooperationActivity.class,bundle);
                }
            });

            return view;
        }
    }

    /**
     * Caches the row's text views so getView avoids repeated findViewById calls on recycled rows.
     */
    static class ViewHolder {
        private TextView mTvCompanyName;
        private TextView mTvHezuo;
        private TextView mTvName;
        private TextView mTvStockAmount;
        private TextView mTvLogisticerArea;
    }

    /**
     * Builds the query from page, BaseApplication.pagesize, the trimmed search text and the three
     * filter ids, and posts it without a token. On success SumCount chooses the panel: for example
     * SumCount 0 shows the no-data panel and hides the count row, while 12 shows "12" and hides
     * the no-data panel.
     */
    private void SupplierList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("companyname", mEtSearchContent.getText().toString().trim());
        map.put("keywords", chanpinId);
        map.put("province", shengId);
        map.put("city", shiId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "SupplierList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String msg, String dataValue, String dataString) {
                if (isSuccess) {
                    JSONObject jsonObject = JSON.parseObject(dataString);
                    int SumCount = jsonObject.getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");

                    if (SumCount > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        // Fills the empty-state list from the ACache entry stored under "lists".
                        mMyListView.setAdapter(new ProductAdapter(SupplierActivity.this, aCache.getAsList("lists")));
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }

                    // Clearing and refilling keeps the same list instance the adapter holds,
                    // instead of assigning a new one.
                    List<Supplier> list = JSON.parseArray(dataValue, Supplier.class);
                    suppliers.clear();
                    suppliers.addAll(list);
                    adapter.notifyDataSetChanged();
                    // On success the refresh indicator closes one second later; on failure it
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
     * 加载更多
     */
    private void AddSupplierList() {

        // Sends the same filters as SupplierList but with the page already incremented by the
        // pull-up handler.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("companyname", mEtSearchContent.getText().toString().trim());
        map.put("keywords", chanpinId);
        map.put("province", shengId);
        map.put("city", shiId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "SupplierList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String result, int errorNo, String msg, String dataValue, String dataString) {
                if (isSuccess) {
                    List<Supplier> list = JSON.parseArray(dataValue, Supplier.class);
                    // Rows are appended without touching the total count or the empty-state panel.
                    adapter.addLast(list);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Rolls the page back so the next pull-up retries it: if loading page 3 fails,
                    // page returns to 2 and the next pull-up asks for 3 again.
                    page--;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

}
