/*
 * Carries one user's session token together with profile and company details as a mutable bean,
 * with one getter and one setter per field. Int fields start at 0 and String fields at null until
 * set. Nothing here validates or links the values, so a token can be stored without any profile
 * data.
 */
package com.seltenix.entity;

public class UserInfo {

    private String token;
    private int i_usertype;
    /**
     * Unlike the other i_ fields, this one is a String, so its accessors take and return text
     * rather than an int.
     */
    private String i_logisticerid;
    private String nvc_logo;
    private String nvc_user_name;
    private int i_ui_identifier;
    private int i_part;
    private String nvc_company_name;
    /**
     * Stays 0 until setI_is_contract is called, and the class gives that 0 no special meaning of
     * its own.
     */
    private int i_is_contract;// 是否已经签订合同
    private String phone;
    private int cid;
    private String nvc_name;

    public String getI_logisticerid() {
        return i_logisticerid;
    }

    public void setI_logisticerid(String i_logisticerid) {
        this.i_logisticerid = i_logisticerid;
    }

    public int getI_ui_identifier() {
        return i_ui_identifier;
    }

    public void setI_ui_identifier(int i_ui_identifier) {
        this.i_ui_identifier = i_ui_identifier;
    }

    public int getI_is_contract() {
        return i_is_contract;
    }

    public void setI_is_contract(int i_is_contract) {
        this.i_is_contract = i_is_contract;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    /**
     * Returns the token exactly as stored, with no expiry or format check here.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNvc_user_name() {
        return nvc_user_name;
    }

    public void setNvc_user_name(String nvc_user_name) {
        this.nvc_user_name = nvc_user_name;
    }

    public int getI_usertype() {
        return i_usertype;
    }

    public void setI_usertype(int i_usertype) {
        this.i_usertype = i_usertype;
    }

    public String getNvc_logo() {
        return nvc_logo;
    }

    public void setNvc_logo(String nvc_logo) {
        this.nvc_logo = nvc_logo;
    }

    public String getNvc_company_name() {
        return nvc_company_name;
    }

    public void setNvc_company_name(String nvc_company_name) {
        this.nvc_company_name = nvc_company_name;
    }

    public int getI_part() {
        return i_part;
    }

    public void setI_part(int i_part) {
        this.i_part = i_part;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getNvc_name() {
        return nvc_name;
    }

    public void setNvc_name(String nvc_name) {
        this.nvc_name = nvc_name;
    }
}
