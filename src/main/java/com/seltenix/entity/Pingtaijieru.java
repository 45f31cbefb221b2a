package com.seltenix.entity;

/**
 * One order of the platform-intervention (平台介入) list: order number, the other party's name
 * (supplier or client depending on the user type), the order time and the intervention time.
 */
public class Pingtaijieru {

    private String nvc_odd_number;//订单号
    private String nvc_supplier_name;//供货商
    private String nvc_client_name;//采购商
    private String dt_order_addTime;//下单时间
    private String dt_add_time;//介入时间

    public String getNvc_odd_number() {
        return nvc_odd_number;
    }

    public void setNvc_odd_number(String nvc_odd_number) {
        this.nvc_odd_number = nvc_odd_number;
    }

    public String getNvc_supplier_name() {
        return nvc_supplier_name;
    }

    public void setNvc_supplier_name(String nvc_supplier_name) {
        this.nvc_supplier_name = nvc_supplier_name;
    }

    public String getNvc_client_name() {
        return nvc_client_name;
    }

    public void setNvc_client_name(String nvc_client_name) {
        this.nvc_client_name = nvc_client_name;
    }

    public String getDt_order_addTime() {
        return dt_order_addTime;
    }

    public void setDt_order_addTime(String dt_order_addTime) {
        this.dt_order_addTime = dt_order_addTime;
    }

    public String getDt_add_time() {
        return dt_add_time;
    }

    public void setDt_add_time(String dt_add_time) {
        this.dt_add_time = dt_add_time;
    }
}
