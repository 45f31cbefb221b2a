/*
 * Holds one row of account activity as a plain mutable bean. The fields up to addTime describe a
 * payable bill, and the group from TranTypeName on describes a posted transaction. Nothing links
 * the two groups: callers fill whichever set they need through the setters and read it back
 * through the matching getters. Unset String fields stay null and unset double fields stay 0.0, so
 * a missing transaction amount cannot be told apart from a zero one.
 */
package com.seltenix.entity;

public class TransactionDetailList {
	private String payeeAccNo;
	private String payeeAccNm;
	private String bilPayStat;//支付状态
	private String bilStat;//账单状态
	private String dueDate;//到期日
	private String issDate; // 账单日
	/**
	 * The bill amount is kept as text, unlike the transaction amounts below, which are doubles, so
	 * any arithmetic on it needs the caller to parse it first.
	 */
	private String billAmt; // 金额
	private String billType; // 账单类型
	private String addTime; // 线下业务登记时间
	// 消费账单
	private String TranTypeName; // 交易类型
	private String TranDateTime;// 交易时间
	private String OPPACCNO; // 对方卡号
	private String OPPACCNAME; // 对方账户名
	private String OPPBRANCHNAME; // 对方银行
	private String CDFG; // 借贷标志
	private String CRYTYPE; //货币类型
	/**
	 * These three double fields default to 0.0 and hold binary floating-point values, so sums over
	 * many amounts can pick up small rounding errors.
	 */
	private double TRANAMT; // 交易金额
	private double ACCBAL; // 账户余额
	private double XTSFAM; // 备用金金额
	private String RESUME; //交易详情

	public void setPayeeAccNo(String payeeAccNo) {
		this.payeeAccNo = payeeAccNo;
	}
	public void setPayeeAccNm(String payeeAccNm) {
		this.payeeAccNm = payeeAccNm;
	}


	public String getPayeeAccNo() {
		return payeeAccNo;
	}
	public String getPayeeAccNm() {
		return payeeAccNm;
	}
	public void setBilPayStat(String bilPayStat) {
		this.bilPayStat = bilPayStat;
	}
	public String getBilPayStat() {
		return bilPayStat;
	}

	public void setBilStat(String bilStat) {
		this.bilStat = bilStat;
	}
	public String getBilStat() {
		return bilStat;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	public String getDueDate() {
		return dueDate;
	}

	public void setIssDate(String issDate) {
		this.issDate = issDate;
	}
	public String getIssDate() {
		return issDate;
	}


	public void setBillAmt(String billAmt) {
		this.billAmt = billAmt;
	}
	public String getBillAmt() {
		return billAmt;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public String getAddTime() {
		return addTime;
	}

	public String getBillType() {
		return billType;
	}
	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getTranTypeName() {
		return TranTypeName;
	}
	/**
	 * The parameter differs from the field only in case, which is why the assignment works without
	 * this. Giving the parameter the field's exact name would make the line assign the parameter
	 * to itself and leave the field unchanged; the same holds for every setter below.
	 */
	public void setTranTypeName(String tranTypeName) {
		TranTypeName = tranTypeName;
	}
	public String getTranDateTime() {
		return TranDateTime;
	}
	public void setTranDateTime(String tranDateTime) {
		TranDateTime = tranDateTime;
	}
	public String getOPPACCNO() {
		return OPPACCNO;
	}
	public void setOPPACCNO(String oppAccNo) {
		OPPACCNO = oppAccNo;
	}
	public String getOPPACCNAME() {
		return OPPACCNAME;
	}
	public void setOPPACCNAME(String oppAccName) {
		OPPACCNAME = oppAccName;
	}
	public String getOPPBRANCHNAME() {
		return OPPBRANCHNAME;
	}
	public void setOPPBRANCHNAME(String oppBranchName) {
		OPPBRANCHNAME = oppBranchName;
	}
	public String getCDFG() {
		return CDFG;
	}
	public void setCDFG(String cdfg) {
		CDFG = cdfg;
	}
	public String getCRYTYPE() {
		return CRYTYPE;
	}
	public void setCRYTYPE(String cryType) {
		CRYTYPE = cryType;
	}
	public double getTRANAMT() {
		return TRANAMT;
	}
	public void setTRANAMT(double tranAmt) {
		TRANAMT = tranAmt;
	}
	public double getACCBAL() {
		return ACCBAL;
	}
	public void setACCBAL(double accBal) {
		ACCBAL = accBal;
	}
	public double getXTSFAM() {
		return XTSFAM;
	}
	public void setXTSFAM(double xtsfAm) {
		XTSFAM = xtsfAm;
	}
	public String getRESUME() {
		return RESUME;
	}
	public void setRESUME(String resume) {
		RESUME = resume;
	}

}
