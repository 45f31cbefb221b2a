/*
 * Holds one trading-center listing: goods stock id, goods name, chemistry, physics, origin-area
 * and packing references, logisticer name, stock amount, price, validity and quality type. Unlike
 * the ranking rows, price and stock amount come back as raw doubles rather than formatted Strings.
 * Every accessor stores or returns its value unchanged.
 */
package com.seltenix.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the JVM derives one from the class shape, and adding, removing
 * or retyping a field changes it. All fields are String, int or double, which serialize without
 * extra code.
 */
public class TradingCenter implements Serializable {
    private int i_gs_identifier;
    private String nvc_goods_name;
    /**
     * These reference fields are Strings, including i_packing_id despite its prefix, so they hold
     * whatever text is given.
     */
    private String nvc_chemistry_value_id;
    private String nvc_physics_value_id;
    private String v_product_area_id;
    private String i_packing_id;
    private String nvc_logisticer_name;
    private double d_stockAmount;
    private double d_price;
    /**
     * Kept as a String, so no date parsing or format check happens here.
     */
    private String i_valid_date;//有效期
    /**
     * No range check is made, and the value is 0 until set.
     */
    private int i_quality_type;//品质类型

    public int getI_quality_type() {
        return i_quality_type;
    }

    public void setI_quality_type(int i_quality_type) {
        this.i_quality_type = i_quality_type;
    }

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

    public String getNvc_chemistry_value_id() {
        return nvc_chemistry_value_id;
    }

    public void setNvc_chemistry_value_id(String nvc_chemistry_value_id) {
        this.nvc_chemistry_value_id = nvc_chemistry_value_id;
    }

    public String getNvc_physics_value_id() {
        return nvc_physics_value_id;
    }

    public void setNvc_physics_value_id(String nvc_physics_value_id) {
        this.nvc_physics_value_id = nvc_physics_value_id;
    }

    public String getV_product_area_id() {
        return v_product_area_id;
    }

    public void setV_product_area_id(String v_product_area_id) {
        this.v_product_area_id = v_product_area_id;
    }

    public String getI_packing_id() {
        return i_packing_id;
    }

    public void setI_packing_id(String i_packing_id) {
        this.i_packing_id = i_packing_id;
    }

    public String getNvc_logisticer_name() {
        return nvc_logisticer_name;
    }

    public void setNvc_logisticer_name(String nvc_logisticer_name) {
        this.nvc_logisticer_name = nvc_logisticer_name;
    }

    public double getD_stockAmount() {
        return d_stockAmount;
    }

    public void setD_stockAmount(double d_stockAmount) {
        this.d_stockAmount = d_stockAmount;
    }

    public double getD_price() {
        return d_price;
    }

    public void setD_price(double d_price) {
        this.d_price = d_price;
    }

    public String getI_valid_date() {
        return i_valid_date;
    }

    public void setI_valid_date(String i_valid_date) {
        this.i_valid_date = i_valid_date;
    }
}
