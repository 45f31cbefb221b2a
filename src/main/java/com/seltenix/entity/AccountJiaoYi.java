/*
 * Holds one account or transaction record as a mutable bean whose private fields are read and
 * written only through getters and setters. No method computes, parses or checks a value. Most
 * amounts, times and numbers are kept as text, while SJAMT is a double and the identifier and flag
 * fields are ints. Three list fields let a record carry child records of its own type, so one
 * instance can hold nested detail rows. Nothing is shared between instances and no call order is
 * required.
 */
package com.seltenix.entity;

import java.util.ArrayList;
import java.util.List;

//list账户交易
public class AccountJiaoYi {
    /**
     * Kept as text, so an identifier with leading zeros or non-digits comes back exactly as set.
     */
    private String iUserId;
    /**
     * An int that defaults to 0, so a record whose setter was never called reads 0 and cannot be
     * told apart from one whose identifier really is 0.
     */
    private int    identifier;
    private String bankname;
    private String nvc_company_name; //交易对象
    private String acctNo;
    private String subAccNo;
    /**
     * The field name is capitalised but its accessors are setSubAccType and getSubAccType, which
     * reach it through this.SubAccType, so renaming the field means editing both method bodies.
     */
    private String SubAccType;
    /**
     * Amounts like this one are Strings that the class never converts, so "12.50" comes back as
     * the same text and any arithmetic or formatting is left to the caller.
     */
    private String KYAMT;      //可用金额
    private String DJAMT;      //冻结金额
    private String CommissionALL;     //委托总额
    private String mctJnlNo;
    private String sclCrdtCd;
    private String operateStr;
    /**
     * Unlike the other amounts this is a primitive double, so it defaults to 0.0 rather than null
     * and cannot express "not set". Binary floating point also applies: if a caller adds 0.1 and
     * 0.2 before setting, the stored value is 0.30000000000000004.
     */
    private double SJAMT;
    private String nvc_orderNmber;
    private String text;
    private String d_storage_money;  //入库金额
    private String d_remaining_amount; //预扣金额
    private String d_residual_money;    //待转出金额
    private String nvc_odd_number;    //订单号
    private String nvc_company_name_from;
    private String nvc_payType;
    private String nvc_tradeType;
    private String d_sumAmount;       //总计金额
    private String d_unloadingFee;

    /**
     * Each list starts empty, so its getter returns a non-null list until a setter replaces it.
     * The getter hands out the live list, so adding to the result changes this record.
     */
    private List<AccountJiaoYi> FinanceArrangeAmountList = new ArrayList<>();
    private List<AccountJiaoYi> service_chargeList = new ArrayList<>();
    private List<AccountJiaoYi> UnloadingFeeList = new ArrayList<>();
    private String nvc_client_name;
    private String d_money;
    /**
     * dt_add_time and dtAddTime are separate fields with separate accessors. Setting one leaves
     * the other unchanged, so reading the wrong one gives null.
     */
    private String dt_add_time;
    private String dtAddTime;     //转账交易
    private String d_tradeAmount;   //交易数量
    private String acctSvcr;
    /**
     * An int that defaults to 0, like iIsZx and iEiIdentifier. The class stores whatever number it
     * is given and gives no meaning to particular values.
     */
    private int iIsDel;
    private String d_pay_amount;

    private String d_pay_amount_Waiting;

    public String getD_pay_amount() {
        return d_pay_amount;
    }

    public String getD_pay_amount_Waiting() {
        return d_pay_amount_Waiting;
    }

    public void setD_pay_amount_Waiting(String d_pay_amount_Waiting) {
        this.d_pay_amount_Waiting = d_pay_amount_Waiting;
    }

    public void setD_pay_amount(String d_pay_amount) {
        this.d_pay_amount = d_pay_amount;
    }



    public String getD_unloadingFee() {
        return d_unloadingFee;
    }

    public void setD_unloadingFee(String d_unloadingFee) {
        this.d_unloadingFee = d_unloadingFee;
    }



    public List<AccountJiaoYi> getUnloadingFeeList() {
        return UnloadingFeeList;
    }

    /**
     * Stores the given reference as is, replacing the initial empty list. Passing null makes
     * getUnloadingFeeList return null, and later changes to the caller's list show through this
     * object.
     */
    public void setUnloadingFeeList(List<AccountJiaoYi> unloadingFeeList) {
        UnloadingFeeList = unloadingFeeList;
    }

    public String getNvc_client_name() {
        return nvc_client_name;
    }

    public void setNvc_client_name(String nvc_client_name) {
        this.nvc_client_name = nvc_client_name;
    }

    public String getD_money() {
        return d_money;
    }

    public void setD_money(String d_money) {
        this.d_money = d_money;
    }

    public String getDt_add_time() {
        return dt_add_time;
    }

    public void setDt_add_time(String dt_add_time) {
        this.dt_add_time = dt_add_time;
    }

    public String getD_tradeAmount() {
        return d_tradeAmount;
    }

    public void setD_tradeAmount(String d_tradeAmount) {
        this.d_tradeAmount = d_tradeAmount;
    }



    public void setSubAccType(String subAccType){
        this.SubAccType=subAccType;
    }
    public String getSubAccType(){
        return this.SubAccType;
    }

    public String getNvc_orderNmber() {
        return nvc_orderNmber;
    }

    public void setNvc_orderNmber(String nvc_orderNmber) {
        this.nvc_orderNmber = nvc_orderNmber;
    }



    public void setKYAMT(String KYAMT){
        this.KYAMT=KYAMT;
    }
    public String getKYAMT(){
        return this.KYAMT;
    }
    public void setDJAMT(String DJAMT){
        this.DJAMT=DJAMT;
    }
    public String getDJAMT(){
        return this.DJAMT;
    }
    public void setCommissionALL(String CommissionALL){
        this.CommissionALL=CommissionALL;
    }
    public String getCommissionALL(){
        return this.CommissionALL;
    }




    public void setD_storage_money(String d_storage_money) {
        this.d_storage_money = d_storage_money;
    }

    public String getD_storage_money() {
        return d_storage_money;
    }

    public void setD_residual_money(String d_residual_money) {
        this.d_residual_money = d_residual_money;
    }

    public String getD_residual_money() {
        return d_residual_money;
    }

    public void setD_remaining_amount(String d_remaining_amount) {
        this.d_remaining_amount = d_remaining_amount;
    }

    public String getD_remaining_amount() {
        return d_remaining_amount;
    }

    public void setNvc_odd_number(String nvc_odd_number) {
        this.nvc_odd_number = nvc_odd_number;
    }

    public String getNvc_odd_number() {
        return nvc_odd_number;
    }

    public void setNvc_company_name_from(String nvc_company_name_from) {
        this.nvc_company_name_from = nvc_company_name_from;
    }

    public String getNvc_company_name_from() {
        return nvc_company_name_from;
    }

    public void setNvc_tradeType(String nvc_tradeType) {
        this.nvc_tradeType = nvc_tradeType;
    }

    public String getNvc_tradeType() {
        return nvc_tradeType;
    }

    public void setNvc_payType(String nvc_payType) {
        this.nvc_payType = nvc_payType;
    }

    public String getNvc_payType() {
        return nvc_payType;
    }

    public void setD_sumAmount(String d_sumAmount) {
        this.d_sumAmount = d_sumAmount;
    }

    public String getD_sumAmount() {
        return d_sumAmount;
    }

    /**
     * Like the other list setters, it makes no copy and accepts null.
     */
    public void setFinanceArrangeAmountList(List<AccountJiaoYi> financeArrangeAmountList) {
        FinanceArrangeAmountList = financeArrangeAmountList;
    }

    public List<AccountJiaoYi> getFinanceArrangeAmountList() {
        return FinanceArrangeAmountList;
    }

    public List<AccountJiaoYi> getService_chargeList() {
        return service_chargeList;
    }

    public void setService_chargeList(List<AccountJiaoYi> service_chargeList) {
        this.service_chargeList = service_chargeList;
    }

    /**
     * Declared among the methods rather than with the other fields. Java allows fields anywhere in
     * the class body, so this placement does not change initialisation, and the field still
     * defaults to 0.
     */
    private int value;


    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }





    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    public void setSclCrdtCd(String sclCrdtCd){
        this.sclCrdtCd=sclCrdtCd;
    }
    public String getSclCrdtCd(){
        return this.sclCrdtCd;
    }

    public void setOperateStr(String operateStr){
        this.operateStr=operateStr;
    }
    public String getOperateStr(){
        return this.operateStr;
    }
    public void setMctJnlNo(String mctJnlNo){
        this.mctJnlNo=mctJnlNo;
    }
    public String getMctJnlNo(){
        return this.mctJnlNo;
    }

    public String getiUserId() {
        return iUserId;
    }

    public void setiUserId(String iUserId) {
        this.iUserId = iUserId;
    }


    private int iIsZx;
    public void setiIsZx(int iIsZx){
        this.iIsZx=iIsZx;
    }
    public int getiIsZx(){
        return this.iIsZx;
    }

    public void setiIsDel(int iIsDel){
        this.iIsDel=iIsDel;
    }
    public int getiIsDel(){
        return this.iIsDel;
    }




    private int iEiIdentifier;

    public void setiEiIdentifier(int iEiIdentifier){
        this.iEiIdentifier=iEiIdentifier;
    }
    public int getiEiIdentifier(){
        return this.iEiIdentifier;
    }
    private String entrprsNm;
    public void setEntrprsNm(String entrprsNm){
        this.entrprsNm=entrprsNm;
    }
    public String getEntrprsNm(){
        return this.entrprsNm;
    }
    public String getDtAddTime() {
        return dtAddTime;
    }

    public void setDtAddTime(String dtAddTime) {
        this.dtAddTime = dtAddTime;
    }

    public void setAcctSvcr(String acctSvcr){
        this.acctSvcr=acctSvcr;
    }
    public String getAcctSvcr(){
        return this.acctSvcr;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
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

    /**
     * Returns a primitive, so the caller needs no null check, unlike the String amount getters,
     * which return null until set.
     */
    public double getSJAMT() {
        return SJAMT;
    }

    public void setSJAMT(double SJAMT) {
        this.SJAMT = SJAMT;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    /**
     * Kept as text like the other time fields. It is separate from dt_add_time and dtAddTime, and
     * no method here fills one from another.
     */
    private String dt_createTime;

    public String getDt_createTime() {
        return dt_createTime;
    }

    public void setDt_createTime(String dt_createTime) {
        this.dt_createTime = dt_createTime;
    }
}
