package com.seltenix.entity;

/**
 * One row of the user's goods lists (POEActivity, ProductRequirementsActivity): its identifier,
 * used to edit and delete it, and the goods name shown in the row.
 */
public class POE {

    private int i_identifier;
    private String nvc_goodsName;

    public int getI_identifier() {
        return i_identifier;
    }

    public void setI_identifier(int i_identifier) {
        this.i_identifier = i_identifier;
    }

    public String getNvc_goodsName() {
        return nvc_goodsName;
    }

    public void setNvc_goodsName(String nvc_goodsName) {
        this.nvc_goodsName = nvc_goodsName;
    }
}
