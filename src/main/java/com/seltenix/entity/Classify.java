/*
 * Holds one middle-class category as an int identifier, which defaults to 0 when unset, and a text
 * name, with plain accessors.
 */
package com.seltenix.entity;

public class Classify {
    /**
     * i_mc_identifier : 1
     * nvc_middle_class_name : 热榜
     */

    private int i_mc_identifier;
    private String nvc_middle_class_name;

    public int getI_mc_identifier() {
        return i_mc_identifier;
    }

    public void setI_mc_identifier(int i_mc_identifier) {
        this.i_mc_identifier = i_mc_identifier;
    }

    public String getNvc_middle_class_name() {
        return nvc_middle_class_name;
    }

    public void setNvc_middle_class_name(String nvc_middle_class_name) {
        this.nvc_middle_class_name = nvc_middle_class_name;
    }
}
