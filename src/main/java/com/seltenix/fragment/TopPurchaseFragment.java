/*
 * Defines one ranking list, company purchases, on top of TopListFragment. The constructor hands
 * the base class the key "TopPurchase", the TopPurchase entity class and the row layout. The two
 * overridden hooks then supply how a row's views are found (holder) and how one TopPurchase fills
 * them (bind).
 */
package com.seltenix.fragment;

import android.view.View;
import android.widget.TextView;

import com.seltenix.R;
import com.seltenix.entity.TopPurchase;

/**
 * 排行榜：企业采购排行
 */
public class TopPurchaseFragment extends TopListFragment<TopPurchase, TopPurchaseFragment.ViewHolder> {

    public TopPurchaseFragment() {
        super("TopPurchase", TopPurchase.class, R.layout.adapter_top_purchase);
    }

    /**
     * Builds the arguments Bundle with the inherited static arguments helper. Passing it through
     * setArguments lets Android restore it when it recreates the fragment.
     */
    public static TopPurchaseFragment newInstance(String param1, String param2) {
        TopPurchaseFragment fragment = new TopPurchaseFragment();
        fragment.setArguments(arguments(param1, param2));
        return fragment;
    }

    @Override
    ViewHolder holder(View row) {
        // Looks up the four text views once and keeps them on the holder, so bind can set text
        // without calling findViewById.
        ViewHolder holder = new ViewHolder();
        holder.tv_company_name = (TextView) row.findViewById(R.id.tv_company_name);
        holder.tv_request_goods = (TextView) row.findViewById(R.id.tv_request_goods);
        holder.tv_varename = (TextView) row.findViewById(R.id.tv_varename);
        holder.tv_stock_count = (TextView) row.findViewById(R.id.tv_stock_count);
        return holder;
    }

    @Override
    void bind(ViewHolder holder, TopPurchase item) {
        holder.tv_company_name.setText(item.getNvc_company_name());
        holder.tv_request_goods.setText("采购产品：" + item.getNvc_request_goods());
        holder.tv_varename.setText("品种：" + item.getNvc_varename());
        // Values are joined with Java string conversion after each label, so a null field shows as
        // the word null. The count gets the ton unit appended after it.
        holder.tv_stock_count.setText("采购量：" + item.getD_stock_count() + "吨");
    }

    /**
     * Fields are set only in holder() and read only in bind().
     */
    static class ViewHolder extends RankHolder {
        TextView tv_company_name;
        TextView tv_request_goods;
        TextView tv_varename;
        TextView tv_stock_count;
    }
}
