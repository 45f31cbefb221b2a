package com.seltenix.entity;

import java.io.Serializable;

/**
 * One receiving address of the user. It travels between screens as a Serializable extra.
 * cityDetailName is the province/city/area part, nvc_receive_address the street part, and
 * strFullAddress both together as shown in lists.
 */
public class ShippingAddress implements Serializable {

    private int i_ra_identifier;//收货地址标识
    private String nvc_receive_person;//收货人
    private String nvc_receive_tel;//联系电话
    private String nvc_receive_address;//详细地址
    private String cityDetailName;//省市区
    private String strFullAddress;//完整地址
    private int i_is_default;//1 默认地址

    public int getI_ra_identifier() {
        return i_ra_identifier;
    }

    public void setI_ra_identifier(int i_ra_identifier) {
        this.i_ra_identifier = i_ra_identifier;
    }

    public String getNvc_receive_person() {
        return nvc_receive_person;
    }

    public void setNvc_receive_person(String nvc_receive_person) {
        this.nvc_receive_person = nvc_receive_person;
    }

    public String getNvc_receive_tel() {
        return nvc_receive_tel;
    }

    public void setNvc_receive_tel(String nvc_receive_tel) {
        this.nvc_receive_tel = nvc_receive_tel;
    }

    public String getNvc_receive_address() {
        return nvc_receive_address;
    }

    public void setNvc_receive_address(String nvc_receive_address) {
        this.nvc_receive_address = nvc_receive_address;
    }

    public String getCityDetailName() {
        return cityDetailName;
    }

    public void setCityDetailName(String cityDetailName) {
        this.cityDetailName = cityDetailName;
    }

    public String getStrFullAddress() {
        return strFullAddress;
    }

    public void setStrFullAddress(String strFullAddress) {
        this.strFullAddress = strFullAddress;
    }

    public int getI_is_default() {
        return i_is_default;
    }

    public void setI_is_default(int i_is_default) {
        this.i_is_default = i_is_default;
    }
}
