/*
 * Shows a paged, pull-to-refresh list of trade evaluations. The entity type and adapter depend on
 * BaseApplication.i_usertype: 1 uses TradingEvaluation2 with MyAdapter2, and 2 uses
 * TradingEvaluation with MyAdapter. onCreate runs initView and then initData, which loads the
 * first page. A pull down resets page to 1 and AppraiseList replaces the list contents; a pull up
 * advances page and AddAppraiseList appends to them. Both methods post to the same AppraiseList
 * endpoint. Each adapter keeps a reference to one of the activity's list fields, so changing that
 * list in place and notifying is enough to redraw.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.TradingEvaluation;
import com.seltenix.entity.TradingEvaluation2;
import com.seltenix.utils.Xutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description 交易评价
 */

public class TradingEvaluationActivity extends BaseActivity {


    /**
     * 1-based page index sent with every request. A pull down resets it to 1, a pull up raises it
     * before the request, and a failed append lowers it again.
     */
    private int page = 1;

    /**
     * Count passed by the caller in the "num" extra, 0 if absent, and used only in the title; for
     * example 5 gives "交易评价(5)".
     */
    private int num;

    private PullToRefreshListView mListView;

    /**
     * Backing list for type-2 users; MyAdapter holds this same object, so it is only ever cleared
     * and refilled, never reassigned.
     */
    private List<TradingEvaluation> tradingEvaluations = new ArrayList<>();

    private MyAdapter adapter;

    /**
     * Backing list for type-1 users, shared with MyAdapter2 in the same way.
     */
    private List<TradingEvaluation2> tradingEvaluations2 = new ArrayList<>();

    private MyAdapter2 adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_evaluation);
        BaseApplication.instance.addActivity(this);
        // initView must run before initData, because the request callback uses mListView and the
        // adapter created in initView.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();
        num = getIntent().getIntExtra("num", 0);
        tv_title.setText("交易评价(" + num + ")");

        mListView = (PullToRefreshListView) findViewById(R.id.listView);

        // OnRefreshListener2 gives separate callbacks for a pull down (reload from page 1) and a
        // pull up (load the next page).
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                AppraiseList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, so AddAppraiseList asks for the next
                // page; its failure branch undoes this.
                page++;
                AddAppraiseList();
            }
        });

        // The adapter is chosen once here, and the response callbacks test i_usertype again and
        // touch only the matching list and adapter.
        if (BaseApplication.i_usertype == 1) {
            adapter2 = new MyAdapter2(tradingEvaluations2);
            mListView.setAdapter(adapter2);
        } else if (BaseApplication.i_usertype == 2) {
            adapter = new MyAdapter(tradingEvaluations);
            mListView.setAdapter(adapter);
        }

    }

    @Override
    protected void initData() {
        super.initData();
        AppraiseList();
    }

    /**
     * Loads the page in page, normally 1, and replaces the list contents. It sends page, thepage
     * (taken from BaseApplication.pagesize) and the user identifier as strings.
     */
    private void AppraiseList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("thepage", BaseApplication.pagesize);
        map.put("i_ui_identifier", "" + BaseApplication.i_ui_identifier);
        Xutils.getInstance().postToken(TradingEvaluationActivity.this, BaseConstants.UserURL + "AppraiseList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String status, int result, String msg, String response, String errMsg) {
                if (isSuccess) {
                    if (BaseApplication.i_usertype == 1) {
                        // The response body is parsed as a JSON array of the entity class for this
                        // user type.
                        List<TradingEvaluation2> list = JSON.parseArray(response, TradingEvaluation2.class);
                        // clear plus addAll keeps the list object the adapter holds, so
                        // notifyDataSetChanged picks up the new rows.
                        tradingEvaluations2.clear();
                        tradingEvaluations2.addAll(list);
                        adapter2.notifyDataSetChanged();
                        // On success the refresh indicator is closed after a 1000 ms delay; the
                        // failure branch closes it at once.
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                            }
                        }, 1000);
                    } else if (BaseApplication.i_usertype == 2) {
                        List<TradingEvaluation> list = JSON.parseArray(response, TradingEvaluation.class);
                        tradingEvaluations.clear();
                        tradingEvaluations.addAll(list);
                        adapter.notifyDataSetChanged();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                            }
                        }, 1000);
                    }
                } else {
                    // No page rollback is needed here, because this method runs with page already
                    // set to 1 by initData or a pull down.
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Requests the page in page, already advanced by the pull-up handler, and appends the rows to
     * the current list instead of replacing them.
     */
    private void AddAppraiseList() {
        Map<String, String> map = new ArrayMap<>();
        map.put("page", page + "");
        map.put("thepage", BaseApplication.pagesize);
        map.put("i_ui_identifier", "" + BaseApplication.i_ui_identifier);
        Xutils.getInstance().postToken(TradingEvaluationActivity.this, BaseConstants.UserURL + "AppraiseList", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String status, int result, String msg, String response, String errMsg) {
                if (isSuccess) {
                    if (BaseApplication.i_usertype == 1) {
                        List<TradingEvaluation2> list = JSON.parseArray(response, TradingEvaluation2.class);
                        // addLast appends to the adapter's list, which is the same object as
                        // tradingEvaluations2, and the caller then notifies.
                        adapter2.addLast(list);
                        adapter2.notifyDataSetChanged();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                            }
                        }, 1000);
                    } else if (BaseApplication.i_usertype == 2) {
                        List<TradingEvaluation> list = JSON.parseArray(response, TradingEvaluation.class);
                        adapter.addLast(list);
                        adapter.notifyDataSetChanged();
                        mListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mListView.onRefreshComplete();
                            }
                        }, 1000);
                    }
                } else {
                    // Undoes the increment so the next pull up asks for the same page again; for
                    // example, if page 2 fails, page goes back to 1 and the next pull up requests
                    // 2.
                    page--;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Caches a row's child views, looked up once when the row is inflated. Both adapters use it
     * because they inflate the same row layout.
     */
    static class ViewHolder {
        private TextView mTv;
        private TextView mTvOrderNumber;
        private TextView mTvName;
        private TextView mTvPhysicsValue;
        private TextView mTvChemistryValue;
        private TextView mTvSupplier;
        private TextView mTvSupplierPingfen;
        private LinearLayout mLlSupplier;
        private TextView mTvPingjia1;
        private TextView mTvWarehouse;
        private TextView mTvWarehousePingfen;
        private LinearLayout mLlWarehouse;
        private TextView mTvPingjia2;
    }

    /**
     * Adapter for type-2 users, binding TradingEvaluation rows. It stores the list passed in, not
     * a copy of it.
     */
    class MyAdapter extends BaseAdapter {

        List<TradingEvaluation> tradingEvaluations;

        public MyAdapter(List<TradingEvaluation> list) {
            tradingEvaluations = list;
        }

        /**
         * Adds to the shared list in place; the caller must call notifyDataSetChanged afterwards.
         */
        public void addLast(List<TradingEvaluation> list) {
            tradingEvaluations.addAll(list);
        }

        @Override
        public int getCount() {
            // Returns 0 when no list was supplied, so the list view shows no rows instead of
            // failing.
            return tradingEvaluations == null ? 0 : tradingEvaluations.size();
        }

        @Override
        public Object getItem(int position) {
            return tradingEvaluations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the row position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and its views are looked up once into a holder stored as the
            // tag; a recycled row takes the holder back from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TradingEvaluationActivity.this, R.layout.adapter_trading_evaluation, null);
                holder.mTv = (TextView) convertView.findViewById(R.id.tv);
                holder.mTvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvPhysicsValue = (TextView) convertView.findViewById(R.id.tv_physics_value);
                holder.mTvChemistryValue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
                holder.mTvSupplier = (TextView) convertView.findViewById(R.id.tv_supplier);
                holder.mTvSupplierPingfen = (TextView) convertView.findViewById(R.id.tv_supplier_pingfen);
                holder.mLlSupplier = (LinearLayout) convertView.findViewById(R.id.ll_supplier);
                holder.mTvPingjia1 = (TextView) convertView.findViewById(R.id.tv_pingjia1);
                holder.mTvWarehouse = (TextView) convertView.findViewById(R.id.tv_warehouse);
                holder.mTvWarehousePingfen = (TextView) convertView.findViewById(R.id.tv_warehouse_pingfen);
                holder.mLlWarehouse = (LinearLayout) convertView.findViewById(R.id.ll_warehouse);
                holder.mTvPingjia2 = (TextView) convertView.findViewById(R.id.tv_pingjia2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The label depends on the current user type: 1 shows the first text and any other
            // value shows the second. When attached as in initView, for type 2, this adapter shows
            // the second.
            if (BaseApplication.i_usertype == 1) {
                holder.mTv.setText("供货商：");
            } else {
                holder.mTv.setText("采购商：");
            }

            holder.mTvOrderNumber.setText(tradingEvaluations.get(position).getNvc_odd_number());
            holder.mTvName.setText(tradingEvaluations.get(position).getNvc_goods_name());
            holder.mTvPhysicsValue.setText(tradingEvaluations.get(position).getNvc_physics_name());
            // The chemistry field is parsed as HTML, so any markup in it is rendered as styled
            // text rather than shown literally.
            holder.mTvChemistryValue.setText(Html.fromHtml(tradingEvaluations.get(position).getNvc_chemistry_name()));
            holder.mTvSupplier.setText(tradingEvaluations.get(position).getNvc_client_name());
            // Each score is turned into text by appending "分" to the value, so a score of 4.5
            // would read "4.5分".
            holder.mTvSupplierPingfen.setText(tradingEvaluations.get(position).getD_client_to_supplier_service() + "分");
            holder.mTvPingjia1.setText(tradingEvaluations.get(position).getNvc_client_content());
            holder.mTvWarehouse.setText(tradingEvaluations.get(position).getNvc_logisticer_name());
            holder.mTvWarehousePingfen.setText(tradingEvaluations.get(position).getD_logistic_to_supplier() + "分");
            holder.mTvPingjia2.setText(tradingEvaluations.get(position).getNvc_logisticer_content());

            // Listeners are set on every bind, not only at inflation, so a recycled row opens the
            // record at its current position.
            holder.mLlSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The client's id and name go under the keys i_supplier_id and companyname,
                    // plus isCaigou set to true.
                    bundle.putInt("i_supplier_id", tradingEvaluations.get(position).getI_client_id());
                    bundle.putString("companyname", tradingEvaluations.get(position).getNvc_client_name());
                    bundle.putBoolean("isCaigou", true);
                    openActivity(WebsiteActivity.class, bundle);
                }
            });

            holder.mLlWarehouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The warehouse click sends the logistics party's id and name under the same
                    // keys, with a "House" extra in place of isCaigou.
                    bundle.putInt("i_supplier_id", tradingEvaluations.get(position).getI_logisticer());
                    bundle.putString("companyname", tradingEvaluations.get(position).getNvc_logisticer_name());
                    bundle.putString("House", "入驻");
                    openActivity(WebsiteActivity.class, bundle);
                }
            });
            return convertView;
        }
    }

    /**
     * Adapter for type-1 users, binding TradingEvaluation2 rows into the same layout. The first
     * block holds supplier data and the second holds logistics data scored toward the client.
     */
    class MyAdapter2 extends BaseAdapter {

        List<TradingEvaluation2> tradingEvaluations;

        public MyAdapter2(List<TradingEvaluation2> list) {
            tradingEvaluations = list;
        }

        /**
         * Adds to the shared list in place, like MyAdapter.addLast; the caller notifies
         * afterwards.
         */
        public void addLast(List<TradingEvaluation2> list) {
            tradingEvaluations.addAll(list);
        }

        @Override
        public int getCount() {
            return tradingEvaluations == null ? 0 : tradingEvaluations.size();
        }

        @Override
        public Object getItem(int position) {
            return tradingEvaluations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TradingEvaluationActivity.this, R.layout.adapter_trading_evaluation, null);
                holder.mTv = (TextView) convertView.findViewById(R.id.tv);
                holder.mTvOrderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
                holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mTvPhysicsValue = (TextView) convertView.findViewById(R.id.tv_physics_value);
                holder.mTvChemistryValue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
                holder.mTvSupplier = (TextView) convertView.findViewById(R.id.tv_supplier);
                holder.mTvSupplierPingfen = (TextView) convertView.findViewById(R.id.tv_supplier_pingfen);
                holder.mLlSupplier = (LinearLayout) convertView.findViewById(R.id.ll_supplier);
                holder.mTvPingjia1 = (TextView) convertView.findViewById(R.id.tv_pingjia1);
                holder.mTvWarehouse = (TextView) convertView.findViewById(R.id.tv_warehouse);
                holder.mTvWarehousePingfen = (TextView) convertView.findViewById(R.id.tv_warehouse_pingfen);
                holder.mLlWarehouse = (LinearLayout) convertView.findViewById(R.id.ll_warehouse);
                holder.mTvPingjia2 = (TextView) convertView.findViewById(R.id.tv_pingjia2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (BaseApplication.i_usertype == 1) {
                holder.mTv.setText("供货商：");
            } else {
                holder.mTv.setText("采购商：");
            }

            holder.mTvOrderNumber.setText(tradingEvaluations.get(position).getNvc_odd_number());
            holder.mTvName.setText(tradingEvaluations.get(position).getNvc_goods_name());
            holder.mTvPhysicsValue.setText(tradingEvaluations.get(position).getNvc_physics_name());
            holder.mTvChemistryValue.setText(Html.fromHtml(tradingEvaluations.get(position).getNvc_chemistry_name()));
            // Here the first block is filled from the supplier fields of TradingEvaluation2, not
            // the client fields used by MyAdapter.
            holder.mTvSupplier.setText(tradingEvaluations.get(position).getNvc_supplier_name());
            holder.mTvSupplierPingfen.setText(tradingEvaluations.get(position).getD_supplier_to_client() + "分");
            holder.mTvPingjia1.setText(tradingEvaluations.get(position).getNvc_supplier_content());
            holder.mTvWarehouse.setText(tradingEvaluations.get(position).getNvc_logisticer_name());
            holder.mTvWarehousePingfen.setText(tradingEvaluations.get(position).getD_logistic_to_client() + "分");
            holder.mTvPingjia2.setText(tradingEvaluations.get(position).getNvc_logistic_content());

            holder.mLlSupplier.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The supplier click sends only the id and the name, without the isCaigou or
                    // House extras.
                    bundle.putInt("i_supplier_id", tradingEvaluations.get(position).getI_supplier());
                    bundle.putString("companyname", tradingEvaluations.get(position).getNvc_supplier_name());
                    openActivity(WebsiteActivity.class, bundle);
                }
            });

            holder.mLlWarehouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Same warehouse navigation as in MyAdapter, including the "House" extra.
                    bundle.putInt("i_supplier_id", tradingEvaluations.get(position).getI_logisticer());
                    bundle.putString("companyname", tradingEvaluations.get(position).getNvc_logisticer_name());
                    bundle.putString("House", "入驻");
                    openActivity(WebsiteActivity.class, bundle);
                }
            });

            return convertView;
        }
    }

}
