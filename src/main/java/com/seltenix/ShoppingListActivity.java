/*
 * Shows the user's purchase list from the server, grouped by supplier in an expandable list, and
 * lets the user select lines, change quantities, delete lines and submit the selected lines as a
 * purchase order. onResume calls PurchaseOrder, which refills shoppingLists and builds a new
 * MyAdapter over that same list. The adapter's click handlers change the select flags and buy
 * counts on those shared objects, recompute the total into price and mTvPrice, and keep
 * mCbSelectAll in step. The text of tv_share serves as the edit-mode flag that every row bind
 * reads. The buy button posts the selected lines and, on success, opens one of two order screens
 * depending on BaseApplication.i_is_contract.
 */
package com.seltenix;

import com.seltenix.base.BaseConstants;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseActivity;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.CreatePurchaseOrder;
import com.seltenix.entity.ShoppingList;
import com.seltenix.entity.goodstr;
import com.seltenix.utils.CustomToast;
import com.seltenix.utils.Timber;
import com.seltenix.utils.Xutils;
import com.seltenix.widget.CreateOrderWillActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShoppingListActivity extends BaseActivity {
    private ExpandableListView mExpandableListView;
    /**
     * Empty-state view; PurchaseOrder shows it only when the server returns no supplier groups.
     */
    private View include;
    /**
     * Stays null until the first successful PurchaseOrder response; each reload replaces it with a
     * new instance, which is why the edit toggle checks for null.
     */
    private MyAdapter adapter;
    /**
     * Never changed here, so every load asks for page 1; with pagesize 9999 that single request is
     * what fills the list.
     */
    private int page = 1;
    /**
     * One entry per supplier, each holding its lines in data_list. The adapter is handed this same
     * list object, so selection and count changes made in either place are seen by both.
     */
    private List<ShoppingList> shoppingLists = new ArrayList<>();
    /**
     * Rebuilt from the current selection on every buy tap and serialized as the request's data
     * field.
     */
    private List<CreatePurchaseOrder> createPurchaseOrders = new ArrayList<>();
    /**
     * The unchecked branch of the select-all listener clears every selection only while this is
     * negative. Row and group clicks set it to 0 before calling mCbSelectAll.setChecked(false), so
     * that call does not wipe the lines still selected; clicking the select-all box sets it back
     * to -1.
     */
    private int index = -1;
    private CheckBox mCbSelectAll;
    private TextView mTvPrice;
    /**
     * Total of d_price times d_buy_count over selected lines, always recomputed from zero after a
     * change rather than adjusted.
     */
    private double price;
    private TextView mTvBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_list);
        BaseApplication.instance.addActivity(this);
        initView();

    }

    @Override
    protected void initView() {
        // tv_title and tv_share are not declared in this class, so they come from BaseActivity and
        // are set up by this super call before being used below.
        super.initView();
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        include = findViewById(R.id.include);
        tv_title.setText("采购单");

        // The label text set here is the edit-mode flag: the adapter compares it against the done
        // label on each bind to pick the row layout.
        tv_share.setVisibility(View.VISIBLE);
        tv_share.setText("编辑");


        mCbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvBuy = (TextView) findViewById(R.id.tv_buy);


        //全选的点击
        mCbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Timber.d("打印setOnCheckedChangeListener：" + shoppingLists.size());
                // Select-all acts only when there is exactly one supplier group; with any other
                // count, the click listener below forces the box unchecked again.
                if (shoppingLists.size() == 1) {

                    if (isChecked) {//全选
                        for (ShoppingList shoppingList : shoppingLists) {
                            shoppingList.setSelect(true);
                            List<ShoppingList.DataListBean> data_list = shoppingList.getData_list();
                            for (ShoppingList.DataListBean dataListBean : data_list) {
                                dataListBean.setSelect(true);
                            }
                        }
                    } else {//全不选

                        // A negative index means the user unchecked the box directly, so
                        // everything is cleared; otherwise a row click unchecked it and the other
                        // selections are kept.
                        if (index < 0) {
                            for (ShoppingList shoppingList : shoppingLists) {
                                shoppingList.setSelect(false);
                                List<ShoppingList.DataListBean> data_list = shoppingList.getData_list();
                                for (ShoppingList.DataListBean dataListBean : data_list) {
                                    dataListBean.setSelect(false);
                                }
                            }
                        }

                    }
                    // The rows are redrawn first so the selection icons match, then the total is
                    // rebuilt. Example: selected lines at 100.0 x 2 and 50.0 x 3 give price 350.0,
                    // shown as "350.0" through string concatenation of the double.
                    adapter.notifyDataSetChanged();
                    price = 0;
                    for (ShoppingList shoppingList : shoppingLists) {
                        List<ShoppingList.DataListBean> data_list = shoppingList.getData_list();
                        for (ShoppingList.DataListBean dataListBean : data_list) {
                            if (dataListBean.isSelect()) {
                                double price2 = dataListBean.getD_price();
                                double count = dataListBean.getD_buy_count();
                                double subtotal = price2 * count;
                                price = price + subtotal;
                            }
                        }
                    }
                    mTvPrice.setText("" + price);
                }
            }
        });
        mCbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets index so that the box's own uncheck clears all selections; with more than
                // one supplier it shows a toast and unchecks the box instead.
                Timber.d("打印：" + shoppingLists.size());
                if (shoppingLists.size() == 1) {
                    index = -1;
                } else {
                    CustomToast.showToast("只有一个供货商才能全选");
                    mCbSelectAll.setChecked(false);
                }
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the edit and done labels; notifyDataSetChanged makes every visible
                // group and child rebind and pick the layout for the new mode.
                if (tv_share.getText().toString().equals("编辑")) {
                    tv_share.setText("完成");
                } else {
                    tv_share.setText("编辑");
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });


        //购买按钮的点击
        mTvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the network callback below can fill it after the request
                // returns.
                final List<goodstr> goodstrs = new ArrayList<>();
                final Intent inten = new Intent(ShoppingListActivity.this, CreateOrderWillActivity.class);
                // One settle posts the selected lines once and opens one order screen for all of them.
                final List<ShoppingList.DataListBean> selected = new ArrayList<>();
                // Cleared first so a repeated tap does not send the lines from an earlier tap a
                // second time.
                createPurchaseOrders.clear();

                for (ShoppingList shoppingList : shoppingLists) {
                    List<ShoppingList.DataListBean> data_list = shoppingList.getData_list();
                    for (final ShoppingList.DataListBean dataListBean : data_list) {
                        if (dataListBean.isSelect()) {
                            // Each selected line becomes one order entry; its numeric ids and the
                            // count are turned into strings with + "".
                            CreatePurchaseOrder order = new CreatePurchaseOrder();
                            order.setI_jpd_identifier(dataListBean.getI_jpd_identifier());
                            order.setI_qo_identifier(dataListBean.getI_qo_identifier());
                            order.setPurchaseId(dataListBean.getI_po_identifier() + "");
                            order.setStockId(dataListBean.getI_goods_stock_id() + "");
                            order.setCount(dataListBean.getD_buy_count() + "");
                            createPurchaseOrders.add(order);
                            selected.add(dataListBean);
                        }
                    }
                }
                // With nothing selected no request is made and no screen opens.
                if (selected.isEmpty()) {
                    return;
                }

                // Request body: i_purchase_type fixed to "1" plus the JSON array of order entries.
                Map<String, String> m = new ArrayMap<>();
                m.put("i_purchase_type", "1");
                m.put("data", JSON.toJSONString(createPurchaseOrders));
                Timber.d("打印：" + m);
                Xutils.getInstance().postToken2(ShoppingListActivity.this, BaseConstants.Manage_userURL + "CreatePurchaseOrder", m, new Xutils.XCallBack() {

                    @Override
                    public void onResponse(boolean isSuccees, String result, int demoCode, String errstr, String buyid, String error) {
                        // On failure nothing further happens here: no screen opens and the
                        // selection stays as it was.
                        if (isSuccees) {
                            // the purchase ids come back in the order the lines were sent
                            String[] buyids = buyid.split(",");
                            for (int i = 0; i < selected.size(); i++) {
                                ShoppingList.DataListBean dataListBean = selected.get(i);

                                // When i_is_contract is -1 each entry carries the purchase id
                                // returned by the server. In the other case it carries the line's
                                // own i_po_identifier and distribution id, and the stock id is put
                                // into both goodsid and i_goods_stock_id.
                                if (BaseApplication.i_is_contract == -1) {
                                    goodstr g = new goodstr();
                                    g.setCount(dataListBean.getD_buy_count() + "");
                                    g.setGoodsid(dataListBean.getI_goods_id() + "");
                                    g.setStockId(dataListBean.getI_goods_stock_id() + "");
                                    g.setPuerchaseId(buyids[i]);
                                    goodstrs.add(g);
                                } else {
                                    goodstr g = new goodstr();
                                    g.setCount(dataListBean.getD_buy_count() + "");
                                    g.setGoodsid(dataListBean.getI_goods_stock_id() + "");
                                    g.setPuerchaseId(dataListBean.getI_po_identifier() + "");
                                    g.setI_distribution_id(dataListBean.getNvc_distribution_id());
                                    g.setI_goods_stock_id(dataListBean.getI_goods_stock_id() + "");
                                    goodstrs.add(g);
                                }
                            }
                            // The same i_is_contract test picks the screen:
                            // CreateOrderWillActivity with jingjia "0", or SubmitOrderActivity,
                            // both given the goodstr list as JSON.
                            if (BaseApplication.i_is_contract == -1) {
                                inten.putExtra("jingjia", "0");
                                inten.putExtra("goodstr", JSON.toJSONString(goodstrs));
                                startActivity(inten);
                            } else {
                                startActivity(new Intent(ShoppingListActivity.this, SubmitOrderActivity.class).putExtra("goodstr", JSON.toJSONString(goodstrs)));
                            }

                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is fetched again every time the screen comes back to the foreground, for
        // example after returning from an order screen.
        PurchaseOrder();
    }

    /**
     * Posts page and pagesize. On success it parses ms as a JSON array of ShoppingList, replaces
     * the contents of shoppingLists, attaches a new adapter and switches between the list and the
     * empty state.
     */
    private void PurchaseOrder() {
        Map<String, String> m = new ArrayMap<>();
        m.put("page", "" + page);
        m.put("pagesize", "9999");
        Xutils.getInstance().postToken(ShoppingListActivity.this, BaseConstants.OrderURL + "PurchaseOrder", m, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccees, String result, int demoCode, String errstr, String ms, String error) {
                if (isSuccees) {
                    // The list is cleared and refilled, not replaced, so it stays the same object
                    // that the new adapter is given on the next line.
                    shoppingLists.clear();
                    shoppingLists.addAll(JSON.parseArray(ms, ShoppingList.class));
                    adapter = new MyAdapter(shoppingLists);
                    mExpandableListView.setAdapter(adapter);
                    // Each group is expanded so every line is visible without tapping the supplier
                    // headers.
                    for (int i = 0; i < shoppingLists.size(); i++) {
                        mExpandableListView.expandGroup(i);
                    }
                    // With at least one group the empty view is hidden and the edit toggle shown;
                    // with none it is the other way round.
                    if (shoppingLists.size() > 0) {
                        include.setVisibility(View.GONE);
                        tv_share.setVisibility(View.VISIBLE);
                    } else {
                        include.setVisibility(View.VISIBLE);
                        tv_share.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    /**
     * Sends one line's purchase id as ids. The result text is shown whether or not the call
     * succeeded, and only a success triggers a full reload through PurchaseOrder.
     */
    private void PurchaseOrderdelete(int pid) {
        Map<String, String> m = new ArrayMap<>();
        m.put("ids", pid + "");
        Xutils.getInstance().postToken(ShoppingListActivity.this, BaseConstants.OrderURL + "PurchaseOrderdelete", m, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccees, String result, int demoCode, String errstr, String ms, String error) {
                CustomToast.showToast(result);
                if (isSuccees) {
                    PurchaseOrder();
                }
            }
        });

    }


    private void CreatePurchaseOrder() {


    }

    /**
     * Groups are ShoppingList suppliers and children are their DataListBean lines. Each click
     * handler it sets up edits those objects directly, then redraws and recomputes the activity's
     * price.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        List<ShoppingList> shoppingLists;

        public MyAdapter(List<ShoppingList> shoppingLists) {
            this.shoppingLists = shoppingLists;
        }

        /**
         * Replaces the adapter's items with the given list's items, keeps the current items when
         * null is passed, and always redraws.
         */
        public void nodfiyData(List<ShoppingList> shoppingLists) {
            if (shoppingLists != null) {
                this.shoppingLists.clear();
                this.shoppingLists.addAll(shoppingLists);
            }
            notifyDataSetChanged();

        }

        @Override

        public int getGroupCount() {
            // A null list reports no groups instead of throwing.
            return shoppingLists == null ? 0 : shoppingLists.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose data_list is null reports no children.
            return shoppingLists.get(groupPosition).getData_list() == null ? 0 : shoppingLists.get(groupPosition).getData_list().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return shoppingLists.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return shoppingLists.get(groupPosition).getData_list().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, and hasStableIds below returns false, so the list view does
            // not rely on ids staying attached to the same item across changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            // Standard holder pattern: a row is inflated once and its looked-up views are kept in
            // the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(ShoppingListActivity.this).inflate(R.layout.view_group_item_layout, null);
                holder = new ShoppingListActivity.MyAdapter.GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // In edit mode group headers get the edit background; otherwise the normal one.
            if (tv_share.getText().toString().equals("完成")) {
                holder.mLl_item.setBackgroundColor(Color.parseColor("#96cccccc"));
            } else {
                holder.mLl_item.setBackgroundColor(Color.parseColor("#F2F3F5"));
            }


            // The icon reflects the group's own flag, which the child handler keeps in line with
            // its lines.
            if (shoppingLists.get(groupPosition).isSelect()) {
                holder.mImg_is_select.setImageResource(R.mipmap.yixuan);
            } else {
                holder.mImg_is_select.setImageResource(R.mipmap.weixuan2);
            }

            holder.mTvGonghuoshang.setText("供货商：" + shoppingLists.get(groupPosition).getNvc_supplier_name());

            // The listener is set again on each bind so it captures the groupPosition the recycled
            // view now shows.
            holder.mImg_is_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before setChecked below so that unchecking select-all from here does not
                    // clear the other selections.
                    index = 0;
                    // Toggling a group sets every one of its lines to the same new state.
                    if (shoppingLists.get(groupPosition).isSelect()) {
                        shoppingLists.get(groupPosition).setSelect(false);
                        List<ShoppingList.DataListBean> data_list = shoppingLists.get(groupPosition).getData_list();
                        for (ShoppingList.DataListBean dataListBean : data_list) {
                            dataListBean.setSelect(false);
                        }

                    } else {
                        shoppingLists.get(groupPosition).setSelect(true);
                        List<ShoppingList.DataListBean> data_list = shoppingLists.get(groupPosition).getData_list();
                        for (ShoppingList.DataListBean dataListBean : data_list) {
                            dataListBean.setSelect(true);
                        }

                    }


                    // Select-all is checked only when every group is selected. Example: two groups
                    // with one selected gives sizes 1 and 2, so the box is unchecked.
                    List<ShoppingList> shoppingLists1 = new ArrayList<>();
                    for (ShoppingList shoppingList : shoppingLists) {
                        if (shoppingList.isSelect()) {
                            shoppingLists1.add(shoppingList);
                        }
                    }
                    if (shoppingLists1.size() == shoppingLists.size()) {
                        mCbSelectAll.setChecked(true);
                    } else {
                        mCbSelectAll.setChecked(false);
                    }


                    MyAdapter.this.notifyDataSetChanged();

                    //统计下价钱
                    price = 0;
                    for (ShoppingList shoppingList : shoppingLists) {
                        List<ShoppingList.DataListBean> data_list = shoppingList.getData_list();
                        for (ShoppingList.DataListBean dataListBean : data_list) {
                            if (dataListBean.isSelect()) {
                                double price2 = dataListBean.getD_price();
                                double count = dataListBean.getD_buy_count();
                                double subtotal = price2 * count;
                                price = price + subtotal;
                            }
                        }
                    }
                    mTvPrice.setText("" + price);
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ShoppingListActivity.this).inflate(R.layout.view_child_item_layout, null);
                holder = new ShoppingListActivity.MyAdapter.ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ShoppingListActivity.MyAdapter.ChildViewHolder) convertView.getTag();
            }

            //设置显示样式
            if (tv_share.getText().toString().equals("完成")) {

                holder.mLlEdittext.setVisibility(View.VISIBLE);
                holder.mLinearLayout.setVisibility(View.GONE);
                holder.mLl_item.setBackgroundColor(Color.parseColor("#96cccccc"));
                holder.mTvKucunshuliang.setText(shoppingLists.get(groupPosition).getData_list().get(childPosition).getD_stockAmount() + "");
                holder.mEtNum.setText(shoppingLists.get(groupPosition).getData_list().get(childPosition).getD_buy_count() + "");
            } else {
                holder.mLlEdittext.setVisibility(View.GONE);
                holder.mLl_item.setBackgroundColor(Color.parseColor("#ffffff"));
                // In normal mode mLinearLayout is hidden only on a group's last line. Example: in
                // a group of three lines, positions 0 and 1 show it and position 2 hides it.
                if (childPosition == shoppingLists.get(groupPosition).getData_list().size() - 1) {
                    holder.mLinearLayout.setVisibility(View.GONE);
                } else {
                    holder.mLinearLayout.setVisibility(View.VISIBLE);
                }
            }


            //填充数据
            if (shoppingLists.get(groupPosition).getData_list().get(childPosition).isSelect()) {
                holder.mImg_is_select.setImageResource(R.mipmap.yixuan);
            } else {
                holder.mImg_is_select.setImageResource(R.mipmap.weixuan2);
            }

            // mLiangou is hidden for goods type 1 and shown for any other type.
            if (shoppingLists.get(groupPosition).getData_list().get(childPosition).getI_goods_type() == 1) {
                holder.mLiangou.setVisibility(View.GONE);
            } else {
                holder.mLiangou.setVisibility(View.VISIBLE);
            }
            holder.mTvName.setText(shoppingLists.get(groupPosition).getData_list().get(childPosition).getNvc_goods_name());
            holder.mTvPhysicsValue.setText(shoppingLists.get(groupPosition).getData_list().get(childPosition).getNvc_physics_value());
            // The chemistry value is rendered as HTML markup rather than plain text.
            holder.mTvChemistryValue.setText(Html.fromHtml(shoppingLists.get(groupPosition).getData_list().get(childPosition).getNvc_chemistry_value()));
            // Shows the unit price followed by a fixed unit suffix.
            holder.mTvStockAmount.setText(shoppingLists.get(groupPosition).getData_list().get(childPosition).getD_price() + "元/吨");
            holder.mTvLogisticerArea.setText(shoppingLists.get(groupPosition).getData_list().get(childPosition).getNvc_product_area_id());


            // Subtracts one only while the count is above 1; otherwise it writes the same value
            // back. Example: 3.0 becomes 2.0, and 1.0 stays 1.0. The total is then recomputed over
            // the selected lines.
            holder.mImgMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    double temp2 = shoppingLists.get(groupPosition).getData_list().get(childPosition).getD_buy_count();
                    if (temp2 > 1) {
                        shoppingLists.get(groupPosition).getData_list().get(childPosition).setD_buy_count(temp2 - 1.0);
                    } else {
                        shoppingLists.get(groupPosition).getData_list().get(childPosition).setD_buy_count(temp2);
                    }
                    MyAdapter.this.notifyDataSetChanged();

                    //统计下价钱
                    price = 0;
                    for (ShoppingList shoppingList : shoppingLists) {
                        List<ShoppingList.DataListBean> data_list = shoppingList.getData_list();
                        for (ShoppingList.DataListBean dataListBean : data_list) {
                            if (dataListBean.isSelect()) {
                                double price2 = dataListBean.getD_price();
                                double count = dataListBean.getD_buy_count();
                                double subtotal = price2 * count;
                                price = price + subtotal;
                            }
                        }
                    }
                    mTvPrice.setText("" + price);

                }
            });


            // Adds one but clamps to the stock amount. Example: with stock 5.0, a count of 4.0
            // becomes 5.0, and a count of 4.5 gives 5.5, so it is set to 5.0.
            holder.mImgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    double buyCount = shoppingLists.get(groupPosition).getData_list().get(childPosition).getD_buy_count();
                    double tp = buyCount + 1.0;
                    // never exceed the available stock
                    if (tp < shoppingLists.get(groupPosition).getData_list().get(childPosition).getD_stockAmount() || tp == shoppingLists.get(groupPosition).getData_list().get(childPosition).getD_stockAmount()) {
                        shoppingLists.get(groupPosition).getData_list().get(childPosition).setD_buy_count(tp);
                    } else {
                        shoppingLists.get(groupPosition).getData_list().get(childPosition).setD_buy_count(shoppingLists.get(groupPosition).getData_list().get(childPosition).getD_stockAmount());
                    }
                    MyAdapter.this.notifyDataSetChanged();
                    //统计下价钱
                    price = 0;
                    for (ShoppingList shoppingList : shoppingLists) {
                        List<ShoppingList.DataListBean> data_list = shoppingList.getData_list();
                        for (ShoppingList.DataListBean dataListBean : data_list) {
                            if (dataListBean.isSelect()) {
                                double price2 = dataListBean.getD_price();
                                double count = dataListBean.getD_buy_count();
                                double subtotal = price2 * count;
                                price = price + subtotal;
                            }
                        }
                    }
                    mTvPrice.setText("" + price);
                }
            });


            // Deletes on the server by the line's purchase id; the row disappears only after
            // PurchaseOrderdelete succeeds and reloads the list.
            holder.mTv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PurchaseOrderdelete(shoppingLists.get(groupPosition).getData_list().get(childPosition).getI_po_identifier());


                }
            });

            //当条目被选中的时候
            holder.mImg_is_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same reason as in the group handler: a row-driven uncheck of select-all must
                    // keep the remaining selections.
                    index = 0;
                    if (shoppingLists.get(groupPosition).getData_list().get(childPosition).isSelect()) {
                        shoppingLists.get(groupPosition).getData_list().get(childPosition).setSelect(false);
                    } else {
                        shoppingLists.get(groupPosition).getData_list().get(childPosition).setSelect(true);
                    }

                    //改变该子商品
                    List<ShoppingList.DataListBean> dataListBeans = new ArrayList<>();
                    for (ShoppingList.DataListBean dataListBean : shoppingLists.get(groupPosition).getData_list()) {
                        if (dataListBean.isSelect()) {
                            dataListBeans.add(dataListBean);
                        }
                    }


                    // Example: a group of three lines with two selected gives sizes 2 and 3, so
                    // the group flag is cleared and its header shows the unselected icon.
                    if (dataListBeans.size() == shoppingLists.get(groupPosition).getData_list().size()) {
                        shoppingLists.get(groupPosition).setSelect(true);
                    } else {
                        shoppingLists.get(groupPosition).setSelect(false);
                    }


                    List<ShoppingList> shoppingLists1 = new ArrayList<>();
                    for (ShoppingList shoppingList : shoppingLists) {
                        if (shoppingList.isSelect()) {
                            shoppingLists1.add(shoppingList);
                        }
                    }
                    if (shoppingLists1.size() == shoppingLists.size()) {
                        mCbSelectAll.setChecked(true);
                    } else {
                        mCbSelectAll.setChecked(false);
                    }


                    // The redraw is needed because the group header icon may have changed along
                    // with this line.
                    MyAdapter.this.notifyDataSetChanged();

                    //统计下价钱
                    price = 0;
                    for (ShoppingList shoppingList : shoppingLists) {
                        List<ShoppingList.DataListBean> data_list = shoppingList.getData_list();
                        for (ShoppingList.DataListBean dataListBean : data_list) {
                            if (dataListBean.isSelect()) {
                                double price2 = dataListBean.getD_price();
                                double count = dataListBean.getD_buy_count();
                                double subtotal = price2 * count;
                                price = price + subtotal;
                            }
                        }
                    }
                    mTvPrice.setText("" + price);
                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report selectable; selection itself is driven by the icon click listeners,
            // not by list item clicks.
            return true;
        }

        /**
         * Caches the header's views so a recycled header does not look them up again.
         */
        class GroupViewHolder {
            ImageView mImg_is_select;
            TextView mTvGonghuoshang;
            LinearLayout mLl_item;

            GroupViewHolder(View view) {
                mImg_is_select = (ImageView) view.findViewById(R.id.img_is_select);
                mTvGonghuoshang = (TextView) view.findViewById(R.id.tv_gonghuoshang);
                mLl_item = (LinearLayout) view.findViewById(R.id.ll_item);
            }
        }

        /**
         * Caches the views of a line row, including the edit-mode quantity controls and the delete
         * button.
         */
        class ChildViewHolder {
            ImageView mImg_is_select;
            TextView mTvKucunshuliang;
            TextView mTvName;
            TextView mTvPhysicsValue;
            TextView mTvChemistryValue;
            TextView mTvStockAmount;
            TextView mTvLogisticerArea;
            LinearLayout mLinearLayout;

            TextView mTv_delete;
            ImageView mImgMinus;
            EditText mEtNum;
            ImageView mImgAdd;
            LinearLayout mLlEdittext;
            LinearLayout mLl_item;
            TextView mLiangou;

            ChildViewHolder(View view) {
                mImg_is_select = (ImageView) view.findViewById(R.id.img_is_select);
                mTvName = (TextView) view.findViewById(R.id.tv_name);
                mTvPhysicsValue = (TextView) view.findViewById(R.id.tv_physics_value);
                mTvChemistryValue = (TextView) view.findViewById(R.id.tv_chemistry_value);
                mTvStockAmount = (TextView) view.findViewById(R.id.tv_stockAmount);
                mTvLogisticerArea = (TextView) view.findViewById(R.id.tv_logisticer_area);
                mLinearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
                mTvKucunshuliang = (TextView) view.findViewById(R.id.tv_kucunshuliang);

                mTv_delete = (TextView) view.findViewById(R.id.tv_delete);
                mImgMinus = (ImageView) view.findViewById(R.id.img_minus);
                mEtNum = (EditText) view.findViewById(R.id.et_num);
                mImgAdd = (ImageView) view.findViewById(R.id.img_add);
                mLlEdittext = (LinearLayout) view.findViewById(R.id.ll_edittext);
                mLl_item = (LinearLayout) view.findViewById(R.id.ll_item);
                // mLiangou is bound to the view with id tv_lianhe.
                mLiangou= (TextView) view.findViewById(R.id.tv_lianhe);
            }

        }
    }
}
