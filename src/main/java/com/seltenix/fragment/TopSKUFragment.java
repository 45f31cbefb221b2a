/*
 * Defines one ranking list, single-product sales, on top of TopListFragment. The constructor
 * passes the key "TopSKU", the TopSKU entity class and the row layout. The overridden holder and
 * bind hooks find a row's five text views and fill them from one TopSKU.
 */
package com.seltenix.fragment;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.seltenix.R;
import com.seltenix.entity.TopSKU;

/**
 * 排行榜：单品销售排行
 */
public class TopSKUFragment extends TopListFragment<TopSKU, TopSKUFragment.ViewHolder> {

    public TopSKUFragment() {
        super("TopSKU", TopSKU.class, R.layout.adapter_top_sku);
    }

    /**
     * Arguments go through the inherited arguments helper and setArguments, so Android restores
     * them when it recreates the fragment.
     */
    public static TopSKUFragment newInstance(String param1, String param2) {
        TopSKUFragment fragment = new TopSKUFragment();
        fragment.setArguments(arguments(param1, param2));
        return fragment;
    }

    @Override
    ViewHolder holder(View row) {
        // Caches the five row views on the holder so bind does no view lookups.
        ViewHolder holder = new ViewHolder();
        holder.tv_goods_name = (TextView) row.findViewById(R.id.tv_goods_name);
        holder.tv_price = (TextView) row.findViewById(R.id.tv_price);
        holder.tv_physics_value = (TextView) row.findViewById(R.id.tv_physics_value);
        holder.tv_chemistry_value = (TextView) row.findViewById(R.id.tv_chemistry_value);
        holder.tv_supplier_name = (TextView) row.findViewById(R.id.tv_supplier_name);
        return holder;
    }

    @Override
    void bind(ViewHolder holder, TopSKU item) {
        holder.tv_goods_name.setText(item.getNvc_goods_name());
        // Shows the price with a yuan sign in front and a per-ton unit after it.
        holder.tv_price.setText("￥" + item.getD_price() + "/吨");
        holder.tv_physics_value.setText(item.getNvc_physics_value());
        // The chemistry value is parsed as HTML markup, so tags render as formatting rather than
        // text. A null value is replaced with an empty string first, so Html.fromHtml always gets
        // a string.
        holder.tv_chemistry_value.setText(Html.fromHtml(item.getNvc_chemistry_value() == null ? "" : item.getNvc_chemistry_value()));
        holder.tv_supplier_name.setText(item.getNvc_supplier_name());
    }

    /**
     * Fields are set only in holder() and read only in bind().
     */
    static class ViewHolder extends RankHolder {
        TextView tv_goods_name;
        TextView tv_price;
        TextView tv_physics_value;
        TextView tv_chemistry_value;
        TextView tv_supplier_name;
    }
}
