/*
 * Holds one ranking row for a purchaser: user id, company name, requested goods text, a stock
 * count and nvc_varename. Every accessor passes its value through unchanged except the stock count
 * getter.
 */
package com.seltenix.entity;

public class TopPurchase {
    private int i_user_id;
    private String nvc_company_name;
    private String nvc_request_goods;
    private double d_stock_count;
    private String nvc_varename;

    public int getI_user_id() {
        return i_user_id;
    }

    public void setI_user_id(int i_user_id) {
        this.i_user_id = i_user_id;
    }

    public String getNvc_company_name() {
        return nvc_company_name;
    }

    public void setNvc_company_name(String nvc_company_name) {
        this.nvc_company_name = nvc_company_name;
    }

    public String getNvc_request_goods() {
        return nvc_request_goods;
    }

    public void setNvc_request_goods(String nvc_request_goods) {
        this.nvc_request_goods = nvc_request_goods;
    }

    /**
     * Returns a String made by Product.doubleTrans2 from the double stored by the setter, not the
     * double itself.
     */
    public String getD_stock_count() {
        return Product.doubleTrans2(d_stock_count);
    }

    public void setD_stock_count(double d_stock_count) {
        this.d_stock_count = d_stock_count;
    }

    public String getNvc_varename() {
        return nvc_varename;
    }

    public void setNvc_varename(String nvc_varename) {
        this.nvc_varename = nvc_varename;
    }
}
