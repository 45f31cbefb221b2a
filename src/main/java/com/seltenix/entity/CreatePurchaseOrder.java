/*
 * Bundles the identifiers and count for creating a purchase order as text fields with plain
 * accessors.
 */
package com.seltenix.entity;

public class CreatePurchaseOrder {
    private String i_qo_identifier;

    private String i_jpd_identifier;

    /**
     * count is a String, so no numeric check happens here: "0", "" and "abc" are all stored and
     * returned unchanged.
     */
    private String count;

    public String getI_qo_identifier() {
        return i_qo_identifier;
    }

    public void setI_qo_identifier(String i_qo_identifier) {
        this.i_qo_identifier = i_qo_identifier;
    }

    /**
     * purchaseId and stockId are independent of i_qo_identifier and i_jpd_identifier, and none of
     * them is filled from another.
     */
    private String purchaseId;

    private String stockId;

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getI_jpd_identifier() {
        return i_jpd_identifier;
    }

    public void setI_jpd_identifier(String i_jpd_identifier) {
        this.i_jpd_identifier = i_jpd_identifier;
    }
}
