/*
 * Holds one account transaction row as strings plus one double amount, each behind a plain getter
 * and setter with no validation or computation. Trade type and pay type are stored as text, so
 * callers compare them with equals. The balance is text while the trade amount is numeric, and the
 * two are never checked against each other here.
 */
package com.seltenix.entity;

public class OrderList {
	
	private String nvc_orderNmber;//支付订单
	private String dt_add_time;//交易时间
	private String nvc_company_name_from;//授单方
	private String nvc_company_name_to;//接单方
	private String nvc_tradeType;//交易类别（1；托单，2：接单3：定金4；手续费0：其他）
	private String nvc_payType;//交易方式（1：在线支付，2：灵活支付）
	/**
	 * A primitive, so it reads 0.0 when unset and cannot be null, unlike the text balance below,
	 * which stays null until set.
	 */
	private double d_tradeAmount;//交易金额
	private String d_sumAmount;//账户余额
	
	public String getDt_add_time() {
		return dt_add_time;
	}
	public void setDt_add_time(String dt_add_time) {
		this.dt_add_time = dt_add_time;
	}
	public String getNvc_orderNmber() {
		return nvc_orderNmber;
	}
	public void setNvc_orderNmber(String nvc_orderNmber) {
		this.nvc_orderNmber = nvc_orderNmber;
	}
	public String getNvc_company_name_from() {
		return nvc_company_name_from;
	}
	public void setNvc_company_name_from(String nvc_company_name_from) {
		this.nvc_company_name_from = nvc_company_name_from;
	}
	public String getNvc_company_name_to() {
		return nvc_company_name_to;
	}
	public void setNvc_company_name_to(String nvc_company_name_to) {
		this.nvc_company_name_to = nvc_company_name_to;
	}
	public String getNvc_tradeType() {
		return nvc_tradeType;
	}
	public void setNvc_tradeType(String nvc_tradeType) {
		this.nvc_tradeType = nvc_tradeType;
	}
	public String getNvc_payType() {
		return nvc_payType;
	}
	public void setNvc_payType(String nvc_payType) {
		this.nvc_payType = nvc_payType;
	}
	public double getD_tradeAmount() {
		return d_tradeAmount;
	}
	public void setD_tradeAmount(double d_tradeAmount) {
		this.d_tradeAmount = d_tradeAmount;
	}
	public String getD_sumAmount() {
		return d_sumAmount;
	}
	public void setD_sumAmount(String d_sumAmount) {
		this.d_sumAmount = d_sumAmount;
	}

}
