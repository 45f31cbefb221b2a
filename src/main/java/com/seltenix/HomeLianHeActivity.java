/*
 * Shows a searchable, paged list of joint-procurement entries that it fetches by POSTing to the
 * JointProcurementList endpoint. The search box text, a sort id and a chosen product name serve as
 * filters. All requests share the page counter and the jingjialist list, which is the same list
 * instance the adapter renders. ClientList replaces the list with a page, AddClientList appends
 * the next page, and when a search has a count of zero ClientListNoData refetches without filters
 * into the second list view. Tapping a row or its buy button opens LianHeDetailActivity with the
 * entry's ids and a Product copied from it.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.Html;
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
import com.seltenix.entity.Product;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;

public class HomeLianHeActivity extends BaseActivity {

    private PullToRefreshListView mListView;

    private LinearLayout mLlTitleBar;
    private ImageView mImgBack;
    private EditText mEtSearchContent;
    private ImageView mImgDelete;
    private ImageView mImgSearch;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private LinearLayout mLlDiqu;
    private LinearLayout mLlChanpin;
    private TextView mTvDiqu;
    private TextView mTvChanpin;


    private PullToRefreshListView mMyListView;
    private LinearLayout mLlNoData;

    private TextView mTvNoData;

    private MyAdapter adapter;
    private ACache aCache;

    /**
     * The page number is 1-based and sent with every request. A pull-down, a search tap or a new
     * filter resets it to 1, and a pull-up raises it before AddClientList runs. A failed load-more
     * lowers it again, so with page 2 loaded a pull-up asks for 3 and a failure returns to 2.
     */
    private int page = 1;
    private String shengId;
    private String shiId;
    private String chanpinId;
    private String key;
    /**
     * MyAdapter receives this exact list, so clear and addAll here change what both list views
     * show once notifyDataSetChanged runs. The click handlers also index into it.
     */
    private List<JingJiaM> jingjialist = new ArrayList<>();

    /**
     * Holds the id returned by SelectJingJiaSortActivity and sent as sortStr. It stays null until
     * a sort is picked, so earlier requests send a null value.
     */
    private String mSortStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_lian_he);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        // Puts the text passed by the launching screen under "key" into the search box, so the
        // first ClientList call in initData already filters by it.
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
        // BOTH turns on pull-down and pull-up gestures, which map to a page-1 reload and a
        // next-page append.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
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
                // Also fires on programmatic setText, so clearing the box through img_delete or a
                // product pick hides the clear icon too.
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
                // Pulling down restarts from the first page and replaces the list rather than
                // appending.
                page = 1;
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The increment happens before the request, so AddClientList asks for the page
                // after the last loaded one.
                page += 1;
                AddClientList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 下拉刷新头占一个位置，需减一
                Intent intent = new Intent(HomeLianHeActivity.this, LianHeDetailActivity.class);
                intent.putExtra("beFrom", "0");
                // For example, the first data row arrives as position 1 and reads jingjialist
                // index 0. The Product extra is built by serialising the JingJiaM to JSON and
                // parsing it as Product, so only fields whose JSON names match carry over.
                intent.putExtra("i_jpm_identifier", jingjialist.get(position - 1).getI_jpm_identifier());
                intent.putExtra("i_room_user_id", jingjialist.get(position - 1).getI_supplier_id());
                Product product = new Product();
                JSONObject jsonObject = new JSONObject();
                String toJson = JSONObject.toJSONString(jingjialist.get(position - 1));
                product = JSONObject.parseObject(toJson, Product.class);
                intent.putExtra("Product", product);
                startActivity(intent);
            }
        });
        // The adapter is built on jingjialist itself, not on a copy, so later list changes need
        // only notifyDataSetChanged.
        adapter = new MyAdapter(jingjialist);
        mListView.setAdapter(adapter);
        mLlDiqu = (LinearLayout) findViewById(R.id.ll_diqu);
        mLlDiqu.setOnClickListener(this);
        mLlChanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
        mLlChanpin.setOnClickListener(this);
        mTvDiqu = (TextView) findViewById(R.id.tv_diqu);
        mTvChanpin = (TextView) findViewById(R.id.tv_chanpin);

        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        // This second list sits in the no-data area and gets the shared adapter only after
        // ClientListNoData sees a non-zero count. Its refresh and click handlers mirror the first
        // list's and use the same page and jingjialist.
        mMyListView = (PullToRefreshListView) findViewById(R.id.myListView);
        mMyListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page += 1;
                AddClientList();
            }
        });
        mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 下拉刷新头占一个位置，需减一
                Intent intent = new Intent(HomeLianHeActivity.this, LianHeDetailActivity.class);
                intent.putExtra("beFrom", "0");
                intent.putExtra("i_jpm_identifier", jingjialist.get(position - 1).getI_jpm_identifier());
                intent.putExtra("i_room_user_id", jingjialist.get(position - 1).getI_supplier_id());
                Product product = new Product();
                JSONObject jsonObject = new JSONObject();
                String toJson = JSONObject.toJSONString(jingjialist.get(position - 1));
                product = JSONObject.parseObject(toJson, Product.class);
                intent.putExtra("Product", product);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Loads page 1 using the search text set in initView, so initView must run first.
        ClientList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_delete:
                // Clearing the box does not refetch; the list changes only on the next search,
                // pull or picker result.
                mEtSearchContent.setText("");
                break;
            case R.id.img_search:
                // A search tap starts again at page 1 with the current box text and sort.
                page = 1;
                ClientList();
                break;
            case R.id.ll_chanpin:
                Intent intent1 = new Intent(this, SelectJingJiaSortActivity.class);
                // ll_chanpin opens the sort picker under request code 1 and ll_diqu opens the
                // product picker under code 2, and onActivityResult tells the results apart by
                // these codes.
                startActivityForResult(intent1, 1);
                break;
            case R.id.ll_diqu:
                Intent intent = new Intent(this, SelectProductActivity.class);
                startActivityForResult(intent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results read data, so backing out of a picker leaves the filters and the
        // list as they were.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mSortStr = data.getStringExtra("id");
                page = 1;
                ClientList();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Choosing the placeholder entry (全部) puts the "产品" label back in the tv_diqu view
                // and clears the search box, so all are listed.
                if ("请选择产品".equals(data.getStringExtra("name"))) {
                    mTvDiqu.setText("产品");
                    mEtSearchContent.setText("");
                } else {
                    // The chosen product's name becomes the search text, which reaches the server
                    // as nvc_goods_name on the reload below.
                    mEtSearchContent.setText(data.getStringExtra("name"));
                }
                chanpinId = data.getStringExtra("id");
                page = 1;
                ClientList();
            }
        }
    }

    /**
     * 按产品名称查询联购列表（首页）
     */
    private void ClientList() {
        // Builds the query from the current page, box text and sort. i_room_user_id is fixed at
        // "0" in every request here.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("nvc_goods_name", mEtSearchContent.getText().toString());
        map.put("sortStr", mSortStr);
        map.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "JointProcurementList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean flag, String msg, int code, String errorMsg, String result, String sum) {
                // When the request fails, only the refresh indicators stop and the current list
                // stays as it was.
                if (flag) {
                    List<JingJiaM> createPrices = JSON.parseArray(result, JingJiaM.class);
                    JSONObject jsonObject = JSON.parseObject(sum);
                    // fastjson's getIntValue gives 0 for a missing key, which counts as no
                    // results. A zero count starts the unfiltered ClientListNoData fetch, whose
                    // callback later overwrites jingjialist and the count label.
                    int sum1 = jsonObject.getIntValue("SumCount");
                    mTvNumber.setText(sum1 + "");
                    if (sum1 > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        ClientListNoData();
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    // Replacing instead of appending drops earlier pages, which a reload or a new
                    // filter needs.
                    jingjialist.clear();
                    jingjialist.addAll(createPrices);
                    adapter.notifyDataSetChanged();
                    // Completion is posted with a 1000 ms delay on the UI thread. Both indicators
                    // are stopped because either list's gesture can lead here.
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mMyListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    mListView.onRefreshComplete();
                    mMyListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 无查询结果时，不带条件加载联购列表
     */
    private void ClientListNoData() {
        // Sends the same endpoint empty name and sort with the current page. For example, a search
        // with SumCount 0 on page 1 fetches page 1 of the unfiltered list.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("nvc_goods_name", "");
        map.put("sortStr", "");
        map.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "JointProcurementList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean flag, String msg, int code, String errorMsg, String result, String sum) {
                if (flag) {
                    JSONObject jsonObject = JSON.parseObject(sum);
                    int sum1 = jsonObject.getIntValue("SumCount");
                    // Overwrites the count label with the unfiltered total.
                    mTvNumber.setText(sum1 + "");
                    if (sum1 > 0) {
                        // The second list gets the shared adapter only when the unfiltered query
                        // has entries. A zero count leaves it without one, even though the list
                        // data is still replaced below.
                        mMyListView.setAdapter(adapter);
                    }
                    List<JingJiaM> createPrices = JSON.parseArray(result, JingJiaM.class);
                    jingjialist.clear();
                    jingjialist.addAll(createPrices);
                    adapter.notifyDataSetChanged();
                    // Only the second list's indicator is stopped here, since ClientList's own
                    // success path already schedules both.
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
     * 联购列表加载更多
     */
    private void AddClientList() {
        // Same parameters as ClientList, but page has already been raised by the pull-up handler.
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("nvc_goods_name", mEtSearchContent.getText().toString());
        map.put("sortStr", mSortStr);
        map.put("i_room_user_id", "0");
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "JointProcurementList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean flag, String msg, int code, String errorMsg, String result, String sum) {
                if (flag) {
                    List<JingJiaM> createPrices = JSON.parseArray(result, JingJiaM.class);
                    JSONObject jsonObject = JSON.parseObject(sum);
                    int sum1 = jsonObject.getIntValue("SumCount");
                    mTvNumber.setText(sum1 + "");
                    // The panels switch on the total SumCount, not on this page's size, so an
                    // empty last page keeps the number panel visible.
                    if (sum1 > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    // Appends so earlier pages stay above the new rows.
                    jingjialist.addAll(createPrices);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                            mMyListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Rolling page back makes the next pull-up request the same page again instead
                    // of skipping it.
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


    class MyAdapter extends BaseAdapter {
        /**
         * Refers to the activity's jingjialist, so both names reach the same entries.
         */
        List<JingJiaM> jingjias;

        public MyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        public void addLast(List<JingJiaM> createPricelist) {
            jingjias.addAll(createPricelist);
        }

        @Override
        public int getCount() {
            // A null list yields zero rows rather than an exception.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int position) {
            return jingjias.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids change when the list is replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row layout is inflated once and its views are cached in a ViewHolder tag.
            // Recycled rows skip the lookups and are only rebound below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(HomeLianHeActivity.this, R.layout.adapter_home_lianhe, null);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvPhysicsValue = (TextView) convertView.findViewById(R.id.tv_physics_value);
                holder.mTvChemistryValue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
                holder.mTvSupplierName = (TextView) convertView.findViewById(R.id.tv_supplier_name);
                holder.mTvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
                holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvName.setText(jingjias.get(position).getNvc_goods_name());
            holder.mTvPhysicsValue.setText("联购数量：" + jingjias.get(position).getD_buy_endcount_all() + "吨");
            // The ordered quantity goes through Html.fromHtml before being joined with the unit
            // text, so any markup in that value is rendered rather than shown literally.
            holder.mTvChemistryValue.setText("已订购数量：" + Html.fromHtml(jingjias.get(position).getD_order_buy_count_all() + "吨"));
            // Entries whose anonymity flag is the string "1" show the anonymous supplier name; any
            // other value shows the real name.
            if (jingjias.get(position).getI_is_anonymous().equals("1")) {
                holder.mTvSupplierName.setText(jingjias.get(position).getNvc_supplier_name_anonymous());
            } else {
                holder.mTvSupplierName.setText(jingjias.get(position).getNvc_supplier_name());
            }
            holder.mTime.setText("截止" + jingjias.get(position).getDt_deadline_time());
            // A new listener is set on every bind and captures this row's position. It indexes
            // jingjialist without subtracting one because adapter positions do not count the
            // pull-to-refresh header, unlike the item-click positions.
            holder.mTvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeLianHeActivity.this, LianHeDetailActivity.class);
                    intent.putExtra("beFrom", "0");
                    intent.putExtra("i_jpm_identifier", jingjialist.get(position).getI_jpm_identifier());
                    intent.putExtra("i_room_user_id", jingjialist.get(position).getI_supplier_id());
                    Product product = new Product();
                    JSONObject jsonObject = new JSONObject();
                    String toJson = JSONObject.toJSONString(jingjialist.get(position));
                    product = JSONObject.parseObject(toJson, Product.class);
                    intent.putExtra("Product", product);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches one row's views so getView can rebind a recycled row without calling findViewById
     * again.
     */
    class ViewHolder {
        TextView mTvName;
        TextView mTvPhysicsValue;
        TextView mTvChemistryValue;
        TextView mTvSupplierName;
        TextView mTvBuy;
        TextView mTime;
        TextView mTvStockAmount;
        TextView mTvLogisticerArea;
        TextView mTvPrice;
    }

}
