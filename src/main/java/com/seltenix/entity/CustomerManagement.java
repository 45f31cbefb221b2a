/*
 * Holds one customer record (contact name, phone, company, goods name, and two int fields) read
 * and written through accessors with no logic.
 */
package com.seltenix.entity;

public class CustomerManagement {


    private String i_identifer;
    private String nvc_contactName;
    private String nvc_contactPhone;
    private String nvc_compangName;
    /**
     * i_ui_identifier is an int that defaults to 0, while i_identifer is text, so the two
     * identifiers are not interchangeable.
     */
    private int i_ui_identifier;
    private String nvc_goods_name;
    /**
     * i_is_contract has only a setter, named seti_is_contract, and no getter, so this class offers
     * no way to read its value back.
     */
    private int i_is_contract;


    public String getNvc_goods_name() {
        return nvc_goods_name;
    }

    public void setNvc_goods_name(String nvc_goods_name) {
        this.nvc_goods_name = nvc_goods_name;
    }


    public String getNvc_compangName() {
        return nvc_compangName;
    }

    public void setNvc_compangName(String nvc_compangName) {
        this.nvc_compangName = nvc_compangName;
    }

    public String getNvc_contactPhone() {
        return nvc_contactPhone;
    }

    public void setNvc_contactPhone(String nvc_contactPhone) {
        this.nvc_contactPhone = nvc_contactPhone;
    }

    public String getNvc_contactName() {
        return nvc_contactName;
    }

    public void setNvc_contactName(String nvc_contactName) {
        this.nvc_contactName = nvc_contactName;
    }

    public String getI_identifer() {
        return i_identifer;
    }

    public void setI_identifer(String i_identifer) {
        this.i_identifer = i_identifer;
    }

    public int getI_ui_identifier() {
        return i_ui_identifier;
    }

    public void setI_ui_identifier(int i_ui_identifier) {
        this.i_ui_identifier = i_ui_identifier;
    }

    public void seti_is_contract(int i_is_contract) {
        this.i_is_contract = i_is_contract;
    }
}
