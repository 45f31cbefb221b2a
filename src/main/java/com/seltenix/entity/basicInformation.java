/*
 * Holds a company's basic profile as a mutable bean: its location ids, address, postcode, site and
 * a purchase-scale figure. The province, city and area ids are separate Strings. Nothing keeps
 * them consistent with each other or with CityDetailName, which callers set on their own.
 */
package com.seltenix.entity;

public class basicInformation {

    private String nvc_company_name;
    private String nvc_erp_category;
    /**
     * Despite the i_ prefix, this is a String, so its accessors pass text rather than an int.
     */
    private String i_business_model;
    private String v_province_id;
    private String v_city_id;
    private String v_area_id;
    private String nvc_address;
    private String nvc_postcode;
    private double d_buy_scale;
    private String nvc_site;// 登录网址
    private String  CityDetailName;

    public String getCityDetailName() {
        return CityDetailName;
    }

    /**
     * The parameter name differs from the field only in case, so the assignment needs no this.
     * Renaming the parameter to match the field exactly would turn the line into a
     * self-assignment.
     */
    public void setCityDetailName(String cityDetailName) {
        CityDetailName = cityDetailName;
    }

    public String getNvc_company_name() {
        return nvc_company_name;
    }

    public void setNvc_company_name(String nvc_company_name) {
        this.nvc_company_name = nvc_company_name;
    }

    public String getNvc_erp_category() {
        return nvc_erp_category;
    }

    public void setNvc_erp_category(String nvc_erp_category) {
        this.nvc_erp_category = nvc_erp_category;
    }

    public String getI_business_model() {
        return i_business_model;
    }

    public void setI_business_model(String i_business_model) {
        this.i_business_model = i_business_model;
    }

    public String getV_province_id() {
        return v_province_id;
    }

    public void setV_province_id(String v_province_id) {
        this.v_province_id = v_province_id;
    }

    public String getV_city_id() {
        return v_city_id;
    }

    public void setV_city_id(String v_city_id) {
        this.v_city_id = v_city_id;
    }

    public String getV_area_id() {
        return v_area_id;
    }

    public void setV_area_id(String v_area_id) {
        this.v_area_id = v_area_id;
    }

    public String getNvc_address() {
        return nvc_address;
    }

    public void setNvc_address(String nvc_address) {
        this.nvc_address = nvc_address;
    }

    public String getNvc_postcode() {
        return nvc_postcode;
    }

    public void setNvc_postcode(String nvc_postcode) {
        this.nvc_postcode = nvc_postcode;
    }

    public String getNvc_site() {
        return nvc_site;
    }

    public void setNvc_site(String nvc_site) {
        this.nvc_site = nvc_site;
    }

    /**
     * Returns 0.0 when never set, since double fields default to zero.
     */
    public double getD_buy_scale() {
        return d_buy_scale;
    }

    public void setD_buy_scale(double d_buy_scale) {
        this.d_buy_scale = d_buy_scale;
    }
}
