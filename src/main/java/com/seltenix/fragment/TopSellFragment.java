/*
 * Defines one ranking list, company sales, on top of TopListFragment. The constructor passes the
 * key "TopSell", the TopSell entity class and the row layout. The overridden holder and bind hooks
 * find the four row views and fill them from one TopSell.
 */
package com.seltenix.fragment;

import android.view.View;
import android.widget.TextView;

import com.seltenix.R;
import com.seltenix.entity.TopSell;

/**
 * 排行榜：企业销售排行
 */
public class TopSellFragment extends TopListFragment<TopSell, TopSellFragment.ViewHolder> {

    public TopSellFragment() {
        super("TopSell", TopSell.class, R.layout.adapter_top_sell);
    }

    /**
     * Arguments go through the inherited arguments helper and setArguments, so Android restores
     * them when it recreates the fragment.
     */
    public static TopSellFragment newInstance(String param1, String param2) {
        TopSellFragment fragment = new TopSellFragment();
        fragment.setArguments(arguments(param1, param2));
        return fragment;
    }

    @Override
    ViewHolder holder(View row) {
        // Caches the four row views on the holder so bind does no view lookups.
        ViewHolder holder = new ViewHolder();
        holder.tv_company_name = (TextView) row.findViewById(R.id.tv_company_name);
        holder.tv_product_list = (TextView) row.findViewById(R.id.tv_product_list);
        holder.tv_varename = (TextView) row.findViewById(R.id.tv_varename);
        holder.tv_stock_count = (TextView) row.findViewById(R.id.tv_stock_count);
        return holder;
    }

    @Override
    void bind(ViewHolder holder, TopSell item) {
        holder.tv_company_name.setText(item.getNvc_company_name());
        holder.tv_product_list.setText("主营产品：" + item.getNvc_product_list());
        holder.tv_varename.setText("品种：" + item.getNvc_varename());
        // Fields are joined by string conversion, so a null shows as the word null after its
        // label. The stock count gets the ton unit appended.
        holder.tv_stock_count.setText("现货量：" + item.getD_stock_count() + "吨");
    }

    /**
     * Fields are set only in holder() and read only in bind().
     */
    static class ViewHolder extends RankHolder {
        TextView tv_company_name;
        TextView tv_product_list;
        TextView tv_varename;
        TextView tv_stock_count;
    }
}
