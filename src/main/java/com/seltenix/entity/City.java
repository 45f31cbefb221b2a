/*
 * Holds one city record as three text fields with a plain getter and setter each.
 */
package com.seltenix.entity;

public class City {

    /**
     * i_province_id : 110000
     * nvc_code : 110000
     * nvc_name : 北京
     */

    private String i_province_id;
    /**
     * i_province_id is kept as text, and nothing here checks that it matches a province code, so
     * any linking is left to callers.
     */
    private String nvc_code;
    private String nvc_name;

    public String getI_province_id() {
        return i_province_id;
    }

    public void setI_province_id(String i_province_id) {
        this.i_province_id = i_province_id;
    }

    public String getNvc_code() {
        return nvc_code;
    }

    public void setNvc_code(String nvc_code) {
        this.nvc_code = nvc_code;
    }

    public String getNvc_name() {
        return nvc_name;
    }

    public void setNvc_name(String nvc_name) {
        this.nvc_name = nvc_name;
    }
}
