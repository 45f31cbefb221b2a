/*
 * Holds one contact person's details as a bean: text fields for name, department, post and several
 * contact channels, plus an int identifier and two int flags. Each field has a plain getter and
 * setter, and no value is validated.
 */
package com.seltenix.entity;

public class ContactInfo {

    /**
     * i_cp_identifier : 17
     * nvc_name : 【废铁】
     * nvc_department : 销售部
     * nvc_post : 业务员
     * nvc_tel :
     * nvc_phone :
     * nvc_mail :
     * nvc_fax :
     * nvc_qq :
     * i_isHide : 0
     * i_is_default : 0
     */

    private int i_cp_identifier;
    /**
     * The identifier above is an int, so an object built without setI_cp_identifier reports 0.
     */
    private String nvc_name;
    private String nvc_department;
    private String nvc_post;
    /**
     * nvc_tel and nvc_phone are distinct fields, so setting one never fills the other. Any of the
     * contact Strings may be null or empty.
     */
    private String nvc_tel;
    private String nvc_phone;
    private String nvc_mail;
    private String nvc_fax;
    private String nvc_qq;
    /**
     * i_isHide and i_is_default are ints, not booleans, so any number is accepted and both read 0
     * when never set. Nothing here limits how many contacts are marked as default.
     */
    private int i_isHide;
    private int i_is_default;

    public int getI_cp_identifier() {
        return i_cp_identifier;
    }

    public void setI_cp_identifier(int i_cp_identifier) {
        this.i_cp_identifier = i_cp_identifier;
    }

    public String getNvc_name() {
        return nvc_name;
    }

    public void setNvc_name(String nvc_name) {
        this.nvc_name = nvc_name;
    }

    public String getNvc_department() {
        return nvc_department;
    }

    public void setNvc_department(String nvc_department) {
        this.nvc_department = nvc_department;
    }

    public String getNvc_post() {
        return nvc_post;
    }

    public void setNvc_post(String nvc_post) {
        this.nvc_post = nvc_post;
    }

    public String getNvc_tel() {
        return nvc_tel;
    }

    public void setNvc_tel(String nvc_tel) {
        this.nvc_tel = nvc_tel;
    }

    public String getNvc_phone() {
        return nvc_phone;
    }

    public void setNvc_phone(String nvc_phone) {
        this.nvc_phone = nvc_phone;
    }

    public String getNvc_mail() {
        return nvc_mail;
    }

    public void setNvc_mail(String nvc_mail) {
        this.nvc_mail = nvc_mail;
    }

    public String getNvc_fax() {
        return nvc_fax;
    }

    public void setNvc_fax(String nvc_fax) {
        this.nvc_fax = nvc_fax;
    }

    public String getNvc_qq() {
        return nvc_qq;
    }

    public void setNvc_qq(String nvc_qq) {
        this.nvc_qq = nvc_qq;
    }

    public int getI_isHide() {
        return i_isHide;
    }

    public void setI_isHide(int i_isHide) {
        this.i_isHide = i_isHide;
    }

    public int getI_is_default() {
        return i_is_default;
    }

    public void setI_is_default(int i_is_default) {
        this.i_is_default = i_is_default;
    }
}
