/*
 * Lists warehouses fetched from the LogisticerList endpoint, filtered by the search box text and
 * by the region, product and type picked in child screens. Every new query resets page to 1 and
 * replaces the rows through LogisticerList. A pull-up increments page and appends rows through
 * AddLogisticerList, and both methods send the same filter map. The activity's wareHouses list is
 * the very object MyAdapter holds, so clearing or appending to it changes what is shown. Tapping a
 * row opens WebsiteActivity for that company, and the 入驻 tag on a row whose stock type is not 1
 * opens CooperationActivity.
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
import com.seltenix.adapter.ProductAdapter;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.WareHouse;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 仓库列表界面
 */
public class WareHouseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImgBack;
    private LinearLayout mLlDiqu;
    private LinearLayout mLlChanpin;
    private LinearLayout mLlLeixing;
    private PullToRefreshListView mListView;
    private EditText mEtSearchContent;
    private ImageView mImgDelete;
    private ImageView mImgSearch;
    /**
     * 1-based page number sent with each request. It is reset to 1 before every fresh query and
     * rolled back if a load-more request fails.
     */
    private int page = 1;
    /**
     * MyAdapter shares this list by reference, so it must be changed in place, never reassigned,
     * or the adapter would stop seeing updates.
     */
    private List<WareHouse> wareHouses = new ArrayList<>();
    private MyAdapter adapter;
    private String key;
    /**
     * Filter ids returned by the picker screens. They stay null until a selection is made and are
     * sent as they are by both request methods.
     */
    private String shengId;
    private String shiId;
    private String chanpinId;
    private String leixingId;
    private LinearLayout mLlTitleBar;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private TextView mTvDiqu;
    private TextView mTvLeixing;
    private TextView mTvChanpin;
    private ACache aCache;
    private LinearLayout mLlNoData;
    private TextView mTvNoData;
    /**
     * Second list shown inside the empty-state area. It is filled only when a query reports zero
     * results.
     */
    private PullToRefreshListView mMyListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ware_house);
        BaseApplication.instance.addActivity(this);

        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
        //获取传递过来key
        key = getIntent().getStringExtra("key");
        // The incoming key only seeds the search box. Requests read the box text, so anything the
        // user types replaces it.
        mEtSearchContent =  findViewById(R.id.et_search_content);
        mEtSearchContent.setText(key);
        mImgDelete =  findViewById(R.id.img_delete);
        mImgDelete.setOnClickListener(this);
        mImgSearch =  findViewById(R.id.img_search);
        mImgSearch.setOnClickListener(this);
        mLlTitleBar =  findViewById(R.id.ll_title_bar);
        mTvNumber =  findViewById(R.id.tv_number);
        mLlNumber =  findViewById(R.id.ll_number);
        mListView =  findViewById(R.id.listView);
        // Mode.BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the
        // next page. Both are handled by the listener set below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack =  findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mLlDiqu =  findViewById(R.id.ll_diqu);
        mLlDiqu.setOnClickListener(this);
        mLlChanpin =  findViewById(R.id.ll_chanpin);
        mLlChanpin.setOnClickListener(this);
        mLlLeixing =  findViewById(R.id.ll_leixing);
        mLlLeixing.setOnClickListener(this);
        mEtSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                if (s.length() > 0) {
                    mImgDelete.setVisibility(View.VISIBLE);
                } else {
                    mImgDelete.setVisibility(View.GONE);
                }
            }
        });

        //设置刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;

                LogisticerList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is advanced before the request so AddLogisticerList sends the next page
                // number. That method undoes the increment if the call fails.
                page++;

                AddLogisticerList();
            }
        });

        //设置点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions here count the pull-to-refresh header row, so position 1 maps to
                // wareHouses index 0.
                bundle.putInt("i_supplier_id", wareHouses.get(position - 1).getI_user_id());
                bundle.putString("companyname", wareHouses.get(position - 1).getNvc_company_name());
                bundle.putString("House", "入驻");
                openActivity(WebsiteActivity.class, bundle);
            }
        });

        // The adapter receives the activity's own list object rather than a copy, which is what
        // lets LogisticerList refresh it with clear and addAll.
        adapter = new MyAdapter(wareHouses);
        mListView.setAdapter(adapter);

        mTvDiqu =  findViewById(R.id.tv_diqu);
        mTvLeixing =  findViewById(R.id.tv_leixing);
        mTvChanpin =  findViewById(R.id.tv_chanpin);

        mLlNoData =  findViewById(R.id.ll_no_data);
        mMyListView =  findViewById(R.id.myListView);

    }

    @Override
    protected void initData() {
        super.initData();

        LogisticerList();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_delete:
                // Clearing the text only hides the delete button through the watcher. It does not
                // reload the list.
                mEtSearchContent.setText("");
                break;
            case R.id.img_search:
                //点击搜索
                page = 1;

                LogisticerList();
                break;
            case R.id.ll_diqu:

                startActivityForResult(new Intent(WareHouseActivity.this, SelectAddress2Activity.class), 1);

                break;
            case R.id.ll_chanpin:

                startActivityForResult(new Intent(WareHouseActivity.this, SelectProductActivity.class), 2);

                break;
            case R.id.ll_leixing:

                startActivityForResult(new Intent(WareHouseActivity.this, SelectTypeActivity.class), 3);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A region result replaces both the province and city ids and shows the city name,
                // then the list reloads from page 1.
                shengId = data.getStringExtra("shengId");
                shiId = data.getStringExtra("shiId");
                String shi = data.getStringExtra("shi");
                mTvDiqu.setText(shi);

                //重新搜索
                page = 1;

                LogisticerList();
            }
        } else if (requestCode == 2) {
            //产品

            if (resultCode == RESULT_OK) {
                // A result whose name is still the picker's prompt text is ignored, so the
                // previous product filter and list stay as they were.
                if (!"请选择产品".equals(data.getStringExtra("name"))) {
                    mTvChanpin.setText(data.getStringExtra("name"));
                    chanpinId = data.getStringExtra("id");

                    //重新搜索
                    page = 1;

                    LogisticerList();
                }
            }
        } else if (requestCode == 3) {
            //类型

            if (resultCode == RESULT_OK) {
                // Stores the chosen type id and reloads the list from page 1.
                leixingId = data.getStringExtra("id");

                //重新搜索
                page = 1;

                LogisticerList();
            }
        }

    }

    //物流公司仓库列表
    private void LogisticerList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("companyname", mEtSearchContent.getText().toString().trim());
        map.put("keywords", chanpinId);
        map.put("province", shengId);
        map.put("city", shiId);
        map.put("type", leixingId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "LogisticerList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean resultCode, String code, int totalCount, String message, String RowData, String jarray) {
                if (resultCode) {

                    //总数
                    int sumCount = JSON.parseObject(jarray).getIntValue("SumCount");
                    mTvNumber.setText(sumCount + "");


                    if (sumCount > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        // With no matches, the empty panel also shows a second list built from
                        // whatever ACache holds under "lists".
                        mMyListView.setAdapter(new ProductAdapter(WareHouseActivity.this, aCache.getAsList("lists")));

                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }

                    List<WareHouse> wareHouse = JSON.parseArray(RowData, WareHouse.class);
                    // Clear followed by addAll replaces the rows inside the shared list, so the
                    // adapter shows them after notifyDataSetChanged.
                    wareHouses.clear();
                    wareHouses.addAll(wareHouse);
                    adapter.notifyDataSetChanged();

                    // On success the refresh indicator is closed one second later. On failure it
                    // is closed at once.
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

    //加载更多
    private void AddLogisticerList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("companyname", mEtSearchContent.getText().toString().trim());
        map.put("keywords", chanpinId);
        map.put("province", shengId);
        map.put("city", shiId);
        map.put("type", leixingId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "LogisticerList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean resultCode, String code, int totalCount, String message, String RowData, String jarray) {
                if (resultCode) {

                    // New rows are appended through addLast to the same list that LogisticerList
                    // fills.
                    List<WareHouse> wareHouse = JSON.parseArray(RowData, WareHouse.class);
                    adapter.addLast(wareHouse);
                    adapter.notifyDataSetChanged();

                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Rolls page back so the next pull-up asks for the same page again. For
                    // example, a failed request for page 3 leaves page at 2.
                    page--;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Binds WareHouse rows from the list passed in, which is the activity's wareHouses. addLast
     * appends to that same list.
     */
    class MyAdapter extends BaseAdapter {

        List<WareHouse> wareHouses;

        public MyAdapter(List<WareHouse> wareHouses) {
            this.wareHouses = wareHouses;
        }

        public void addLast(List<WareHouse> wareHouses) {
            this.wareHouses.addAll(wareHouses);
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return wareHouses == null ? 0 : wareHouses.size();
        }

        @Override
        public Object getItem(int position) {
            return wareHouses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row view is inflated once and its children are cached in a ViewHolder stored as
            // the tag. Recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(WareHouseActivity.this, R.layout.adapter_supplier, null);
                holder.mTvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.mTvHezuo = (TextView) convertView.findViewById(R.id.tv_hezuo);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvStockAmount = (TextView) convertView.findViewById(R.id.tv_stockAmount);
                holder.mTvLogisticerArea = (TextView) convertView.findViewById(R.id.tv_logisticer_area);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Stock type 1 gets the gray record style here and the （自有） prefix below. Any other
            // type gets the red style and the （第三方） prefix.
            if (wareHouses.get(position).getI_stock_type() == 1) {
                holder.mTvHezuo.setBackgroundResource(R.drawable.c_record);
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorLightGray2));
            } else {
                holder.mTvHezuo.setBackgroundResource(R.drawable.c_shopping);
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorRed));
            }

            if (wareHouses.get(position).getI_stock_type() == 1) {
                holder.mTvCompanyName.setText("（自有）" + wareHouses.get(position).getNvc_company_name());
            } else {
                holder.mTvCompanyName.setText("（第三方）" + wareHouses.get(position).getNvc_company_name());
            }

            holder.mTvName.setText(wareHouses.get(position).getNvc_product_list());

            // The stock count is shown with a 吨 suffix, so a count of 20 reads 20吨.
            holder.mTvStockAmount.setText(wareHouses.get(position).getD_stock_count() + "吨");

            holder.mTvLogisticerArea.setText(wareHouses.get(position).getNvc_logisticer_list());

            holder.mTvHezuo.setText("入驻");

            // The listener is set on every bind so a recycled tag acts on the row now shown. For
            // stock type 1 the tap does nothing. Otherwise it opens CooperationActivity with type
            // 3 and the row's user id.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (wareHouses.get(position).getI_stock_type() != 1) {
                        //合作
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 3);
                        bundle.putInt("i_user_receive", wareHouses.get(position).getI_user_id());
                        bundle.putString("title", "入驻");
                        openActivity(CooperationActivity.class, bundle);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Holds a row's child views so getView can skip repeated findViewById calls when a row view is
     * reused.
     */
    static class ViewHolder {
        private TextView mTvCompanyName;
        private TextView mTvHezuo;
        private TextView mTvName;
        private TextView mTvStockAmount;
        private TextView mTvLogisticerArea;
    }

}
