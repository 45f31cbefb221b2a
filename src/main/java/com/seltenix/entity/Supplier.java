/*
 * Holds a supplier row: user id, company name, business model, product and logisticer lists, and a
 * stock count. Every accessor passes its value through unchanged except the stock count getter.
 */
package com.seltenix.entity;

public class Supplier {
    private int i_user_id;
    private String nvc_company_name;
    private String nvc_business_model;
    /**
     * Both lists are single Strings, so any separator or format inside them is set by whoever
     * fills them.
     */
    private String nvc_product_list;
    private String nvc_logisticer_list;
    private double d_stock_count;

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

    public String getNvc_business_model() {
        return nvc_business_model;
    }

    public void setNvc_business_model(String nvc_business_model) {
        this.nvc_business_model = nvc_business_model;
    }

    public String getNvc_product_list() {
        return nvc_product_list;
    }

    public void setNvc_product_list(String nvc_product_list) {
        this.nvc_product_list = nvc_product_list;
    }

    public String getNvc_logisticer_list() {
        return nvc_logisticer_list;
    }

    public void setNvc_logisticer_list(String nvc_logisticer_list) {
        this.nvc_logisticer_list = nvc_logisticer_list;
    }

    /**
     * Returns a String built by Product.doubleTrans2 from the stored double, while the setter
     * takes a double, so the getter and setter do not share a type.
     */
    public String getD_stock_count() {
        return Product.doubleTrans2(d_stock_count);
    }

    public void setD_stock_count(double d_stock_count) {
        this.d_stock_count = d_stock_count;
    }
}
