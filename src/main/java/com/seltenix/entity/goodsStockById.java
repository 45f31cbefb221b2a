/*
 * Describes one stock entry of goods: its content, property ids, origin, packing, quality report,
 * distribution, price, validity, explanation and logisticer name. Each field has a plain getter
 * and setter with no checks, so callers own all validation. Only i_gs_identifier, d_price and
 * i_valid_date are numeric; the other fields, ids included, are Strings.
 */
package com.seltenix.entity;

public class goodsStockById {

    private int i_gs_identifier;
    private String nvc_goods_name;
    private String nvc_chemistry_value_id;
    private String nvc_physics_value_id;
    private String v_product_area_id;
    /**
     * Although named with an i_ prefix, this packing id is a String, so callers pass it as text.
     */
    private String i_packing_id;
    private String nvc_quality_report;
    private String nvc_distribution_id;
    /**
     * The double price defaults to 0.0 when unset and is subject to binary floating-point
     * rounding, so exact money sums need care from callers.
     */
    private double d_price;
    /**
     * Stored as a plain int with no unit attached, and it defaults to 0 when not set.
     */
    private int i_valid_date;
    private String nvc_explanation;
    private String nvc_logisticer_name;
    private String nvc_goods_content;

    /**
     * Returns null until setNvc_goods_content has been called.
     */
    public String getNvc_goods_content() {
        return nvc_goods_content;
    }

    public void setNvc_goods_content(String nvc_goods_content) {
        this.nvc_goods_content = nvc_goods_content;
    }

    /**
     * Returns 0 if the identifier was never set, as with any int field.
     */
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

    public String getNvc_quality_report() {
        return nvc_quality_report;
    }

    public void setNvc_quality_report(String nvc_quality_report) {
        this.nvc_quality_report = nvc_quality_report;
    }

    public String getNvc_distribution_id() {
        return nvc_distribution_id;
    }

    public void setNvc_distribution_id(String nvc_distribution_id) {
        this.nvc_distribution_id = nvc_distribution_id;
    }

    public double getD_price() {
        return d_price;
    }

    public void setD_price(double d_price) {
        this.d_price = d_price;
    }

    public int getI_valid_date() {
        return i_valid_date;
    }

    public void setI_valid_date(int i_valid_date) {
        this.i_valid_date = i_valid_date;
    }

    public String getNvc_explanation() {
        return nvc_explanation;
    }

    public void setNvc_explanation(String nvc_explanation) {
        this.nvc_explanation = nvc_explanation;
    }

    /**
     * This holds a name rather than an id, and nothing here links it to nvc_distribution_id.
     */
    public String getNvc_logisticer_name() {
        return nvc_logisticer_name;
    }

    public void setNvc_logisticer_name(String nvc_logisticer_name) {
        this.nvc_logisticer_name = nvc_logisticer_name;
    }
}
