/*
 * Shows a searchable, pageable product list and re-queries the server whenever the keyword, sort
 * order or filters change. The search box, the sort and filter screens, and pull gestures all
 * update fields on this activity and then call GoodsList or AddGoodsList. Those two methods build
 * the same request from that shared state and post it to the GoodsList endpoint. GoodsList
 * replaces the list from page one; AddGoodsList appends the next page. When a search returns no
 * hits, a second list is filled from cached "lists" data under the no-data panel.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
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
import com.seltenix.entity.Product;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.Xutils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The filter and sort fields start null and are only set from results of the sort and filter
 * screens; page tracks the last page requested, starting at 1.
 */
public class ExchangesActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mListView;
    private PullToRefreshListView mMyListView;
    private ImageView mImgBack;
    private EditText mEtSearchContent;
    private ImageView mImgDelete;
    private ImageView mImgSearch;
    private LinearLayout mLlTitleBar;
    private LinearLayout mLlPaixu;
    private TextView mTvPaixu;
    private LinearLayout mLlShaixuan;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private ProductAdapter adapter;
    private String key;
    private LinearLayout mLlNoData;
    private List<Product> products = new ArrayList<>();
    private String smallClassId;
    private String name;
    private String chemistryIds;
    private String physicsIds;
    private String sortStr;
    private String d_priceFrom;
    private String d_priceTo;
    private String d_stockFrom;
    private String d_stockTo;
    private String productArea;
    private String suppliername;
    private int page = 1;
    private ACache aCache;
    private String logisticerArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchanges);
        // Registers this activity with the application's activity list before the views are built.
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // The cache is read later in GoodsList to fill the second list when a search has no hits.
        aCache = ACache.get(this);
        Intent intent = getIntent();
        key = intent.getStringExtra("key");
        smallClassId = intent.getStringExtra("smallClassId");
        name = intent.getStringExtra("name");
        mEtSearchContent = (EditText) findViewById(R.id.et_search_content);
        mEtSearchContent.setText(key);
        mImgDelete = (ImageView) findViewById(R.id.img_delete);
        mImgDelete.setOnClickListener(this);
        mImgSearch = (ImageView) findViewById(R.id.img_search);
        mImgSearch.setOnClickListener(this);
        mLlTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        mLlPaixu = (LinearLayout) findViewById(R.id.ll_paixu);
        mLlPaixu.setOnClickListener(this);
        mLlShaixuan = (LinearLayout) findViewById(R.id.ll_shaixuan);
        mLlShaixuan.setOnClickListener(this);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mLlNumber = (LinearLayout) findViewById(R.id.ll_number);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down (reload page 1) and pull-up (load next page) on the same list.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mTvPaixu = (TextView) findViewById(R.id.tv_paixu);
        // Overwrites the text set above, so a passed "name" takes priority over "key"; for example
        // name "Cerium" and key "Ce" shows "Cerium".
        mEtSearchContent.setText(name == null ? key : name);
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length > 0) {
                    mImgDelete.setVisibility(View.VISIBLE);
                } else {
                    mImgDelete.setVisibility(View.GONE);
                }
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                GoodsList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is advanced before the request; AddGoodsList steps it back if
                // the request fails, so a failed pull-up can be retried for the same page.
                page++;
                AddGoodsList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Subtracting one maps the clicked list position to an index in products, as
                // positions here are counted one higher than the data index.
                bundle.putSerializable("Product", (Serializable) products.get(position - 1));
                openActivity(ProductDetailsActivity.class, bundle);
            }
        });
        // The adapter is built over the products field, which GoodsList later clears and refills
        // in place rather than replacing.
        adapter = new ProductAdapter(this, products);
        mListView.setAdapter(adapter);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mMyListView = (PullToRefreshListView) findViewById(R.id.myListView);
    }

    @Override
    protected void initData() {
        super.initData();
        GoodsList();
    }

    @Override
    public void onClick(View v) {
        // Sort and filter open screens for a result; their choices come back through
        // onActivityResult with request codes 1 and 2.
        switch (v.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.img_search://搜索按钮
                // A new search always restarts from page 1 and reads the keyword from the box
                // inside GoodsList.
                page = 1;
                GoodsList();
                break;
            case R.id.img_delete://删除按钮
                mEtSearchContent.setText("");
                break;
            case R.id.ll_paixu://排序
                Intent intent1 = new Intent(this, SelectSortActivity.class);
                intent1.putExtra("sortStr", sortStr);
                startActivityForResult(intent1, 1);
                break;
            case R.id.ll_shaixuan://筛选
                // Sends the current filter choices so the filter screen receives what is already
                // applied.
                Intent intent = new Intent(this, FilterActivity.class);
                intent.putExtra("smallClassId", smallClassId);
                intent.putExtra("name", name);
                intent.putExtra("physicsIds", physicsIds);
                intent.putExtra("chemistryIds", chemistryIds);
                intent.putExtra("productArea", productArea);
                intent.putExtra("logisticerArea", logisticerArea);
                startActivityForResult(intent, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are only applied on RESULT_OK; a cancelled screen leaves the previous sort or
        // filters and the current list unchanged.
        if (requestCode == 1) {//排序
            if (resultCode == RESULT_OK) {
                sortStr = data.getStringExtra("id");
                page = 1;
                GoodsList();
            }
        } else if (requestCode == 2) {//筛选

            if (resultCode == RESULT_OK) {
                // Every filter field is overwritten, including ones absent from the result, which
                // then become null and are dropped from the next query.
                name = data.getStringExtra("name");
                smallClassId = data.getStringExtra("smallClassId");
                d_priceFrom = data.getStringExtra("d_priceFrom");
                d_priceTo = data.getStringExtra("d_priceTo");
                d_stockFrom = data.getStringExtra("d_stockFrom");
                d_stockTo = data.getStringExtra("d_stockTo");
                physicsIds = data.getStringExtra("physicsIds");
                chemistryIds = data.getStringExtra("chemistryIds");
                productArea = data.getStringExtra("productArea");
                logisticerArea = data.getStringExtra("logisticerArea");
                suppliername = data.getStringExtra("suppliername");
                page = 1;
                GoodsList();
            }
        }
    }

    /**
     * Requests the current page with the keyword, sort and filters, then replaces the whole
     * product list with the response.
     */
    private void GoodsList() {
        Map<String, String> mapHot = new ArrayMap<>();
        mapHot.put("page", "" + page);//第几页
        mapHot.put("pagesize", BaseApplication.pagesize);//页码数
        // The keyword always comes from the search box at call time, not from the key or name
        // extras.
        mapHot.put("keywords", mEtSearchContent.getText().toString().trim());//大类名称
        mapHot.put("smallClassId", smallClassId);//小类Id
        mapHot.put("d_priceFrom", d_priceFrom);//最低价格
        mapHot.put("d_priceTo", d_priceTo);//最高价格
        mapHot.put("d_stockFrom", d_stockFrom);//最低库存
        mapHot.put("d_stockTo", d_stockTo);//最高库存

        String replace = "";
        // Removes the ",0" entries from the id list, and an id list that reduces to a lone "0" is
        // sent as empty; for example "0,4,0" becomes "0,4", and "0,0,0" becomes "0", then "".
        if (!TextUtils.isEmpty(physicsIds)) {
            replace = physicsIds.replaceAll(",0", "");
            if ("0".equals(replace)) {
                replace = "";
            }
        }
        mapHot.put("physicsIds", replace);//物理性质

        String replace2 = "";
        // Same reduction as for physicsIds, applied to the chemistry ids.
        if (!TextUtils.isEmpty(chemistryIds)) {
            replace2 = chemistryIds.replaceAll(",0", "");
            if ("0".equals(replace2)) {
                replace2 = "";
            }
        }
        mapHot.put("chemistryIds", replace2);//化学特征

        mapHot.put("productArea", productArea);//发货地
        mapHot.put("logisticerArea", logisticerArea);//送货地
        mapHot.put("suppliername", suppliername);//供应商
        mapHot.put("sortStr", sortStr);//排序规则
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "GoodsList", mapHot, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean issuccess, String msg, int tag, String code, String body, String bodys) {
                if (issuccess) {
                    // Two payloads are read: bodys is parsed as an object carrying the SumCount
                    // total, body as the array of products for this page.
                    JSONObject jsonObject = JSON.parseObject(bodys);
                    int sumCount = jsonObject.getIntValue("SumCount");
                    mTvNumber.setText(sumCount + "");
                    // A zero total hides the count bar and shows the no-data panel, beneath which
                    // the second list shows products from the "lists" cache entry.
                    if (sumCount > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mMyListView.setAdapter(new ProductAdapter(ExchangesActivity.this, aCache.getAsList("lists")));
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    // This local list shadows the field, so the field is reached through
                    // ExchangesActivity.this.
                    List<Product> products = JSON.parseArray(body, Product.class);
                    ExchangesActivity.this.products.clear();
                    ExchangesActivity.this.products.addAll(products);
                    adapter.notifyDataSetChanged();
                    // On success the refresh indicator is closed after a one-second delay; on
                    // failure it is closed at once and the current list is kept.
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
     * Builds the same request as GoodsList for the already incremented page and appends the
     * results instead of replacing them.
     */
    private void AddGoodsList() {
        Map<String, String> mapHot = new ArrayMap<>();
        mapHot.put("page", "" + page);//第几页
        mapHot.put("pagesize", BaseApplication.pagesize);//页码数
        mapHot.put("keywords", mEtSearchContent.getText().toString().trim());//大类名称
        mapHot.put("smallClassId", smallClassId);//小类Id
        mapHot.put("d_priceFrom", d_priceFrom);//最低价格
        mapHot.put("d_priceTo", d_priceTo);//最高价格
        mapHot.put("d_stockFrom", d_stockFrom);//最低库存
        mapHot.put("d_stockTo", d_stockTo);//最高库存

        String replace = "";
        if (!TextUtils.isEmpty(physicsIds)) {
            replace = physicsIds.replaceAll(",0", "");
            if ("0".equals(replace)) {
                replace = "";
            }
        }
        mapHot.put("physicsIds", replace);//物理性质

        String replace2 = "";
        if (!TextUtils.isEmpty(chemistryIds)) {
            replace2 = chemistryIds.replaceAll(",0", "");
            if ("0".equals(replace2)) {
                replace2 = "";
            }
        }
        mapHot.put("chemistryIds", replace2);//化学特征

        mapHot.put("productArea", productArea);//发货地
        mapHot.put("logisticerArea", logisticerArea);//送货地
        mapHot.put("suppliername", suppliername);//供应商
        mapHot.put("sortStr", sortStr);//排序规则
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "GoodsList", mapHot, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean issuccess, String msg, int tag, String code, String body, String bodys) {
                if (issuccess) {
                    List<Product> products = JSON.parseArray(body, Product.class);
                    // Appends through the adapter rather than refilling the products field as
                    // GoodsList does.
                    adapter.addLast(products);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Restores the page number that onPullUpToRefresh advanced, so the next
                    // pull-up requests the same page again.
                    page--;
                    mListView.onRefreshComplete();
                }
            }
        });
    }
}
