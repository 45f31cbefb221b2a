/*
 * Runs a paged, pull-to-refresh list of stock items. Pulling down, the first load and a "refresh"
 * event fetch the current page (reset to 1) and replace the list. Pulling up fetches the next page
 * and appends it. Both requests post page, pagesize and stockState() to the same goodsStockList
 * endpoint. Their callbacks change the single tradingCenters list that the adapter reads, then
 * stop the pull indicator a second later. Rows open PricingActivity or EdittextProductActivity
 * with the row's TradingCenter attached. Registration on the default EventBus runs from onCreate
 * to onDestroy, so an event can arrive before onCreateView has set mListView.
 */
package com.seltenix.fragment;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.EdittextProductActivity;
import com.seltenix.PricingActivity;
import com.seltenix.R;
import com.seltenix.base.BaseApplication;
import com.seltenix.base.BaseFragment;
import com.seltenix.entity.TradingCenter;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 现货交易的一页：供应商某一状态（1待定价 2在售 3售空 4停售）的库存商品，分页加载。
 * 待定价的商品可以定价，每件商品都可以编辑详情；定价后收到 "refresh" 事件重新加载。
 * 四个状态页各是一个子类，只给出自己的状态。
 * (Public rather than package-private: EventBus calls the subscriber method by reflection.)
 */
public abstract class TradingCenterStockFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Set in initView and null until then; userEventBus checks it for that reason.
     */
    private PullToRefreshListView mListView;
    private MyAdapter adapter;
    /**
     * The same instance is handed to MyAdapter. The first-page callback clears and refills it, the
     * load-more callback appends to it through addLast, and getView reads it.
     */
    private List<TradingCenter> tradingCenters = new ArrayList<>();
    /**
     * Pull-down resets it to 1 and pull-up increments it before sending. A failed load-more
     * decrements it again.
     */
    private int page = 1;// 当前第几页从1开始

    /**
     * 这一页的库存状态，与 goodsStockCountList 的键一致
     */
    abstract int stockState();

    /**
     * Static and package-private so each subclass's newInstance can build its Bundle under the
     * param1 and param2 keys.
     */
    static Bundle arguments(String param1, String param2) {
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so userEventBus may be called while mListView is still
        // null.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the subscription lasts for the fragment's
        // whole lifetime, not just its view's.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trading_center, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page); the listener below
        // handles both.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                goodsStockList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request so AddGoodsStockList sends the new page number.
                // Its failure branch undoes this.
                page++;
                AddGoodsStockList();
            }
        });
        // The adapter shares the tradingCenters list object, so after notifyDataSetChanged it
        // shows whatever the callbacks put into that list.
        adapter = new MyAdapter(tradingCenters);
        mListView.setAdapter(adapter);
        // Starts invisible before the first load. mListView is also passed to Xutils.postToken
        // with every request.
        mListView.setVisibility(View.INVISIBLE);
        // The list shows this view whenever the adapter count is 0, for example after a first page
        // that parses to an empty list or to null.
        mListView.setEmptyView(LayoutInflater.from(getActivity()).inflate(R.layout.view_no_data2, null));
        // The first load goes through the same replace-the-list path as pull-down.
        goodsStockList();
    }

    /**
     * 定价后（PricingActivity 发出 "refresh"）商品换了状态，从第一页重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String type) {
        // The subscriber receives every String posted on the default bus; anything other than
        // "refresh" is ignored. It runs on the main thread, and the null check drops events that
        // arrive before initView.
        if ("refresh".equals(type) && mListView != null) {
            page = 1;
            goodsStockList();
        }
    }

    /**
     * 库存列表（第一页）
     */
    private void goodsStockList() {
        // Both loaders send these same three fields; they differ only in what they do with the
        // result.
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        // Each subclass selects its state here; for example, the sold-out page sends
        // i_stock_state=3.
        map.put("i_stock_state", stockState() + "");

        Xutils.getInstance().postToken(getActivity(), mListView, BaseConstants.UserURL + "goodsStockList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    // The response data is parsed as a JSON array of TradingCenter.
                    List<TradingCenter> list = JSON.parseArray(data, TradingCenter.class);
                    // The list is cleared only after a successful response, so a failed pull-down
                    // keeps the old rows. If the parse yields null, the list still ends up empty.
                    tradingCenters.clear();
                    if (list != null) {
                        tradingCenters.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Called on success and on failure alike, so the pull indicator always stops.
                refreshComplete();
            }
        });
    }

    /**
     * 库存列表（加载更多）
     */
    private void AddGoodsStockList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("pagesize", BaseApplication.pagesize);
        map.put("i_stock_state", stockState() + "");

        Xutils.getInstance().postToken(getActivity(), mListView, BaseConstants.UserURL + "goodsStockList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<TradingCenter> list = JSON.parseArray(data, TradingCenter.class);
                    if (list != null) {
                        // Appends through the adapter into the shared list. A successful page that
                        // is empty or null leaves page incremented.
                        adapter.addLast(list);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Undoes the increment from onPullUpToRefresh. For example, a failed request
                    // for page 3 leaves page at 2, so the next pull asks for page 3 again.
                    page--;
                }
                refreshComplete();
            }
        });
    }

    private void refreshComplete() {
        // Posted with a 1000 ms delay rather than called directly, so the refresh header stays up
        // for about a second after the response.
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 1000);
    }

    /**
     * An inner, non-static class, so getView can call the fragment's getActivity, openActivity and
     * stockState.
     */
    class MyAdapter extends BaseAdapter {
        List<TradingCenter> tradingCenters;

        public MyAdapter(List<TradingCenter> tradingCenters) {
            this.tradingCenters = tradingCenters;
        }

        /**
         * Does not notify the list view itself; both callers call notifyDataSetChanged afterwards.
         */
        public void addLast(List<TradingCenter> tradingCenters) {
            this.tradingCenters.addAll(tradingCenters);
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view shows its empty view.
            return tradingCenters == null ? 0 : tradingCenters.size();
        }

        @Override
        public Object getItem(int position) {
            return tradingCenters.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and looks up views only when the ListView offers no recycled row. A
            // recycled row carries its ViewHolder as its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.adapter_trading_center, null);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvPhysicsValue = (TextView) convertView.findViewById(R.id.tv_physics_value);
                holder.mTvChemistryValue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
                holder.mTvChandi = (TextView) convertView.findViewById(R.id.tv_chandi);
                holder.mTvWarehouse = (TextView) convertView.findViewById(R.id.tv_warehouse);
                holder.mTvStockAmount = (TextView) convertView.findViewById(R.id.tv_stockAmount);
                holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.mTvDingjia = (TextView) convertView.findViewById(R.id.tv_dingjia);
                holder.mTvEdit = (TextView) convertView.findViewById(R.id.tv_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Declared final so the click listeners below capture this row's item. Both listeners
            // are replaced on every call, so a recycled row never keeps an earlier item's
            // listener.
            final TradingCenter tradingCenter = tradingCenters.get(position);
            holder.mTvName.setText(tradingCenter.getNvc_goods_name());
            holder.mTvPhysicsValue.setText(tradingCenter.getNvc_physics_value_id());
            // Chemistry text is rendered as HTML markup; a null value is replaced with an empty
            // string before parsing.
            holder.mTvChemistryValue.setText(Html.fromHtml(tradingCenter.getNvc_chemistry_value_id() == null ? "" : tradingCenter.getNvc_chemistry_value_id()));
            // A null area or packing leaves only its label. For example, a null area gives 产地：
            // followed directly by the two spaces and the packing part.
            holder.mTvChandi.setText("产地：" + (tradingCenter.getV_product_area_id() == null ? "" : tradingCenter.getV_product_area_id())
                    + "  包装：" + (tradingCenter.getI_packing_id() == null ? "" : tradingCenter.getI_packing_id()));
            holder.mTvWarehouse.setText("仓库：" + (tradingCenter.getNvc_logisticer_name() == null ? "" : tradingCenter.getNvc_logisticer_name()));
            holder.mTvStockAmount.setText("库存：" + tradingCenter.getD_stockAmount() + "吨");
            // Decided by the page's state, not by the item, so every row on the state-1 page shows
            // 待定价 and the pricing button.
            if (stockState() == 1) {
                // 待定价：还没有价格，可以定价
                holder.mTvPrice.setText("待定价");
                holder.mTvDingjia.setVisibility(View.VISIBLE);
            } else {
                // The valid-date suffix is added only when it is non-null, giving the price with
                // 元/吨, then two spaces and 有效期 with the number of days and 天.
                holder.mTvPrice.setText(tradingCenter.getD_price() + "元/吨"
                        + (tradingCenter.getI_valid_date() == null ? "" : "  有效期" + tradingCenter.getI_valid_date() + "天"));
                // GONE removes the button from the row layout entirely, instead of leaving an
                // empty gap.
                holder.mTvDingjia.setVisibility(View.GONE);
            }
            // The listener is attached in every state, but it can only fire on the state-1 page,
            // where the button is visible.
            holder.mTvDingjia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole item is put in as a Serializable under the key TradingCenter; the
                    // edit button below does the same.
                    bundle.putSerializable("TradingCenter", tradingCenter);
                    openActivity(PricingActivity.class, bundle);
                }
            });
            holder.mTvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TradingCenter", tradingCenter);
                    openActivity(EdittextProductActivity.class, bundle);
                }
            });
            return convertView;
        }
    }

    /**
     * Stored as each row view's tag. Its fields are private but MyAdapter can reach them because
     * both are nested in the same outer class.
     */
    static class ViewHolder {
        private TextView mTvName;
        private TextView mTvPhysicsValue;
        private TextView mTvChemistryValue;
        private TextView mTvChandi;
        private TextView mTvWarehouse;
        private TextView mTvStockAmount;
        private TextView mTvPrice;
        private TextView mTvDingjia;
        private TextView mTvEdit;
    }
}
