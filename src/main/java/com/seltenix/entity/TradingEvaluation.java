/*
 * Holds one evaluation record with an nvc_odd_number, a client id and name, and a logisticer id
 * and name. It also holds a goods name with chemistry and physics names, supplier_goods, two
 * d_-prefixed values and two free-text contents. Every accessor stores or returns its value
 * unchanged, and nothing links ids to names. The fields closely match TradingEvaluation2, with
 * client members where that class has supplier ones.
 */
package com.seltenix.entity;

public class TradingEvaluation {
    private String nvc_odd_number;
    /**
     * Although prefixed d_, these two are Strings here, unlike the double d_ fields in other
     * entities, so no numeric conversion is done.
     */
    private String d_logistic_to_supplier;
    private String d_client_to_supplier_service;
    /**
     * Ids are ints that default to 0, and the matching name fields are set separately, so the two
     * may disagree.
     */
    private int i_client_id;
    private String nvc_client_name;
    private int i_logisticer;
    private String nvc_logisticer_name;
    private String nvc_goods_name;
    /**
     * This is the one field without an i_, nvc_ or d_ prefix, so any binding by name must use this
     * exact spelling.
     */
    private String supplier_goods;
    private String nvc_chemistry_name;
    private String nvc_physics_name;
    /**
     * There are two separate free-text fields, one named for the logisticer and one for the
     * client, and both stay null until set.
     */
    private String nvc_logisticer_content;
    private String nvc_client_content;

    public String getNvc_chemistry_name() {
        return nvc_chemistry_name;
    }

    public void setNvc_chemistry_name(String nvc_chemistry_name) {
        this.nvc_chemistry_name = nvc_chemistry_name;
    }

    public int getI_logisticer() {
        return i_logisticer;
    }

    public void setI_logisticer(int i_logisticer) {
        this.i_logisticer = i_logisticer;
    }

    public String getNvc_goods_name() {
        return nvc_goods_name;
    }

    public void setNvc_goods_name(String nvc_goods_name) {
        this.nvc_goods_name = nvc_goods_name;
    }

    public int getI_client_id() {
        return i_client_id;
    }

    public void setI_client_id(int i_client_id) {
        this.i_client_id = i_client_id;
    }

    public String getNvc_physics_name() {
        return nvc_physics_name;
    }

    public void setNvc_physics_name(String nvc_physics_name) {
        this.nvc_physics_name = nvc_physics_name;
    }

    public String getNvc_odd_number() {
        return nvc_odd_number;
    }

    public void setNvc_odd_number(String nvc_odd_number) {
        this.nvc_odd_number = nvc_odd_number;
    }

    public String getD_logistic_to_supplier() {
        return d_logistic_to_supplier;
    }

    public void setD_logistic_to_supplier(String d_logistic_to_supplier) {
        this.d_logistic_to_supplier = d_logistic_to_supplier;
    }

    public String getD_client_to_supplier_service() {
        return d_client_to_supplier_service;
    }

    public void setD_client_to_supplier_service(String d_client_to_supplier_service) {
        this.d_client_to_supplier_service = d_client_to_supplier_service;
    }

    public String getNvc_client_name() {
        return nvc_client_name;
    }

    public void setNvc_client_name(String nvc_client_name) {
        this.nvc_client_name = nvc_client_name;
    }

    public String getNvc_logisticer_content() {
        return nvc_logisticer_content;
    }

    public void setNvc_logisticer_content(String nvc_logisticer_content) {
        this.nvc_logisticer_content = nvc_logisticer_content;
    }

    public String getNvc_client_content() {
        return nvc_client_content;
    }

    public void setNvc_client_content(String nvc_client_content) {
        this.nvc_client_content = nvc_client_content;
    }

    public String getNvc_logisticer_name() {
        return nvc_logisticer_name;
    }

    public void setNvc_logisticer_name(String nvc_logisticer_name) {
        this.nvc_logisticer_name = nvc_logisticer_name;
    }

    public String getSupplier_goods() {
        return supplier_goods;
    }

    public void setSupplier_goods(String supplier_goods) {
        this.supplier_goods = supplier_goods;
    }
}
