/*
 * Describes one warehouse record with its owner, company, lists and stock figures. Two numeric
 * fields are stored as doubles, but their getters return the String produced by
 * Product.doubleTrans2, while the setters still take doubles.
 */
package com.seltenix.entity;

public class WareHouse  {

    private int i_user_id;
    private String nvc_company_name;
    private String nvc_logisticer_list;
    private double d_warehouse_volume;
    private String nvc_product_list;
    private double d_stock_count;
    private int i_stock_type;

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

    public String getNvc_logisticer_list() {
        return nvc_logisticer_list;
    }

    public void setNvc_logisticer_list(String nvc_logisticer_list) {
        this.nvc_logisticer_list = nvc_logisticer_list;
    }

    /**
     * Callers that copy a value from this getter into setD_warehouse_volume must turn the String
     * back into a double first, since the types differ.
     */
    public String getD_warehouse_volume() {
        return Product.doubleTrans2(d_warehouse_volume);
    }

    public void setD_warehouse_volume(double d_warehouse_volume) {
        this.d_warehouse_volume = d_warehouse_volume;
    }

    public String getNvc_product_list() {
        return nvc_product_list;
    }

    public void setNvc_product_list(String nvc_product_list) {
        this.nvc_product_list = nvc_product_list;
    }

    /**
     * This has the same split as the volume accessors: a double goes in and a String comes out. An
     * unset count passes 0.0 to Product.doubleTrans2.
     */
    public String getD_stock_count() {
        return Product.doubleTrans2(d_stock_count);
    }

    public void setD_stock_count(double d_stock_count) {
        this.d_stock_count = d_stock_count;
    }

    public int getI_stock_type() {
        return i_stock_type;
    }

    public void setI_stock_type(int i_stock_type) {
        this.i_stock_type = i_stock_type;
    }
}
