/*
 * Shows one paged, pull-to-refresh list whose content depends on the integer mode in index: mode 0
 * lists products from the GoodsList endpoint, mode 2 lists JingJiaM entries from biddingList, and
 * mode 3 lists JingJiaM entries from JointProcurementList. getIndex and the pull gestures set
 * page, attach the matching adapter and call a loader. Each loader posts its parameters through
 * Xutils, parses strRetArray with fastjson into the shared list for that mode, shows SumCount from
 * strRetSum, and ends the refresh animation. Row and button clicks read ids from those same lists
 * to open detail screens. initView must run before getIndex because getIndex uses mListView, and
 * getId should run before modes 2 and 3 load because they send i_supplier_id.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.JingJiaDetailWebActivity;
import com.seltenix.LianHeDetailActivity;
import com.seltenix.ProductDetailsActivity;
import com.seltenix.R;
import com.seltenix.adapter.ProductAdapter;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseFragment;
import com.seltenix.entity.JingJiaM;
import com.seltenix.entity.Product;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds three backing lists, one per mode, and reuses the single mListView for all of them by
 * swapping its adapter. Only the list for the current index is reloaded; the others keep their
 * last contents.
 */
public class ExchangesFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * mParam1 is the id sent to GoodsList, and mParam2 decides which parameter name carries it.
     */
    private String mParam1;
    private String mParam2;
    private PullToRefreshListView mListView;
    private ProductAdapter adapter;
    private TextView mTvNumber;
    private LinearLayout mLlNumber;
    /**
     * Current list mode, read by every refresh and click handler. It is compared with int
     * literals, so a null value would throw on unboxing in those handlers.
     */
    public Integer index;
    /**
     * Set only through getId and sent as i_room_user_id by the mode 2 and 3 loaders. If it is
     * still null, the string concatenation there sends the text null.
     */
    public Integer i_supplier_id;
    private View view;
    private JingJiaMyAdapter jingjiaAdapter;
    private LianHeMyAdapter lianheadapter;
    /**
     * Backing list for mode 2. Loaders clear or extend it in place, so any adapter built on this
     * list object sees the changes.
     */
    private List<JingJiaM> jingjialist = new ArrayList<>();
    private List<JingJiaM> lianhelist = new ArrayList<>();
    /**
     * One-based page number shared by all three modes. A pull-down resets it to 1, and each
     * pull-up adds one before the append loaders send it.
     */
    private int page = 1;
    /**
     * Backing list for mode 0. GoodsList replaces its contents and ProductAdapter reads from it.
     */
    private List<Product> products = new ArrayList<Product>();

    public ExchangesFragment() {

    }

    /**
     * Packs the two ids and the mode into the arguments Bundle so onCreate can read them back
     * after the fragment is recreated. index travels as a String and must hold an integer.
     */
    public static ExchangesFragment newInstance(String param1, String param2,String index) {
        ExchangesFragment fragment = new ExchangesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString("index",index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // Integer.parseInt throws NumberFormatException if the "index" argument is missing or
            // not numeric, so every caller of newInstance must supply a numeric string.
            index = Integer.parseInt(getArguments().getString("index"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_exchanges, container, false);
        // Wires the list and immediately starts a mode 0 product load, whatever index came from
        // the arguments.
        initView(view);
        return view;
    }


    /**
     * Switches the visible list to another mode and reloads it from page 1. Each branch installs a
     * new adapter over the existing backing list, so old rows show until the request returns.
     * Values other than 0, 2 and 3 still update index and page but load nothing.
     */
    public void getIndex(Integer index) {
        this.index = index;
        page = 1;
        // Three separate ifs, not an else chain; only one can match because index holds a single
        // value.
        if (index == 0) {
            adapter = new ProductAdapter(getActivity(), products);
            mListView.setAdapter(adapter);
            mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
            mListView.setVisibility(View.GONE);
            GoodsList();
        }
        if (index == 2) {
            jingjiaAdapter = new JingJiaMyAdapter(jingjialist);
            mListView.setAdapter(jingjiaAdapter);
            jingjiaAdapter.notifyDataSetChanged();
            ClientList();
        }
        if (index == 3) {
            lianheadapter = new LianHeMyAdapter(lianhelist);
            mListView.setAdapter(lianheadapter);
            lianheadapter.notifyDataSetChanged();
            LianheClientList();
        }
    }

    /**
     * Stores the id used by the mode 2 and 3 requests. It does not trigger a load, so call it
     * before getIndex switches to those modes.
     */
    public void getId(Integer i_supplier_id) {
        this.i_supplier_id = i_supplier_id;
    }

    //初始化控件
    private void initView(View view) {

        mListView = view.findViewById(R.id.listView);
        mTvNumber = view.findViewById(R.id.tv_number);
        mLlNumber = view.findViewById(R.id.ll_number);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);//设置可以上拉和下拉
        // The two callbacks mirror each other: pull-down resets page to 1 and calls the replacing
        // loaders, and pull-up increments page and calls the appending loaders for the same mode.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after three pull-ups page is 4; a pull-down sets it back to 1, so
                // GoodsList, ClientList or LianheClientList fetch the first page and replace the
                // list.
                page = 1;
                if (index == 0) {
                    adapter = new ProductAdapter(getActivity(), products);
                    mListView.setAdapter(adapter);
                    mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
                    mListView.setVisibility(View.GONE);
                    GoodsList();
                }
                if (index == 2) {

                    jingjiaAdapter = new JingJiaMyAdapter(jingjialist);
                    mListView.setAdapter(jingjiaAdapter);
                    ClientList();
                }
                if (index == 3) {
                    lianheadapter = new LianHeMyAdapter(lianhelist);
                    mListView.setAdapter(lianheadapter);
                    LianheClientList();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request, so the first pull-up after a fresh load asks for
                // page 2. Nothing decrements it when a request fails.
                page++;
                if (index == 0) {
                    adapter = new ProductAdapter(getActivity(), products);
                    mListView.setAdapter(adapter);
                    mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
                    mListView.setVisibility(View.GONE);
                    AddGoodsList();
                }
                if (index == 2) {
                    jingjiaAdapter = new JingJiaMyAdapter(jingjialist);
                    mListView.setAdapter(jingjiaAdapter);
                    AddClientList();
                }
                if (index == 3) {
                    lianheadapter = new LianHeMyAdapter(lianhelist);
                    mListView.setAdapter(lianheadapter);
                    LianheAddClientList();
                }
            }
        });

        // Opens the detail screen for the tapped row according to the current mode.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (index == 0) {
                    Bundle bundle = new Bundle();
                    // The row handler reads entry position - 1, so it expects the first data row
                    // at position 1. The adapters' own button listeners use their getView position
                    // unchanged.
                    bundle.putSerializable("Product", products.get(position - 1));
                    openActivity(ProductDetailsActivity.class, bundle);
                }
                if (index == 2) {
                    Intent intent = new Intent(getContext(), JingJiaDetailWebActivity.class);
                    intent.putExtra("beFrom", "0");
                    intent.putExtra("i_bo_identifier", jingjialist.get(position - 1).getI_bo_identifier());
                    intent.putExtra("i_room_user_id", jingjialist.get(position - 1).getI_client_id());
                    startActivity(intent);
                }
                if (index == 3) {
                    Intent intent = new Intent(getContext(), LianHeDetailActivity.class);
                    intent.putExtra("beFrom", "0");
                    intent.putExtra("i_jpm_identifier", lianhelist.get(position - 1).getI_jpm_identifier());
                    intent.putExtra("i_room_user_id", lianhelist.get(position - 1).getI_supplier_id());
                    Product product = new Product();
                    JSONObject object = new JSONObject();
                    // Copies a JingJiaM into a Product by serializing it to JSON and parsing that
                    // text as Product, so only fields whose JSON names match in both classes carry
                    // over.
                    product = object.parseObject(object.toJSONString(lianhelist.get(position - 1)), Product.class);
                    intent.putExtra("Product", product);
                    startActivity(intent);
                }
            }
        });
        // Initial setup always targets mode 0 and loads the first product page, whatever the
        // fragment's index is.
        adapter = new ProductAdapter(getActivity(), products);
        mListView.setAdapter(adapter);
        mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
        mListView.setVisibility(View.GONE);
        GoodsList();
    }

    /**
     * Loads one page of products and replaces the products list with it. The id in mParam1 goes
     * out under one of two parameter names chosen by mParam2.
     */
    private void GoodsList() {

        Map<String, String> params = new ArrayMap();
        params.put("page", page + "");
        params.put("pagesize", BaseApplication.pagesize);
        // Only an exact match of mParam2 with the marker string "入驻" sends i_logisticer_id; any
        // other value, including null, sends i_supplier_id.
        if ("入驻".equals(mParam2)){
            params.put("i_logisticer_id", mParam1);
        }else {
            params.put("i_supplier_id", mParam1);
        }
        Xutils.getInstance().postToken(getActivity(), mListView, BaseConstants.HomeURL + "GoodsList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int errorNo, String strRet, String strRetArray, String strRetSum) {
                if (isSuccess) {
                    // fastjson getIntValue gives 0 when SumCount is absent, which hides the count
                    // row.
                    int SumCount = JSON.parseObject(strRetSum).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE keeps the count row's space in the layout. The mode 2 and 3
                        // loaders use GONE, which collapses it.
                        mLlNumber.setVisibility(View.INVISIBLE);
                    }
                    List<Product> list = JSON.parseArray(strRetArray, Product.class);
                    // Clearing and refilling the same list object, rather than assigning a new
                    // one, keeps ProductAdapter pointed at current data.
                    products.clear();
                    products.addAll(list);
                    adapter.notifyDataSetChanged();
                    // On success the pull indicator is reset one second after the data is shown.
                    // On failure it is reset at once.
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
     * Same request as GoodsList but for the next page. The rows are appended through the adapter
     * instead of replacing the list, and the total count is refreshed as well.
     */
    private void AddGoodsList() {

        Map<String, String> params = new ArrayMap();
        params.put("page", page + "");
        params.put("pagesize", BaseApplication.pagesize);
        if ("入驻".equals(mParam2)){
            params.put("i_logisticer_id", mParam1);
        }else {
            params.put("i_supplier_id", mParam1);
        }
        Xutils.getInstance().postToken(getActivity(), mListView, BaseConstants.HomeURL + "GoodsList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int errorNo, String strRet, String strRetArray, String strRetSum) {
                if (isSuccess) {
                    int SumCount = JSON.parseObject(strRetSum).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNumber.setVisibility(View.INVISIBLE);
                    }
                    List<Product> list = JSON.parseArray(strRetArray, Product.class);
                    // Appending goes through ProductAdapter.addLast, so the new rows reach
                    // whatever list that adapter holds, which is products as set up by the pull-up
                    // handler.
                    adapter.addLast(list);
                    adapter.notifyDataSetChanged();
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
     * Fetches page one of the bidding list for i_supplier_id. The name filter, state filter and
     * sort are sent as empty strings, and no page size is sent.
     */
    private void ClientList() {
        Map<String, String> params = new ArrayMap();
        params.put("page", page + "");
        params.put("nvc_goods_name", "");
        params.put("i_bidding_state", "");
        params.put("sortStr", "");
        // Concatenating with an empty string turns the Integer into text without throwing on null.
        params.put("i_room_user_id", "" + i_supplier_id);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int errorNo, String strRet, String strRetArray, String strRetSum) {
                if (isSuccess) {
                    int SumCount = JSON.parseObject(strRetSum).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> list = JSON.parseArray(strRetArray, JingJiaM.class);
                    jingjialist.clear();
                    jingjialist.addAll(list);
                    // Rebuilds the adapter over the refilled jingjialist and reattaches it, so the
                    // list shows mode 2 rows even if another mode's adapter was installed while
                    // the request ran.
                    jingjiaAdapter = new JingJiaMyAdapter(jingjialist);
                    mListView.setAdapter(jingjiaAdapter);
                    jingjiaAdapter.notifyDataSetChanged();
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
     * Appends the next bidding page to jingjialist through jingjiaAdapter, which getIndex or the
     * pull-up handler has already created.
     */
    private void AddClientList() {
        Map<String, String> params = new ArrayMap();
        params.put("page", page + "");
        params.put("nvc_goods_name", "");
        params.put("i_bidding_state", "");
        params.put("sortStr", "");
        params.put("i_room_user_id", "" + i_supplier_id);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "biddingList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int errorNo, String strRet, String strRetArray, String strRetSum) {
                if (isSuccess) {
                    int SumCount = JSON.parseObject(strRetSum).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNumber.setVisibility(View.GONE);
                    }
                    List<JingJiaM> list = JSON.parseArray(strRetArray, JingJiaM.class);
                    // Adds directly to jingjialist. jingjiaAdapter wraps that same list object, so
                    // notifyDataSetChanged on the next line is enough to show the new rows.
                    jingjialist.addAll(list);
                    jingjiaAdapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    // On failure the list stays as it was, and the indicator still resets after
                    // the same one-second delay used on success.
                    jingjiaAdapter.notifyDataSetChanged();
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
     * Fetches page one of the JointProcurementList for i_supplier_id. It sends no state filter and
     * no page size. Here the array is parsed before the count, unlike the bidding loaders.
     */
    private void LianheClientList() {
        Map<String, String> params = new ArrayMap();
        params.put("page", page + "");
        params.put("nvc_goods_name", "");
        params.put("sortStr", "");
        params.put("i_room_user_id", "" + i_supplier_id);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "JointProcurementList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int errorNo, String strRet, String strRetArray, String strRetSum) {
                if (isSuccess) {
                    List<JingJiaM> list = JSON.parseArray(strRetArray, JingJiaM.class);
                    int SumCount = JSON.parseObject(strRetSum).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNumber.setVisibility(View.GONE);
                    }
                    // Refills lianhelist in place, then installs a fresh LianHeMyAdapter over it,
                    // so the list switches to mode 3 rows when the response arrives.
                    lianhelist.clear();
                    lianhelist.addAll(list);
                    lianheadapter = new LianHeMyAdapter(lianhelist);
                    mListView.setAdapter(lianheadapter);
                    lianheadapter.notifyDataSetChanged();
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
     * Appends the next JointProcurementList page to lianhelist. It relies on lianheadapter having
     * been created by getIndex or the pull-up handler for mode 3.
     */
    private void LianheAddClientList() {
        Map<String, String> params = new ArrayMap();
        params.put("page", page + "");
        params.put("nvc_goods_name", "");
        params.put("sortStr", "");
        params.put("i_room_user_id", "" + i_supplier_id);
        Xutils.getInstance().postNoToken(BaseConstants.HomeURL + "JointProcurementList", params, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int errorNo, String strRet, String strRetArray, String strRetSum) {
                if (isSuccess) {
                    List<JingJiaM> list = JSON.parseArray(strRetArray, JingJiaM.class);
                    int SumCount = JSON.parseObject(strRetSum).getIntValue("SumCount");
                    mTvNumber.setText(SumCount + "");
                    if (SumCount > 0) {
                        mLlNumber.setVisibility(View.VISIBLE);
                    } else {
                        mLlNumber.setVisibility(View.GONE);
                    }
                    // lianheadapter wraps lianhelist, so adding here and notifying is enough to
                    // show the extra rows.
                    lianhelist.addAll(list);
                    lianheadapter.notifyDataSetChanged();
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    }, 1000);
                } else {
                    lianheadapter.notifyDataSetChanged();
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
     * Binds mode 3 rows from the list passed to its constructor. That list is kept by reference,
     * not copied, so the loaders' changes to lianhelist show after notifyDataSetChanged.
     */
    class LianHeMyAdapter extends BaseAdapter {

        List<JingJiaM> jingjias;

        public LianHeMyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        public void addLast(List<JingJiaM> list) {
            jingjias.addAll(list);
        }

        @Override
        public int getCount() {
            // A null list is treated as empty, so the ListView shows no rows instead of failing.
            return jingjias == null ? 0 : jingjias.size();
        }

        @Override
        public Object getItem(int position) {
            return jingjias.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just row positions, so they change whenever rows are inserted before a given
            // entry.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a new row is inflated and its views cached in the tag only
            // when convertView is null; recycled rows reuse the cached views and are rebound
            // below.
            LianheViewHolder holder = null;
            if (convertView == null) {
                holder = new LianheViewHolder();
                convertView = View.inflate(getContext(), R.layout.adapter_home_lianhe, null);
                holder.mTvName = convertView.findViewById(R.id.tv_name);
                holder.mTvPhysicsValue = convertView.findViewById(R.id.tv_physics_value);
                holder.mTvChemistryValue = convertView.findViewById(R.id.tv_chemistry_value);
                holder.mTvSupplierName = convertView.findViewById(R.id.tv_supplier_name);
                holder.mTvBuy = convertView.findViewById(R.id.tv_buy);
                holder.mTime = convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (LianheViewHolder) convertView.getTag();
            }

            holder.mTvName.setText(jingjias.get(position).getNvc_goods_name());
            holder.mTvPhysicsValue.setText("联购数量：" + jingjias.get(position).getD_buy_endcount_all()+"吨");
            // Html.fromHtml returns a Spanned, and concatenating it with a String keeps only its
            // plain text, so any HTML markup in the count is lost while entities are decoded.
            holder.mTvChemistryValue.setText("已订购数量：" + Html.fromHtml(jingjias.get(position).getD_order_buy_count_all()+"吨"));
            holder.mTvSupplierName.setText(jingjias.get(position).getNvc_supplier_name());
            holder.mTime.setText("截止" + jingjias.get(position).getDt_deadline_time());
            // The listener is replaced on every bind so that a recycled row opens the entry now at
            // this position. It reads lianhelist, which is the same list this adapter holds when
            // built by the fragment.
            holder.mTvBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LianHeDetailActivity.class);
                    intent.putExtra("beFrom", "0");
                    intent.putExtra("i_jpm_identifier", lianhelist.get(position).getI_jpm_identifier());
                    intent.putExtra("i_room_user_id", lianhelist.get(position).getI_supplier_id());
                    Product product = new Product();
                    JSONObject object = new JSONObject();
                    // Same JSON round trip as the row click handler: fields of the JingJiaM with
                    // matching names in Product become the Product sent as the "Product" extra.
                    product = object.parseObject(object.toJSONString(lianhelist.get(position)), Product.class);
                    intent.putExtra("Product", product);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the views that LianHeMyAdapter.getView looks up once per inflated row.
     */
    class LianheViewHolder {
        TextView mTvName;
        TextView mTvPhysicsValue;
        TextView mTvChemistryValue;
        TextView mTvSupplierName;
        TextView mTvBuy;
        TextView mTvLogisticerArea;
        TextView mTime;
        TextView mTvStockAmount;
        TextView mTvPrice;
    }

    /**
     * Binds mode 2 rows from jingjialist, which it shares by reference. Its button text and
     * colours depend on each entry's nvc_state.
     */
    class JingJiaMyAdapter extends BaseAdapter {

        List<JingJiaM> jingjias;

        public JingJiaMyAdapter(List<JingJiaM> jingjias) {
            this.jingjias = jingjias;
        }

        public void addLast(List<JingJiaM> list) {
            jingjias.addAll(list);
        }

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            JingjiaViewHolder holder = null;
            if (convertView == null) {
                holder = new JingjiaViewHolder();
                // Inflated with a null parent, so the row layout's own root layout parameters are
                // not applied from the list.
                convertView = View.inflate(getContext(), R.layout.adapter_jingjiasort, null);
                holder.mTvCompanyName = convertView.findViewById(R.id.tv_supplier_name);
                holder.mTvHezuo = convertView.findViewById(R.id.tv_buy);
                holder.mTvName = convertView.findViewById(R.id.tv_name);
                holder.mTvStockAmount = convertView.findViewById(R.id.tv_stockAmount);
                holder.endtime = convertView.findViewById(R.id.tv_logisticer_area);
                convertView.setTag(holder);
            } else {
                holder = (JingjiaViewHolder) convertView.getTag();
            }
            holder.mTvCompanyName.setText(jingjias.get(position).getNvc_client_name());
            holder.mTvName.setText(jingjias.get(position).getNvc_goods_name());
            holder.mTvStockAmount.setText(jingjias.get(position).getD_count()+"吨");
            holder.endtime.setText(jingjias.get(position).getDt_deadline_time() + " 截止");
            // The state string is compared exactly: "竞价中" shows the label "报价", and any other
            // state is shown as the button text itself.
            if (jingjias.get(position).getNvc_state().equals("竞价中")) {
                holder.mTvHezuo.setText("报价");
            } else {
                holder.mTvHezuo.setText(jingjias.get(position).getNvc_state());
            }
            // Only the exact state "已截止" gets the grey drawable and colour. Every other state gets
            // the red style, and both cases are set on every bind so recycled rows do not keep an
            // old style.
            if (jingjias.get(position).getNvc_state().equals("已截止")) {
                holder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.c_gray));
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorGray));
            } else {
                holder.mTvHezuo.setBackground(getResources().getDrawable(R.drawable.c_shopping));
                holder.mTvHezuo.setTextColor(getResources().getColor(R.color.colorRed));
            }
            // Reassigned on each bind so the button opens the bidding detail for the entry now at
            // this position. Unlike the row click handler, this position needs no offset.
            holder.mTvHezuo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(getContext(), JingJiaDetailWebActivity.class);
                    intent.putExtra("beFrom", "0");
                    intent.putExtra("i_bo_identifier", jingjialist.get(position).getI_bo_identifier());
                    intent.putExtra("i_room_user_id", jingjialist.get(position).getI_client_id());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the views JingJiaMyAdapter caches per inflated row. It is nested inside the
         * adapter, while the mode 3 holder sits at fragment level.
         */
        class JingjiaViewHolder {
            private TextView mTvHezuo;
            private TextView mTvName;
            private TextView mTvCompanyName;
            private TextView mTvLogisticerArea;
            private TextView endtime;
            private TextView mTvStockAmount;
        }
    }
}
