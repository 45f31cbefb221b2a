package com.seltenix.entity;

/**
 * Withdrawal (出金) account info of one sub-account: the available amount KYAMT, the paying side
 * (company name and sub-account number) and the bound receiving account (nvc_accNm, nvc_accNo).
 * nvc_accNm stays empty while no receiving account is bound; i_state 1 means it can be unbound.
 */
public class OutMoneyInfo {

    private int i_identifier;
    private int i_out_identifier;//出金账户标识（解绑用）
    private int i_state;
    private String KYAMT;//可用金额
    private String nvc_company_name;//付款方名称
    private String subAccNo;//付款方账户
    private String nvc_accNm;//收款方名称
    private String nvc_accNo;//收款方账户

    public int getI_identifier() {
        return i_identifier;
    }

    public void setI_identifier(int i_identifier) {
        this.i_identifier = i_identifier;
    }

    public int getI_out_identifier() {
        return i_out_identifier;
    }

    public void setI_out_identifier(int i_out_identifier) {
        this.i_out_identifier = i_out_identifier;
    }

    public int getI_state() {
        return i_state;
    }

    public void setI_state(int i_state) {
        this.i_state = i_state;
    }

    public String getKYAMT() {
        return KYAMT;
    }

    public void setKYAMT(String KYAMT) {
        this.KYAMT = KYAMT;
    }

    public String getNvc_company_name() {
        return nvc_company_name;
    }

    public void setNvc_company_name(String nvc_company_name) {
        this.nvc_company_name = nvc_company_name;
    }

    public String getSubAccNo() {
        return subAccNo;
    }

    public void setSubAccNo(String subAccNo) {
        this.subAccNo = subAccNo;
    }

    public String getNvc_accNm() {
        return nvc_accNm;
    }

    public void setNvc_accNm(String nvc_accNm) {
        this.nvc_accNm = nvc_accNm;
    }

    public String getNvc_accNo() {
        return nvc_accNo;
    }

    public void setNvc_accNo(String nvc_accNo) {
        this.nvc_accNo = nvc_accNo;
    }
}
