package com.seltenix.entity;

/**
 * A purchaser company as listed on the home page and the purchaser screens. The quality-check
 * list (QualityContentList) is read into the same class and fills i_qc_identifier, nvc_taskNo
 * and nvc_sampleName.
 */
public class Purchaser {

    private int i_user_id;
    private String nvc_company_name;
    private String nvc_request_goods;//求购产品
    private double d_buy_scale;//采购规模（万元/年）
    private String nvc_logisticer_list;
    private String i_qc_identifier;//质检序号
    private String nvc_taskNo;//质检单号
    private String nvc_sampleName;//样品名称

    public int getI_user_id() {
        return i_user_id;
    }

    public void setI_user_id(int i_user_id) {
        this.i_user_id = i_user_id;
    }

    public String getNvc_company_name() {
        return nvc_company_name;
    }

    public void setNvc_company_name(String nvc_company_name) {
        this.nvc_company_name = nvc_company_name;
    }

    public String getNvc_request_goods() {
        return nvc_request_goods;
    }

    public void setNvc_request_goods(String nvc_request_goods) {
        this.nvc_request_goods = nvc_request_goods;
    }

    public String getNvc_logisticer_list() {
        return nvc_logisticer_list;
    }

    public void setNvc_logisticer_list(String nvc_logisticer_list) {
        this.nvc_logisticer_list = nvc_logisticer_list;
    }

    /**
     * Set as a double, read back as the String from Product.doubleTrans2.
     */
    public String getD_buy_scale() {
        return Product.doubleTrans2(d_buy_scale);
    }

    public void setD_buy_scale(double d_buy_scale) {
        this.d_buy_scale = d_buy_scale;
    }

    public String getI_qc_identifier() {
        return i_qc_identifier;
    }

    public void setI_qc_identifier(String i_qc_identifier) {
        this.i_qc_identifier = i_qc_identifier;
    }

    public String getNvc_taskNo() {
        return nvc_taskNo;
    }

    public void setNvc_taskNo(String nvc_taskNo) {
        this.nvc_taskNo = nvc_taskNo;
    }

    public String getNvc_sampleName() {
        return nvc_sampleName;
    }

    public void setNvc_sampleName(String nvc_sampleName) {
        this.nvc_sampleName = nvc_sampleName;
    }
}
