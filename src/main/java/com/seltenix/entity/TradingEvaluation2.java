/*
 * Holds one evaluation record with an nvc_odd_number, goods, chemistry and physics names, a
 * supplier id, name and content, a logisticer id and name, a logistic content, and two d_-prefixed
 * String values. It mirrors TradingEvaluation, with supplier members where that class has client
 * ones. Its accessors simply store and return values without checks.
 */
package com.seltenix.entity;

public class TradingEvaluation2 {
    private String nvc_goods_name;
    /**
     * Stored as a String, like d_supplier_to_client, so any number or date in it is not parsed
     * here.
     */
    private String d_logistic_to_client;
    /**
     * The int ids default to 0 and are not checked against the separate name fields.
     */
    private int i_supplier;
    /**
     * This field is named nvc_logistic_content, while TradingEvaluation uses
     * nvc_logisticer_content, so copying between the two classes by property name will not match
     * this pair.
     */
    private String nvc_logistic_content;
    private String nvc_physics_name;
    private int i_logisticer;
    private String nvc_chemistry_name;
    private String nvc_logisticer_name;
    private String nvc_supplier_name;
    private String nvc_supplier_content;
    private String d_supplier_to_client;
    private String nvc_odd_number;

    public String getNvc_goods_name() {
        return nvc_goods_name;
    }

    public void setNvc_goods_name(String nvc_goods_name) {
        this.nvc_goods_name = nvc_goods_name;
    }

    public String getD_logistic_to_client() {
        return d_logistic_to_client;
    }

    public void setD_logistic_to_client(String d_logistic_to_client) {
        this.d_logistic_to_client = d_logistic_to_client;
    }

    public int getI_supplier() {
        return i_supplier;
    }

    public void setI_supplier(int i_supplier) {
        this.i_supplier = i_supplier;
    }

    public String getNvc_logistic_content() {
        return nvc_logistic_content;
    }

    public void setNvc_logistic_content(String nvc_logistic_content) {
        this.nvc_logistic_content = nvc_logistic_content;
    }

    public String getNvc_physics_name() {
        return nvc_physics_name;
    }

    public void setNvc_physics_name(String nvc_physics_name) {
        this.nvc_physics_name = nvc_physics_name;
    }

    public int getI_logisticer() {
        return i_logisticer;
    }

    public void setI_logisticer(int i_logisticer) {
        this.i_logisticer = i_logisticer;
    }

    public String getNvc_chemistry_name() {
        return nvc_chemistry_name;
    }

    public void setNvc_chemistry_name(String nvc_chemistry_name) {
        this.nvc_chemistry_name = nvc_chemistry_name;
    }

    public String getNvc_logisticer_name() {
        return nvc_logisticer_name;
    }

    public void setNvc_logisticer_name(String nvc_logisticer_name) {
        this.nvc_logisticer_name = nvc_logisticer_name;
    }

    public String getNvc_supplier_name() {
        return nvc_supplier_name;
    }

    public void setNvc_supplier_name(String nvc_supplier_name) {
        this.nvc_supplier_name = nvc_supplier_name;
    }

    public String getNvc_supplier_content() {
        return nvc_supplier_content;
    }

    public void setNvc_supplier_content(String nvc_supplier_content) {
        this.nvc_supplier_content = nvc_supplier_content;
    }

    public String getD_supplier_to_client() {
        return d_supplier_to_client;
    }

    public void setD_supplier_to_client(String d_supplier_to_client) {
        this.d_supplier_to_client = d_supplier_to_client;
    }

    public String getNvc_odd_number() {
        return nvc_odd_number;
    }

    public void setNvc_odd_number(String nvc_odd_number) {
        this.nvc_odd_number = nvc_odd_number;
    }
}
