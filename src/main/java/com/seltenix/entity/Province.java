/*
 * Holds one province as a code and a name, both plain strings with a getter and setter each;
 * nothing here checks or converts them.
 */
package com.seltenix.entity;

public class Province {

    /**
     * nvc_code : 110000
     * nvc_name : 北京
     */

    private String nvc_code;
    private String nvc_name;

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
