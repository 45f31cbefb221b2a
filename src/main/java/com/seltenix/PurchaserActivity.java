/*
 * Lists purchasers from the ClientList endpoint, filtered by the company name in the search box
 * and by a region and a product chosen on two picker screens. ClientList requests the current page
 * and replaces the list, while AddClientList requests the next page and appends it. The
 * pull-to-refresh list drives both, and search, filter results and pull-down all reset page to 1
 * before reloading. Both send the same filter map through postNoToken, and the adapter shares the
 * purchasers list with the activity so in-place changes show after notifyDataSetChanged. When the
 * total count is zero, a second list shows products read from the local cache under the key lists.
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
import com.seltenix.entity.Purchaser;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PurchaserActivity extends BaseActivity {

    private LinearLayout mLlTitleBar;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private PullToRefreshListView mListView;
    private LinearLayout mLlNoData;
    private TextView mTvNoData;
    private ImageView mImgBack;
    private ImageView mImgSearch;
    private ImageView mImgDelete;
    private EditText mEtSearchContent;
    private MyAdapter adapter;
    /**
     * Page number of the last page requested: 1 after any reset, raised before each load-more and
     * lowered again if that load fails.
     */
    private int page = 1;
    private List<Purchaser> purchasers = new ArrayList<>();
    /**
     * Search text passed in through the key extra; it only pre-fills the search box, and requests
     * read the box itself.
     */
    private String key;
    private LinearLayout mLlDiqu;
    private LinearLayout mLlChanpin;
    private TextView mTvDiqu;
    private TextView mTvChanpin;
    /**
     * Region and product filters; all three stay null until the matching picker returns RESULT_OK,
     * and are put into every request as they are.
     */
    private String shengId;
    private String shiId;
    private String chanpinId;
    /**
     * Second list, filled only when a search reports no results, using the cached product list.
     */
    private PullToRefreshListView mMyListView;
    /**
     * Local cache opened in initView; ClientList reads its lists entry for the no-result view.
     */
    private ACache aCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchaser);
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        aCache = ACache.get(this);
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
        // BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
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
                page = 1;
                ClientList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is raised before the request so AddClientList sends the next page number.
                ++page;
                AddClientList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("i_supplier_id", purchasers.get(position - 1).getI_user_id());
                bundle.putString("companyname", purchasers.get(position - 1).getNvc_company_name());
                bundle.putBoolean("isCaigou", true);
                openActivity(WebsiteActivity.class, bundle);
            }
        });

        // The adapter gets the same list object that ClientList clears and refills.
        adapter = new MyAdapter(purchasers);
        mListView.setAdapter(adapter);

        mLlDiqu = (LinearLayout) findViewById(R.id.ll_diqu);
        mLlDiqu.setOnClickListener(this);
        mLlChanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
        mLlChanpin.setOnClickListener(this);
        mTvDiqu = (TextView) findViewById(R.id.tv_diqu);
        mTvChanpin = (TextView) findViewById(R.id.tv_chanpin);

        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mMyListView = (PullToRefreshListView) findViewById(R.id.myListView);
    }

    @Override
    protected void initData() {
        super.initData();
        ClientList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_delete:
                mEtSearchContent.setText("");
                break;

            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                page = 1;
                ClientList();
                break;
            case R.id.ll_diqu:
                startActivityForResult(new Intent(this, SelectAddress2Activity.class), 1);
                break;
            case R.id.ll_chanpin:
                startActivityForResult(new Intent(this, SelectProductActivity.class), 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                shengId = data.getStringExtra("shengId");
                shiId = data.getStringExtra("shiId");
                mTvDiqu.setText(data.getStringExtra("shi"));
                page = 1;
                ClientList();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // If the picker returns the name 请选择产品, the label falls back to 产品, but chanpinId
                // is still taken from the id extra.
                if (!"请选择产品".equals(data.getStringExtra("name"))) {
                    mTvChanpin.setText(data.getStringExtra("name"));
                } else {
                    mTvChanpin.setText("产品");
                }
                chanpinId = data.getStringExtra("id");
                page = 1;
                ClientList();
            }
        }
    }

    /**
     * Loads the page held in page with the current filters and replaces the whole list, so callers
     * set page to 1 first for a fresh result. AllCount is parsed as JSON and its SumCount value
     * drives the header. With SumCount 0 the count row is hidden, the no-data block is shown and
     * the cached product list is loaded into mMyListView.
     */
    private void ClientList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "" + page);
        map.put("pagesize", BaseApplication.pagesize);
        // The search text is trimmed, so a box holding only spaces sends an empty company name.
        map.put("companyname", mEtSearchContent.getText().toString().trim());
        map.put("keywords", chanpinId);
        map.put("province", shengId);
        map.put("city", shiId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "ClientList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String Status, int Code, String Message, String data, String AllCount) {
                if (isSuccess) {
                    int SumCount = JSON.parseObject(AllCount).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mMyListView.setAdapter(new ProductAdapter(PurchaserActivity.this, aCache.getAsList("lists")));
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }

                    List<Purchaser> list = JSON.parseArray(data, Purchaser.class);
                    purchasers.clear();
                    purchasers.addAll(list);
                    adapter.notifyDataSetChanged();
                    // On success the refresh indicator closes after a 1000 ms delay; on failure it
                    // closes at once and the current list is kept.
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
     * Appends the page held in page to the list without touching the count or no-data views. On
     * failure page is decremented: if page went from 2 to 3 and the request fails, page returns to
     * 2 and the next pull-up asks for 3 again.
     */
    private void AddClientList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", "" + page);
        map.put("pagesize", BaseApplication.pagesize);
        map.put("companyname", mEtSearchContent.getText().toString().trim());
        map.put("keywords", chanpinId);
        map.put("province", shengId);
        map.put("city", shiId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "ClientList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String Status, int Code, String Message, String data, String AllCount) {
                if (isSuccess) {
                    List<Purchaser> list = JSON.parseArray(data, Purchaser.class);
                    adapter.addLast(list);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    --page;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    class MyAdapter extends BaseAdapter {
        List<Purchaser> purchasers;

        public MyAdapter(List<Purchaser> purchasers) {
            this.purchasers = purchasers;
        }

        /**
         * Appends to the list shared with the activity, so the new rows appear after
         * notifyDataSetChanged.
         */
        public void addLast(List<Purchaser> purchasers1) {
            purchasers.addAll(purchasers1);
        }

        @Override
        public int getCount() {
            return purchasers == null ? 0 : purchasers.size();
        }

        @Override
        public Object getItem(int position) {
            return this.purchasers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled views keep their ViewHolder in the tag, so the five view lookups happen only
         * when a row is inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(PurchaserActivity.this, R.layout.adapter_supplier, null);

                holder.mTvCompanyName = convertView.findViewById(R.id.tv_company_name);
                holder.mTvHezuo = convertView.findViewById(R.id.tv_hezuo);
                holder.mTvName = convertView.findViewById(R.id.tv_name);
                holder.mTvStockAmount = convertView.findViewById(R.id.tv_stockAmount);
                holder.mTvLogisticerArea = convertView.findViewById(R.id.tv_logisticer_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvCompanyName.setText(purchasers.get(position).getNvc_company_name());
            holder.mTvName.setText(purchasers.get(position).getNvc_request_goods());
            holder.mTvStockAmount.setText(purchasers.get(position).getD_buy_scale() + "万元/年");
            holder.mTvLogisticerArea.setText(purchasers.get(position).getNvc_logisticer_list());
            // The listener is set on every bind, not only on inflation, because a recycled view
            // must carry the position it now shows; otherwise it would send the user id of an
            // earlier row.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // type is 1 only for a logged-in user whose i_usertype is 1; a guest or any
                    // other user type gets 2.
                    if (BaseApplication.isLogin) {
                        if (BaseApplication.i_usertype == 1) {
                            bundle.putInt("type", 1);
                        } else {
                            bundle.putInt("type", 2);
                        }
                    } else {
                        bundle.putInt("type", 2);
                    }
                    bundle.putString("title", "合作");
                    bundle.putInt("i_user_receive", purchasers.get(position).getI_user_id());
                    openActivity(CooperationActivity.class, bundle);
                }
            });
            return convertView;
        }

        class ViewHolder {

            private TextView mTvCompanyName;
            private TextView mTvName;
            private TextView mTvHezuo;
            private TextView mTvStockAmount;
            private TextView mTvLogisticerArea;
        }
    }

}
