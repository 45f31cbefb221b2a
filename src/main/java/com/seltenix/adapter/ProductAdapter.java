/*
 * Shows a list of Product records in an AdapterView, with one row per product for name, price,
 * physical and chemical values, stock, area and supplier. Each row caches its TextViews in a
 * ViewHolder stored as the view's tag, so findViewById runs only when a row is first inflated.
 * Tapping a row's buy view opens ProductDetailsActivity with that product as an extra. The adapter
 * keeps the constructor's list by reference, and addLast grows that same list.
 */
package com.seltenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltenix.ProductDetailsActivity;
import com.seltenix.R;
import com.seltenix.entity.Product;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    Context context;
    List<Product> products;

    public ProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    /**
     * Appends to the held list itself, so a null list from the constructor makes this throw.
     * Nothing here notifies the view, so the caller must call notifyDataSetChanged before the new
     * rows appear.
     */
    public void addLast(List<Product> products){
        this.products.addAll(products);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return products == null?0:products.size();
    }

    @Override
    public Object getItem(final int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position also serves as the id, so an id changes whenever items move in the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductAdapter.ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // eight TextViews are cached in a new holder. Recycled rows reuse that holder, so every
        // field below is set on each call to keep old values from showing.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.adapter_product2, null);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.mTvPhysicsValue = (TextView) convertView.findViewById(R.id.tv_physics_value);
            holder.mTvChemistryValue = (TextView) convertView.findViewById(R.id.tv_chemistry_value);
            holder.mTvStockAmount = (TextView) convertView.findViewById(R.id.tv_stockAmount);
            holder.mTvLogisticerArea = (TextView) convertView.findViewById(R.id.tv_logisticer_area);
            holder.mTvSupplierName = (TextView) convertView.findViewById(R.id.tv_supplier_name);
            holder.mTvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
            convertView.setTag(holder);
        } else {
            holder = (ProductAdapter.ViewHolder) convertView.getTag();
        }

        holder.mTvName.setText(products.get(position).getNvc_goods_name());
        // Price and stock show the value's string form with a per-ton suffix appended.
        holder.mTvPrice.setText(products.get(position).getD_price()+"元/吨");
        holder.mTvPhysicsValue.setText(products.get(position).getNvc_physics_value());
        // The chemistry text is parsed as HTML, so its markup renders as styled text and not as
        // raw tags.
        holder.mTvChemistryValue.setText(Html.fromHtml(products.get(position).getNvc_chemistry_value()));
        holder.mTvStockAmount.setText(products.get(position).getD_stockAmount()+"吨");
        holder.mTvLogisticerArea.setText(products.get(position).getNvc_logisticer_area());
        holder.mTvSupplierName.setText(products.get(position).getNvc_supplier_name());
        // A new listener is set on every bind, so a recycled row opens the product at its current
        // position and not the one it was created for. For putExtra to compile, Product must be
        // Serializable or Parcelable.
        holder.mTvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ProductDetailsActivity.class).putExtra("Product",products.get(position)));
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView  mTvName,mTvPrice,mTvPhysicsValue,mTvChemistryValue,mTvStockAmount,mTvLogisticerArea,mTvSupplierName,mTvBuy;
    }
}
