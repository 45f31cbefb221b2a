/*
 * Groups shopping-list rows under one supplier name. The outer object carries the name, a
 * selection flag and a list of DataListBean rows. Each row carries its own goods, price, quantity,
 * stock, logistics and state values. Every member is a plain field whose getter and setter store
 * and return values unchanged, with no checks. The outer flag and each row's flag are separate
 * fields, so setting one never changes another unless calling code copies it across. Fields start
 * at Java defaults: null for String and List, 0 for int, 0.0 for double, false for boolean.
 */
package com.seltenix.entity;

import java.util.List;

public class ShoppingList {

    /**
     * Kept alongside each row's own nvc_supplier_name, and nothing here keeps the two equal, so a
     * row may carry a different name from its group.
     */
    private String nvc_supplier_name;
    /**
     * Stays null until setData_list is called, so code reading it must handle null as well as an
     * empty list.
     */
    private List<DataListBean> data_list;
    /**
     * Under JavaBeans naming, the accessors isSelect and setSelect expose this as a property
     * called select, not isSelect, which matters to any tool that binds by property name.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getNvc_supplier_name() {
        return nvc_supplier_name;
    }

    public void setNvc_supplier_name(String nvc_supplier_name) {
        this.nvc_supplier_name = nvc_supplier_name;
    }

    public List<DataListBean> getData_list() {
        return data_list;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list, or to the one
     * returned by getData_list, are seen on both sides.
     */
    public void setData_list(List<DataListBean> data_list) {
        this.data_list = data_list;
    }

    /**
     * Being static and nested, a row can be created with new ShoppingList.DataListBean() without
     * an enclosing ShoppingList instance.
     */
    public static class DataListBean {

        /**
         * These three identifiers are Strings, while i_po_identifier below is an int, so keep each
         * type when mapping to or from other data.
         */
        private String i_bo_identifier;
        private String i_jpd_identifier;
        private String i_qo_identifier;
        private int i_goods_id;
        private int i_supplier_id;
        private int i_po_identifier;
        /**
         * A per-row copy of a supplier name, independent of the enclosing list's field of the same
         * name.
         */
        private String nvc_supplier_name;
        private int i_goods_stock_id;
        private String nvc_goods_name;
        private String nvc_physics_value;
        private String nvc_chemistry_value;
        /**
         * Price, buy count and stock amount are doubles with no relation enforced between them;
         * for example, a buy count of 5.0 against a stock amount of 3.0 is stored as given.
         */
        private double d_price;
        private double d_buy_count;
        private double d_stockAmount;
        /**
         * The id and the name of the logistics party are set separately and never checked against
         * each other.
         */
        private int i_logisticer_id;
        private String nvc_logisticer_name;
        /**
         * Held as Strings despite the id suffix, so they may carry any text.
         */
        private String nvc_product_area_id;
        private String nvc_distribution_id;
        private String nvc_packing_id;

        /**
         * The type and state codes are plain ints with no range checks, and any code left unset
         * reads as 0.
         */
        private int i_goods_type;
        private int i_stock_state;
        private int i_past_state_supplier;
        private int i_past_state_logisticer;
        private int i_state;
        /**
         * Uses the same select property naming as the outer class, but is a separate flag for each
         * row.
         */
        private boolean isSelect;

        public void setI_jpd_identifier(String i_jpd_identifier) {

            this.i_jpd_identifier = i_jpd_identifier;
        }

        public String getI_jpd_identifier() {

            return i_jpd_identifier;
        }

        public void setI_qo_identifier(String i_qo_identifier) {
            this.i_qo_identifier = i_qo_identifier;
        }

        public String getI_qo_identifier() {
            return i_qo_identifier;
        }

        public void setI_bo_identifier(String i_bo_identifier) {

            this.i_bo_identifier = i_bo_identifier;
        }

        public String getI_bo_identifier() {

            return i_bo_identifier;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }



        public int getI_supplier_id() {
            return i_supplier_id;
        }

        public void setI_supplier_id(int i_supplier_id) {
            this.i_supplier_id = i_supplier_id;
        }

        public int getI_po_identifier() {
            return i_po_identifier;
        }

        public void setI_po_identifier(int i_po_identifier) {
            this.i_po_identifier = i_po_identifier;
        }

        public String getNvc_supplier_name() {
            return nvc_supplier_name;
        }

        public void setNvc_supplier_name(String nvc_supplier_name) {
            this.nvc_supplier_name = nvc_supplier_name;
        }

        public int getI_goods_stock_id() {
            return i_goods_stock_id;
        }

        public void setI_goods_stock_id(int i_goods_stock_id) {
            this.i_goods_stock_id = i_goods_stock_id;
        }

        public int getI_goods_id() {
            return i_goods_id;
        }

        public void setI_goods_id(int i_goods_id) {
            this.i_goods_id = i_goods_id;
        }

        public String getNvc_goods_name() {
            return nvc_goods_name;
        }

        public void setNvc_goods_name(String nvc_goods_name) {
            this.nvc_goods_name = nvc_goods_name;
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

        public double getD_price() {
            return d_price;
        }

        public void setD_price(double d_price) {
            this.d_price = d_price;
        }

        public double getD_buy_count() {
            return d_buy_count;
        }

        public void setD_buy_count(double d_buy_count) {
            this.d_buy_count = d_buy_count;
        }

        public double getD_stockAmount() {
            return d_stockAmount;
        }

        public void setD_stockAmount(double d_stockAmount) {
            this.d_stockAmount = d_stockAmount;
        }

        public int getI_logisticer_id() {
            return i_logisticer_id;
        }

        public void setI_logisticer_id(int i_logisticer_id) {
            this.i_logisticer_id = i_logisticer_id;
        }

        public String getNvc_logisticer_name() {
            return nvc_logisticer_name;
        }

        public void setNvc_logisticer_name(String nvc_logisticer_name) {
            this.nvc_logisticer_name = nvc_logisticer_name;
        }

        public int getI_goods_type() {
            return i_goods_type;
        }

        public void setI_goods_type(int i_goods_type) {
            this.i_goods_type = i_goods_type;
        }

        public int getI_stock_state() {
            return i_stock_state;
        }

        public void setI_stock_state(int i_stock_state) {
            this.i_stock_state = i_stock_state;
        }

        public int getI_past_state_supplier() {
            return i_past_state_supplier;
        }

        public void setI_past_state_supplier(int i_past_state_supplier) {
            this.i_past_state_supplier = i_past_state_supplier;
        }

        public int getI_past_state_logisticer() {
            return i_past_state_logisticer;
        }

        public void setI_past_state_logisticer(int i_past_state_logisticer) {
            this.i_past_state_logisticer = i_past_state_logisticer;
        }

        public int getI_state() {
            return i_state;
        }

        public void setI_state(int i_state) {
            this.i_state = i_state;
        }

        public String getNvc_product_area_id() {
            return nvc_product_area_id;
        }

        public void setNvc_product_area_id(String nvc_product_area_id) {
            this.nvc_product_area_id = nvc_product_area_id;
        }

        public String getNvc_distribution_id() {
            return nvc_distribution_id;
        }

        public void setNvc_distribution_id(String nvc_distribution_id) {
            this.nvc_distribution_id = nvc_distribution_id;
        }

        public String getNvc_packing_id() {
            return nvc_packing_id;
        }

        public void setNvc_packing_id(String nvc_packing_id) {
            this.nvc_packing_id = nvc_packing_id;
        }
    }
}
