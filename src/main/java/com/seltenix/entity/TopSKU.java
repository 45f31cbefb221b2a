/*
 * Holds one SKU ranking row: goods stock id, name, price, physics and chemistry values, and
 * supplier name. Every accessor passes its value through unchanged apart from the price getter.
 */
package com.seltenix.entity;

public class TopSKU {
    /**
     * An int id that defaults to 0 until set.
     */
    private int i_gs_identifier;
    private String nvc_goods_name;
    private double d_price;
    private String nvc_physics_value;
    private String nvc_chemistry_value;
    private String nvc_supplier_name;

    public int getI_gs_identifier() {
        return i_gs_identifier;
    }

    public void setI_gs_identifier(int i_gs_identifier) {
        this.i_gs_identifier = i_gs_identifier;
    }

    public String getNvc_goods_name() {
        return nvc_goods_name;
    }

    public void setNvc_goods_name(String nvc_goods_name) {
        this.nvc_goods_name = nvc_goods_name;
    }

    /**
     * Formats the price through Product.doubleTrans2, so callers read a String while setD_price
     * takes a double, and code that needs the number must keep its own copy.
     */
    public String getD_price() {
        return Product.doubleTrans2(d_price);
    }

    public void setD_price(double d_price) {
        this.d_price = d_price;
    }

    public String getNvc_physics_value() {
        return nvc_physics_value;
    }

    public void setNvc_physics_value(String nvc_physics_value) {
        this.nvc_physics_value = nvc_physics_value;
    }

    public String getNvc_chemistry_value() {
        return nvc_chemistry_value;
    }

    public void setNvc_chemistry_value(String nvc_chemistry_value) {
        this.nvc_chemistry_value = nvc_chemistry_value;
    }

    public String getNvc_supplier_name() {
        return nvc_supplier_name;
    }

    public void setNvc_supplier_name(String nvc_supplier_name) {
        this.nvc_supplier_name = nvc_supplier_name;
    }
}
