/*
 * Holds one area record as three text fields with plain getters and setters and no logic.
 */
package com.seltenix.entity;

public class Area {

    /**
     * i_city_id : 1101
     * nvc_code : 110101
     * nvc_name : 东城区
     */

    private String i_city_id;
    /**
     * Codes stay Strings, so a leading zero in a code is kept exactly as given.
     */
    private String nvc_code;
    private String nvc_name;

    public String getI_city_id() {
        return i_city_id;
    }

    public void setI_city_id(String i_city_id) {
        this.i_city_id = i_city_id;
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
