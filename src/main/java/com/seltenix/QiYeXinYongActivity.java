/*
 * Shows a searchable, paged list of companies in two tabs, suppliers and purchasers, loaded page
 * by page from the server's SupplierList and ClientList endpoints. The tab is held in pageTag and
 * the current page in page. Tapping a tab, searching or pulling down resets page to 1 and replaces
 * the rows; pulling up increments page and appends the next page. Both tabs share one
 * PullToRefreshListView whose adapter is swapped between MyAdapter and PurchaserMyAdapter. Each
 * adapter holds the activity's own list object, so the item click handler reads the same rows the
 * adapter displays.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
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
import com.seltenix.entity.Supplier;
import com.seltenix.utils.ACache.ACache;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QiYeXinYongActivity extends BaseActivity implements View.OnClickListener {


    private String key;
    private LinearLayout ll_gonghuoshang;
    private LinearLayout ll_caigoushang;
    private TextView mtv_gonghuo;
    private TextView mtv_caigou;
    /**
     * Second list, filled with a ProductAdapter over the cached "lists" entry whenever a search
     * reports zero companies.
     */
    private PullToRefreshListView mMyListView;
    private TextView mtv_gonghuo_line;
    private TextView mtv_caigou_line;
    private LinearLayout mLlNoData;
    /**
     * Main list shared by both tabs; its adapter is replaced on every full reload.
     */
    private PullToRefreshListView mListView;
    private ImageView mImgBack;
    private ImageView mimg_search;
    /**
     * 1-based page number sent with every request. Reloads set it to 1, a pull-up raises it by
     * one, and a failed pull-up lowers it again.
     */
    private int page = 1;
    /**
     * Same list object the supplier adapter holds. Loaders change it in place with clear/addAll so
     * the adapter and the click handler stay in step.
     */
    private List<Supplier> suppliers = new ArrayList<>();
    /**
     * Same list object PurchaserMyAdapter holds, shared the same way as suppliers.
     */
    private List<Purchaser> purchasers = new ArrayList<>();
    private EditText met_search_content;
    /**
     * Selected tab: 0 means suppliers (SupplierList), 1 means purchasers (ClientList). Search,
     * refresh and item clicks all branch on it.
     */
    private int pageTag = 0;
    private MyAdapter adapter;
    private PurchaserMyAdapter purchaseAdapter;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    private ACache aCache;
    /**
     * Filter values sent as keywords, province and city in every request; they are read each time
     * a request map is built.
     */
    private String chanpinId;
    private String shengId;
    private String shiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData, because the first load reads the search box and fills the adapter created
        // there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qi_ye_xin_yong);
        // Registers this screen in the application's activity list.
        BaseApplication.instance.addActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // Extra "key" passed by the starting intent.
        key = getIntent().getStringExtra("key");
        aCache = ACache.get(this);
        mimg_search = (ImageView) findViewById(R.id.img_search);
        // The search icon reloads whichever tab is selected, using the current text of the search
        // box as companyname.
        mimg_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a new search starts from the first page
                page = 1;
                if (pageTag == 0) {
                    SupplierList();

                } else {
                    ClientList();
                }
            }
        });
        met_search_content = (EditText) findViewById(R.id.et_search_content);
        ll_gonghuoshang = (LinearLayout) findViewById(R.id.ll_gonghuo);
        ll_caigoushang = (LinearLayout) findViewById(R.id.ll_caigou);
        ll_gonghuoshang.setOnClickListener(this);
        ll_caigoushang.setOnClickListener(this);
        mtv_gonghuo = (TextView) findViewById(R.id.tv_gonghuo);
        mtv_caigou = (TextView) findViewById(R.id.tv_caigou);
        mtv_gonghuo_line = (TextView) findViewById(R.id.tv_gonghuoline);
        mtv_caigou_line = (TextView) findViewById(R.id.tv_caigouline);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mLlNumber = (LinearLayout) findViewById(R.id.ll_number);
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH enables pull-down (reload from page 1) and pull-up (load the next page).
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mImgBack.setOnClickListener(this);
        mListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                if (pageTag == 0) {
                    SupplierList();

                } else {
                    ClientList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page before the append loader reads it. For example, with
                // page 2 shown, a pull-up requests page 3.
                page++;
                if (pageTag == 0) {
                    AddSupplierList();

                } else {
                    AddClientList();
                }
            }


        });

        // The pull-to-refresh list counts its loading header as row 0, so the clicked position is
        // shifted down by one to index the data list. The tab decides whether the purchaser or
        // supplier row is read.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                if (pageTag == 1) {
                    bundle.putString("identifier", "" + purchasers.get(position - 1).getI_user_id());
                } else {
                    bundle.putString("identifier", "" + suppliers.get(position - 1).getI_user_id());
                }
                // Detail screen gets the company's user id as a string under "identifier".
                openActivity(QiYeXinYongDetailActivity.class, bundle);

            }
        });
        // Binds an adapter over the empty supplier list so the view has one before the first
        // response arrives.
        adapter = new MyAdapter(suppliers);
        mListView.setAdapter(adapter);
        mLlNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        mMyListView = (PullToRefreshListView) findViewById(R.id.myListView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The first load is the supplier tab, matching the initial pageTag of 0.
        SupplierList();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. Each tab item recolours the labels, moves the underline and
        // reloads page 1. The last two cases open pickers with request codes 2 (product) and 1
        // (region).
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                page = 1;
                SupplierList();
                break;
            case R.id.ll_caigou:
                mtv_caigou.setTextColor(getResources().getColor(R.color.colorRed));
                mtv_caigou_line.setVisibility(View.VISIBLE);
                mtv_gonghuo_line.setVisibility(View.GONE);
                mtv_gonghuo.setTextColor(getResources().getColor(R.color.colorBlack));
                // pageTag is set before loading so later pull-ups, searches and item clicks use
                // the purchaser branch.
                pageTag = 1;
                page = 1;
                ClientList();
                break;
            case R.id.ll_gonghuo:
                mtv_gonghuo.setTextColor(getResources().getColor(R.color.colorRed));
                mtv_gonghuo_line.setVisibility(View.VISIBLE);
                mtv_caigou_line.setVisibility(View.GONE);
                mtv_caigou.setTextColor(getResources().getColor(R.color.colorBlack));
                // Returning to suppliers resets the tab and page the same way.
                pageTag = 0;
                page = 1;
                SupplierList();
                break;
            case R.id.ll_chanpin:
                startActivityForResult(new Intent(this, SelectProductActivity.class), 2);
                break;
            case R.id.ll_diqu:
                startActivityForResult(new Intent(this, SelectAddress2Activity.class), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取供货商
     */
    private void SupplierList() {
        // Request map shared in shape by all four loaders: page, pagesize from BaseApplication,
        // keywords, province, city, and the trimmed search text as companyname.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("keywords", chanpinId);
        map.put("province", shengId);
        map.put("companyname", met_search_content.getText().toString().trim());
        map.put("city", shiId);
        // In the callback, list carries the JSON array of rows and zhanwei a JSON object whose
        // SumCount is the total number of matches, not just this page.
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "SupplierList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String message, int status, String result, String list, String zhanwei) {
                if (isSuccess) {
                    int count = JSON.parseObject(zhanwei).getIntValue("SumCount");
                    mTvNumber.setText(count + "");
                    // A positive total shows the count bar. Zero hides it and shows the no-data
                    // panel, filling the second list from the cache.
                    if (count > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);

                    } else {
                        mMyListView.setAdapter(new ProductAdapter(QiYeXinYongActivity.this, aCache.getAsList("lists")));
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<Supplier> supplierModel = JSON.parseArray(list, Supplier.class);
                    // Clearing and refilling in place keeps the shared list object, so item clicks
                    // index the rows now on screen.
                    suppliers.clear();
                    suppliers.addAll(supplierModel);
                    // A fresh adapter over the same list is installed, which also replaces a
                    // purchaser adapter left over from the other tab.
                    adapter = new MyAdapter(suppliers);
                    mListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // On success the refresh indicator is closed one second after the rows are
                    // updated; on failure it closes at once.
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

    private void AddSupplierList() {
        // Builds the same request as SupplierList for the already advanced page, then appends the
        // returned rows instead of replacing them. The total count and no-data panel are left
        // unchanged.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("keywords", chanpinId);
        map.put("province", shengId);
        map.put("companyname", met_search_content.getText().toString().trim());
        map.put("city", shiId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "SupplierList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String message, int status, String result, String list, String zhanwei) {
                if (isSuccess) {
                    List<Supplier> lists = JSON.parseArray(list, Supplier.class);
                    mListView.setAdapter(adapter);
                    // addLast appends to the activity's suppliers list, since the adapter holds
                    // that same object.
                    adapter.addLast(lists);
                    adapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Rolls back the increment from the pull-up so the next pull-up asks for the
                    // same page again. For example, page 3 becomes 4 on pull-up, then returns to 3
                    // on failure, and the retry requests 4.
                    page--;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    private void ClientList() {
        // Purchaser counterpart of SupplierList: posts to ClientList with the same filters and
        // replaces the purchaser rows.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("keywords", chanpinId);
        map.put("province", shengId);
        map.put("companyname", met_search_content.getText().toString().trim());
        map.put("city", shiId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "ClientList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String message, int status, String result, String list, String zhanwei) {
                if (isSuccess) {
                    int count = JSON.parseObject(zhanwei).getIntValue("SumCount");
                    mTvNumber.setText(count + "");
                    if (count > 0) {
                        mLlNoData.setVisibility(View.GONE);
                        mLlNumber.setVisibility(View.VISIBLE);

                    } else {
                        mMyListView.setAdapter(new ProductAdapter(QiYeXinYongActivity.this, aCache.getAsList("lists")));
                        mLlNoData.setVisibility(View.VISIBLE);
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<Purchaser> purchaseModel = JSON.parseArray(list, Purchaser.class);
                    // The new adapter is built over the purchasers list before it is refilled;
                    // because it holds that object, notifyDataSetChanged after addAll shows the
                    // new rows.
                    purchaseAdapter = new PurchaserMyAdapter(purchasers);
                    mListView.setAdapter(purchaseAdapter);
                    purchasers.clear();
                    purchasers.addAll(purchaseModel);
                    purchaseAdapter.notifyDataSetChanged();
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

    private void AddClientList() {
        // Appends the next page of purchasers. It expects purchaseAdapter to exist already, which
        // only a successful ClientList response creates.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("keywords", chanpinId);
        map.put("companyname", met_search_content.getText().toString().trim());
        map.put("province", shengId);
        map.put("city", shiId);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "ClientList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String message, int status, String result, String list, String zhanwei) {
                if (isSuccess) {
                    List<Purchaser> lists = JSON.parseArray(list, Purchaser.class);
                    // Rows go into the shared purchasers list through the adapter before it is
                    // re-set on the list view.
                    purchaseAdapter.addLast(lists);
                    mListView.setAdapter(purchaseAdapter);
                    purchaseAdapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // Same rollback as in AddSupplierList, so a failed page is requested again on
                    // the next pull-up.
                    page--;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Supplier rows. It keeps a reference to the list it is given rather than a copy, so changes
     * made by the activity show after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        List<Supplier> suppliers;

        public MyAdapter(List<Supplier> suppliers) {
            this.suppliers = suppliers;
        }

        /**
         * Appends in place to the shared list; the caller must call notifyDataSetChanged
         * afterwards.
         */
        public void addLast(List<Supplier> lists) {
            suppliers.addAll(lists);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return suppliers == null ? 0 : suppliers.size();
        }

        @Override
        public Object getItem(int position) {
            return suppliers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions; no stable ids come from the data.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only when no recycled row is offered; otherwise it
            // reuses the holder stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(QiYeXinYongActivity.this, R.layout.adapter_supplier, null);
                holder.mTvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.mTvHezuo = (TextView) convertView.findViewById(R.id.tv_hezuo);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvStockAmount = (TextView) convertView.findViewById(R.id.tv_stockAmount);
                holder.mTvLogisticerArea = (TextView) convertView.findViewById(R.id.tv_logisticer_area);
                holder.mTvZhanting = (TextView) convertView.findViewById(R.id.tv_zhanting);
                // The site button is made visible once, when the row is inflated, so recycled rows
                // keep that state.
                holder.mTvZhanting.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTvCompanyName.setText(suppliers.get(position).getNvc_company_name());
            holder.mTvName.setText(suppliers.get(position).getNvc_product_list());
            // Stock count shown with its unit text appended.
            holder.mTvStockAmount.setText(suppliers.get(position).getD_stock_count() + "吨");
            holder.mTvLogisticerArea.setText(suppliers.get(position).getNvc_logisticer_list());
            // Listeners are set on every bind because a recycled row may now show a different
            // position. Type is 2 only for a logged-in user whose i_usertype is not 1; otherwise,
            // including logged out, it is 1.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (BaseApplication.isLogin) {
                        if (BaseApplication.i_usertype == 1) {
                            bundle.putInt("type", 1);
                        } else {
                            bundle.putInt("type", 2);
                        }
                    } else {
                        bundle.putInt("type", 1);
                    }
                    bundle.putString("title", "合作");
                    // The cooperation request targets the row's company by its user id.
                    bundle.putInt("i_user_receive", suppliers.get(position).getI_user_id());
                    openActivity(CooperationActivity.class, bundle);
                }
            });
            // Opens the company's site screen with its user id (as i_supplier_id) and its company
            // name.
            holder.mTvZhanting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("i_supplier_id", suppliers.get(position).getI_user_id());
                    bundle.putString("companyname", suppliers.get(position).getNvc_company_name());
                    openActivity(WebsiteActivity.class, bundle);
                }
            });
            return convertView;
        }
    }

    /**
     * Child views cached per recycled supplier row through the view tag.
     */
    static class ViewHolder {
        private TextView mTvCompanyName;
        private TextView mTvHezuo;
        private TextView mTvName;
        private TextView mTvStockAmount;
        private TextView mTvLogisticerArea;
        private TextView mTvZhanting;
    }

    /**
     * Purchaser rows over the shared purchasers list. It uses the same row layout as suppliers,
     * filled with requested goods, yearly buying scale and logistics areas.
     */
    class PurchaserMyAdapter extends BaseAdapter {
        List<Purchaser> purchasers;

        public PurchaserMyAdapter(List<Purchaser> purchasers) {
            this.purchasers = purchasers;
        }

        /**
         * Appends in place to the shared purchasers list; notifyDataSetChanged must follow.
         */
        public void addLast(List<Purchaser> lists) {
            purchasers.addAll(lists);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return purchasers == null ? 0 : purchasers.size();
        }

        @Override
        public Object getItem(int position) {
            return purchasers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // rows are always inflated anew, the recycled view is not reused
            PurchaserViewHolder holder = new PurchaserViewHolder();
            View itemView = View.inflate(QiYeXinYongActivity.this, R.layout.adapter_supplier, null);
            holder.mTvCompanyName = (TextView) itemView.findViewById(R.id.tv_company_name);
            holder.mTvHezuo = (TextView) itemView.findViewById(R.id.tv_hezuo);
            holder.mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            holder.mTvStockAmount = (TextView) itemView.findViewById(R.id.tv_stockAmount);
            holder.mTvLogisticerArea = (TextView) itemView.findViewById(R.id.tv_logisticer_area);
            holder.mTvZhanting = (TextView) itemView.findViewById(R.id.tv_zhanting);
            holder.mTvZhanting.setVisibility(View.VISIBLE);
            holder.mTvCompanyName.setText(purchasers.get(position).getNvc_company_name());
            holder.mTvName.setText(purchasers.get(position).getNvc_request_goods());
            // Buying scale shown with its unit text appended.
            holder.mTvStockAmount.setText(purchasers.get(position).getD_buy_scale() + "万元/年");
            holder.mTvLogisticerArea.setText(purchasers.get(position).getNvc_logisticer_list());
            // Same type rule as the supplier row, except a logged-out user gets type 2 instead of
            // 1.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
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
            holder.mTvZhanting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The purchaser's user id is passed under the same i_supplier_id key the site
                    // screen reads for suppliers.
                    bundle.putInt("i_supplier_id", purchasers.get(position).getI_user_id());
                    bundle.putString("companyname", purchasers.get(position).getNvc_company_name());
                    openActivity(WebsiteActivity.class, bundle);
                }
            });
            return itemView;
        }

        /**
         * Holder built fresh on each bind and never stored in a tag; it only groups the lookups
         * within one getView call.
         */
        class PurchaserViewHolder {
            private TextView mTvCompanyName;
            private TextView mTvHezuo;
            private TextView mTvName;
            private TextView mTvStockAmount;
            private TextView mTvLogisticerArea;
            private TextView mTvZhanting;
        }


    }
}
