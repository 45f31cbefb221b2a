/*
 * Holds one bidding record as a flat, serializable set of values that callers fill through setters
 * and read back through getters. Nothing is computed between them except a null-to-empty default
 * on the detailed address. Almost every value is kept as text, including prices, weights, counts,
 * identifiers and times, so any parsing or validation happens in callers. Several facts are stored
 * twice, under different naming styles, in separate fields that are never synchronized, so a
 * writer must set the field its reader uses. No call order is required, and an unset field reads
 * as null, or false for the one boolean.
 */
package com.seltenix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 竞价model
 */
public class JingJiaM implements Serializable {
	
	/**
	 * Kept apart from iPacking on the next line. getI_packing and getiPacking give bean properties
	 * named i_packing and iPacking, and writing one leaves the other as it was, so a mapper
	 * binding either name sees only its own field.
	 */
	private String	i_packing;//产品包装方式   一二三                3
	private String	iPacking;//产品包装方式
	/**
	 * Stored as text with no range or format check, so a null, empty or non-numeric value passes
	 * straight through to whoever reads it.
	 */
	private String	d_in_number;//存放位置   一二三                3
	/**
	 * The middle, big and small class ids are independent strings, and nothing here checks that
	 * they nest. The bigClass, middleClass and smallClass fields further down are also separate,
	 * so setting an id does not change them.
	 */
	private String	i_middle_class_id;//产品二级分类id  询价必返                3
	private String	i_big_class_id;//产品一级分类id  询价必返                3
	private String	i_small_class_id;// 产品三级分类id  询价必返                3
	/**
	 * Each indicator value has a separately stored name field (nvc_physics_value_name,
	 * nvc_chemistry_value_name) that no setter fills in, so a caller must set both to keep them
	 * paired.
	 */
	private String	nvc_physics_value;// 物理指标上传值  询价必返                3
	private String	nvc_chemistry_value;// 化学指标上传值   询价必返               3
	/**
	 * Times in this class are plain strings, and no format is parsed or enforced. Callers must
	 * agree on one, and any ordering or expiry check has to parse the text first.
	 */
	private String	dt_arrival_time;// 到货时间   询价必返               3
	private String	nvc_person;// 联系人   询价必返               3
	private String	nvc_phone;// 联系人电话  询价必返               3
	private String	nvc_province;// 省级别名字  询价必返               3
	private String	nvc_city;// 市级别名字  询价必返               3
	/**
	 * The only field with a defaulting getter: getNvc_address turns null into an empty string.
	 * nvc_otherAddress and the province and city fields return null when unset.
	 */
	private String	nvc_address;// 详细地址   询价必返               3
	private String	nvc_otherAddress;// 其他地址
	private String	i_packing_unit;// 产品包装单位   询价必返               3
	private String	nvc_explanation;// 其他说明   询价必返               3
	private String	nvc_physics_value_name;// 物理指标上传值名   询价必返               3
	private String	nvc_chemistry_value_name;// 化学指标上传值名   询价必返               3
	/**
	 * Separate from dtDeadlineTime and dtDeadlineTimeStr further down. The three are never copied
	 * into one another, so a reader of getDtDeadlineTime sees nothing set through
	 * setDt_deadline_time.
	 */
	private String	dt_deadline_time;// 截止时间   （提交报价截止时间）        询价必返               3
	private String	dt_effective_time;// 询价有效天数	            3
	/**
	 * Identifier and flag fields from here on are text, so callers compare them with equals, not
	 * ==. Values such as "1" and "01" count as different.
	 */
	private String	i_bo_identifier;// 报价标识	            3
	private String	i_qo_identifier;//  延期标识
	private String	iTrIdentifier;//延期申请标识
	private String	iTIdentifier;
	private String	iReviewType;//延期审核类型
	private String	iReviewCount;//延期审核数量
	/**
	 * Distinct from i_supplier_id further down: getiSupplierId and getI_supplier_id read different
	 * fields, so each stays null until its own setter runs.
	 */
	private String	iSupplierId;//供应商id                3
	private String	iSupplierTempid;//中标供应商tempId       3
	private String	iTbIdentifier;//提供详情标识      3
	private String	iContactId;//询价单联系标识    3
	private String	iBiddingCount;//公告中标段 3
	private String	iBiddingSuppliertype;
	private String	iUserId;
	/**
	 * dtAddTime and dtAddTimeStr are set by their own setters, and neither is formatted from the
	 * other here, so a caller that wants both filled must set both.
	 */
	private String	dtAddTime;//发布时间        3
	private String	dtDeadlineTime;//截止时间        3
	private String	nvcCompanyName;//最新托单名称
	private String	nvcContactName;
	private String	nvcContactPhone;
	private String	nvcFile;
	private String	nvcTenderContent;
	private String	nvcTenderTitle;
	private String	stockId;//经销商库存id
	private String	purchaseId;//求购方求购单id
	private String	province;//省份
	private String	i_ug_identifier;// 公司Id
	private String	i_go_identifier;// 货源Id
	private String	i_goods_id;// 品名Id
	private String	i_distribution_id; //物流提单标识	
	private String	i_jpm_identifier; //竞价信息标识	
	private String	i_client_id;
	private String	i_state;
	private String nvc_goods_name;// 产品名字
	private String nvc_physics;//物理指标
	private String nvc_chemistry;//化学指标
	private String nvc_client_name;//发布方(求购方)
	private String i_supplier_id;//报价方id
	private String nvc_supplier_name;//供应商名字
	/**
	 * count, d_count, d_quote_count and i_QuoteCount are four unrelated strings, and none is
	 * computed from the others.
	 */
	private String count;
	/**
	 * Weights and prices are strings, so this class does no rounding or arithmetic. A caller that
	 * sums or compares them must parse each value and decide how to treat null, empty or
	 * non-numeric text.
	 */
	private String d_count;  //总重
	private String d_price;  //价格
	/**
	 * Only the raw code is stored here. stateStr, stateStrFlag and nvc_state are separate fields,
	 * and setting this code does not refresh any of them.
	 */
	private String i_bidding_state;// 竞价状态（未生效0；报价中1；已定价2；截标未成交3；询价取消4；删除5）
	private String dtAddTimeStr;
	private String dtDeadlineTimeStr;
	/**
	 * dtOpeningTimeStr and dtOpeningTime are separate strings; setting one leaves the other
	 * unchanged.
	 */
	private String dtOpeningTimeStr;//询价开标时间
	private String d_quote_price;
	private String nvc_quote_physics;
	private String nvc_quote_chemistry;
	private String d_quote_count;
	private String i_QuoteCount;
	private String i_jpd_identifier;//报价id
	private String countClickUrl;//报价中国统计是否报过价
	private String dtOpeningTime;//询价开标日期
	private String iIsAllorder;//是否允许部分卖
	private String bigClass;
	private String middleClass;
	private String smallClass;
	private String biddingTypeStr;
	private String outParams;//竞价送价方式显示文字
	private String stateStr;//竞价状态
	/**
	 * tenderType, iTenderType and tenderTypeStr are three independent strings. The label is not
	 * derived from either flag here, so the caller must set all three to keep them consistent.
	 */
	private String tenderType;//竞价标识
	private String iTenderType;//竞买、竞卖标识 ：竞买 0/true;竞卖 1/false
	private String tenderTypeStr;//竞价标签
	/**
	 * The one primitive here: it reads false until set and can never be null, unlike the String
	 * fields around it.
	 */
	private boolean stateStrFlag;
	/**
	 * Plain and anonymous names are stored side by side, and i_is_anonymous is only stored text.
	 * This class never picks between them, so choosing which name to show is left to the reader.
	 */
	private String nvc_client_name_anonymous;//求购方名称（匿名）
	private String i_gs_identifier; //供应提单标识
	private String nvc_supplier_name_anonymous;//供应商名字 匿名
	private String nvc_state;//状态
	private String i_is_anonymous;//是否匿名
	private String i_is_tax_rate;//是否含税
	private String area_fullName;//区域名称（匹配IP显示）
	/**
	 * Trade totals are text like the other quantities, and no sum is kept up to date here, so each
	 * value is whatever was last set.
	 */
	private String d_buy_endcount;//需求实际成交量
	private String d_buy_endcount_all;//求购当前成交量
	private String d_order_buy_count_all;//采购单累计买货量
	/**
	 * The setter keeps the caller's list object itself, not a copy, and the getter hands back that
	 * same object, so changes made through either reference show up in this record. Serializing
	 * the record also serializes this list and each element in it.
	 */
	private List<goodstr> goodslist;//独立供货商引用
	
	
	public void setiPacking(String iPacking) {
		this.iPacking = iPacking;
	}

	public String getiPacking() {
		return iPacking;
	}

	/**
	 * Returns the stored reference itself, which is null if setGoodslist was never called, so
	 * callers check for null before iterating.
	 */
	public List<goodstr> getGoodslist() {
		return goodslist;
	}

	public void setGoodslist(List<goodstr> goodslist) {
		this.goodslist = goodslist;
	}

	public String getDtOpeningTimeStr() {
		return dtOpeningTimeStr;
	}

	public void setDtOpeningTimeStr(String dtOpeningTimeStr) {
		this.dtOpeningTimeStr = dtOpeningTimeStr;
	}

	public String getBiddingTypeStr() {
		return biddingTypeStr;
	}

	public void setBiddingTypeStr(String biddingTypeStr) {
		this.biddingTypeStr = biddingTypeStr;
	}

	public String getCountClickUrl() {
		return countClickUrl;
	}

	public void setCountClickUrl(String countClickUrl) {
		this.countClickUrl = countClickUrl;
	}

	public String getDtAddTime() {
		return dtAddTime;
	}

	public void setDtAddTime(String dtAddTime) {
		this.dtAddTime = dtAddTime;
	}

	public void setDtAddTimeStr(String dtAddTimeStr) {
		this.dtAddTimeStr = dtAddTimeStr;
	}

	public String getDtAddTimeStr() {
		return dtAddTimeStr;
	}

	public String getDtDeadlineTime() {
		return dtDeadlineTime;
	}

	public void setDtDeadlineTime(String dtDeadlineTime) {
		this.dtDeadlineTime = dtDeadlineTime;
	}

	public void setDtDeadlineTimeStr(String dtDeadlineTimeStr) {
		this.dtDeadlineTimeStr = dtDeadlineTimeStr;
	}

	public String getDtDeadlineTimeStr() {
		return dtDeadlineTimeStr;
	}

	public String getDtOpeningTime() {
		return dtOpeningTime;
	}

	public void setDtOpeningTime(String dtOpeningTime) {
		this.dtOpeningTime = dtOpeningTime;
	}

	/**
	 * Accessors named getiXxx/setiXxx map under JavaBeans naming to a property with a lowercase i,
	 * so bean introspection looks for iBiddingCount, not IBiddingCount.
	 */
	public String getiBiddingCount() {
		return iBiddingCount;
	}

	public void setiBiddingCount(String iBiddingCount) {
		this.iBiddingCount = iBiddingCount;
	}

	public String getiBiddingSuppliertype() {
		return iBiddingSuppliertype;
	}

	public void setiBiddingSuppliertype(String iBiddingSuppliertype) {
		this.iBiddingSuppliertype = iBiddingSuppliertype;
	}

	public String getiContactId() {
		return iContactId;
	}

	public void setiContactId(String iContactId) {
		this.iContactId = iContactId;
	}

	public void setiIsAllorder(String iIsAllorder) {
		this.iIsAllorder = iIsAllorder;
	}

	public String getiIsAllorder() {
		return iIsAllorder;
	}

	public String getiReviewCount() {
		return iReviewCount;
	}

	public void setiReviewCount(String iReviewCount) {
		this.iReviewCount = iReviewCount;
	}

	public String getiReviewType() {
		return iReviewType;
	}

	public void setiReviewType(String iReviewType) {
		this.iReviewType = iReviewType;
	}

	public String getiSupplierId() {
		return iSupplierId;
	}

	public void setiSupplierId(String iSupplierId) {
		this.iSupplierId = iSupplierId;
	}

	public String getiSupplierTempid() {
		return iSupplierTempid;
	}

	public void setiSupplierTempid(String iSupplierTempid) {
		this.iSupplierTempid = iSupplierTempid;
	}

	public String getiTbIdentifier() {
		return iTbIdentifier;
	}

	public void setiTbIdentifier(String iTbIdentifier) {
		this.iTbIdentifier = iTbIdentifier;
	}

	public String getiTIdentifier() {
		return iTIdentifier;
	}

	public void setiTIdentifier(String iTIdentifier) {
		this.iTIdentifier = iTIdentifier;
	}

	public String getiTrIdentifier() {
		return iTrIdentifier;
	}

	public void setiTrIdentifier(String iTrIdentifier) {
		this.iTrIdentifier = iTrIdentifier;
	}

	public String getiUserId() {
		return iUserId;
	}

	public void setiUserId(String iUserId) {
		this.iUserId = iUserId;
	}

	public String getNvcCompanyName() {
		return nvcCompanyName;
	}

	public void setNvcCompanyName(String nvcCompanyName) {
		this.nvcCompanyName = nvcCompanyName;
	}

	public String getNvcContactName() {
		return nvcContactName;
	}

	public void setNvcContactName(String nvcContactName) {
		this.nvcContactName = nvcContactName;
	}

	public String getNvcContactPhone() {
		return nvcContactPhone;
	}

	public void setNvcContactPhone(String nvcContactPhone) {
		this.nvcContactPhone = nvcContactPhone;
	}

	public String getNvcFile() {
		return nvcFile;
	}

	public void setNvcFile(String nvcFile) {
		this.nvcFile = nvcFile;
	}

	public String getNvcTenderContent() {
		return nvcTenderContent;
	}

	public void setNvcTenderContent(String nvcTenderContent) {
		this.nvcTenderContent = nvcTenderContent;
	}

	public String getNvcTenderTitle() {
		return nvcTenderTitle;
	}

	public void setNvcTenderTitle(String nvcTenderTitle) {
		this.nvcTenderTitle = nvcTenderTitle;
	}
	
	public String getOutParams() {
		return outParams;
	}

	public void setOutParams(String outParams) {
		this.outParams = outParams;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	/**
	 * Uses a get prefix for a boolean, which bean introspection accepts, so the property is
	 * stateStrFlag. It returns the primitive, which is false when never set.
	 */
	public boolean getStateStrFlag() {
		return stateStrFlag;
	}

	public void setStateStrFlag(boolean stateStrFlag) {
		this.stateStrFlag = stateStrFlag;
	}

	public String getTenderType() {
		return tenderType;
	}

	public void setTenderType(String tenderType) {
		this.tenderType = tenderType;
	}

	/**
	 * Reads iTenderType only; getTenderType and getTenderTypeStr return their own fields.
	 */
	public String getiTenderType() {
		return iTenderType;
	}

	public void setiTenderType(String iTenderType) {
		this.iTenderType = iTenderType;
	}

	public String getTenderTypeStr() {
		return tenderTypeStr;
	}

	public void setTenderTypeStr(String tenderTypeStr) {
		this.tenderTypeStr = tenderTypeStr;
	}

	public String getNvc_client_name_anonymous() {
		return nvc_client_name_anonymous;
	}

	public void setNvc_client_name_anonymous(String nvc_client_name_anonymous) {
		this.nvc_client_name_anonymous = nvc_client_name_anonymous;
	}

	/**
	 * Returns the anonymity flag as raw text with no boolean conversion, so callers test the
	 * string themselves and must handle null.
	 */
	public String getI_is_anonymous() {
		return i_is_anonymous;
	}

	public void setI_is_anonymous(String i_is_anonymous) {
		this.i_is_anonymous = i_is_anonymous;
	}

	public String getI_gs_identifier() {
	    return i_gs_identifier;
	}

	public void setI_gs_identifier(String i_gs_identifier) {
	    this.i_gs_identifier = i_gs_identifier;
	}

	public String getI_goods_id() {
	    return i_goods_id;
	}

	public void setI_goods_id(String i_goods_id) {
	    this.i_goods_id = i_goods_id;
	}

	public String getNvc_supplier_name_anonymous() {
		return nvc_supplier_name_anonymous;
	}

	public void setNvc_supplier_name_anonymous(String nvc_supplier_name_anonymous) {
		this.nvc_supplier_name_anonymous = nvc_supplier_name_anonymous;
	}

	public String getNvc_chemistry_value() {
		return nvc_chemistry_value;
	}

	public void setNvc_chemistry_value(String nvc_chemistry_value) {
		this.nvc_chemistry_value = nvc_chemistry_value;
	}

	public String getNvc_physics_value() {
		return nvc_physics_value;
	}

	public void setNvc_physics_value(String nvc_physics_value) {
		this.nvc_physics_value = nvc_physics_value;
	}

	public String getI_ug_identifier() {
		return i_ug_identifier;
	}

	public void setI_ug_identifier(String i_ug_identifier) {
		this.i_ug_identifier = i_ug_identifier;
	}

	/**
	 * Reads province, not nvc_province; getNvc_province returns a different field.
	 */
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getD_in_number() {
		return d_in_number;
	}

	public void setD_in_number(String d_in_number) {
		this.d_in_number = d_in_number;
	}

	public String getArea_fullName() {
		return area_fullName;
	}

	public void setArea_fullName(String area_fullName) {
		this.area_fullName = area_fullName;
	}

	public String getI_big_class_id() {
		return i_big_class_id;
	}

	public void setI_big_class_id(String i_big_class_id) {
		this.i_big_class_id = i_big_class_id;
	}

	public String getI_middle_class_id() {
		return i_middle_class_id;
	}

	public void setI_middle_class_id(String i_middle_class_id) {
		this.i_middle_class_id = i_middle_class_id;
	}

	public String getI_small_class_id() {
		return i_small_class_id;
	}

	public void setI_small_class_id(String i_small_class_id) {
		this.i_small_class_id = i_small_class_id;
	}

	public String getD_buy_endcount() {
		return d_buy_endcount;
	}

	public void setD_buy_endcount(String d_buy_endcount) {
		this.d_buy_endcount = d_buy_endcount;
	}

	public String getNvc_physics_value_name() {
		return nvc_physics_value_name;
	}

	public void setNvc_physics_value_name(String nvc_physics_value_name) {
		this.nvc_physics_value_name = nvc_physics_value_name;
	}

	public String getNvc_chemistry_value_name() {
		return nvc_chemistry_value_name;
	}

	public void setNvc_chemistry_value_name(String nvc_chemistry_value_name) {
		this.nvc_chemistry_value_name = nvc_chemistry_value_name;
	}

	/**
	 * Returns the price exactly as set, since nothing is parsed: after setD_price("12.50") this
	 * gives "12.50", not 12.5.
	 */
	public String getD_price() {
		return d_price;
	}

	public void setD_price(String d_price) {
		this.d_price = d_price;
	}

	public String getD_buy_endcount_all() {
		return d_buy_endcount_all;
	}

	public void setD_buy_endcount_all(String d_buy_endcount_all) {
		this.d_buy_endcount_all = d_buy_endcount_all;
	}

	public String getD_order_buy_count_all() {
		return d_order_buy_count_all;
	}

	public void setD_order_buy_count_all(String d_order_buy_count_all) {
		this.d_order_buy_count_all = d_order_buy_count_all;
	}

	/**
	 * i_jpm_identifier and i_jpd_identifier have separate accessors, and setting one does not
	 * touch the other.
	 */
	public String getI_jpm_identifier() {
		return i_jpm_identifier;
	}

	public void setI_jpm_identifier(String i_jpm_identifier) {
		this.i_jpm_identifier = i_jpm_identifier;
	}

	public void setI_is_tax_rate(String i_is_tax_rate) {
		this.i_is_tax_rate = i_is_tax_rate;
	}

	public String getI_is_tax_rate() {
		return i_is_tax_rate;
	}

	public void setI_distribution_id(String i_distribution_id) {
		this.i_distribution_id = i_distribution_id;
	}

	public String getI_distribution_id() {
		return i_distribution_id;
	}

	public void setDt_arrival_time(String dt_arrival_time) {
		this.dt_arrival_time = dt_arrival_time;
	}

	public String getDt_arrival_time() {
		return dt_arrival_time;
	}

	public String getNvc_person() {
		return nvc_person;
	}

	public void setNvc_person(String nvc_person) {
		this.nvc_person = nvc_person;
	}

	public String getNvc_phone() {
		return nvc_phone;
	}

	public void setNvc_phone(String nvc_phone) {
		this.nvc_phone = nvc_phone;
	}

	public String getNvc_province() {
		return nvc_province;
	}

	public void setNvc_province(String nvc_province) {
		this.nvc_province = nvc_province;
	}

	public String getNvc_city() {
		return nvc_city;
	}

	public void setNvc_city(String nvc_city) {
		this.nvc_city = nvc_city;
	}

	public String getNvc_otherAddress() {
		return nvc_otherAddress;
	}

	public void setNvc_otherAddress(String nvc_otherAddress) {
		this.nvc_otherAddress = nvc_otherAddress;
	}

	public void setI_packing(String i_packing) {
		this.i_packing = i_packing;
	}

	public String getI_packing() {
		return i_packing;
	}

	public String getI_packing_unit() {
		return i_packing_unit;
	}

	public void setI_packing_unit(String i_packing_unit) {
		this.i_packing_unit = i_packing_unit;
	}

	public String getNvc_explanation() {
		return nvc_explanation;
	}

	public void setNvc_explanation(String nvc_explanation) {
		this.nvc_explanation = nvc_explanation;
	}

	public String getNvc_address() {
		// Null maps to an empty string, so display or concatenation code needs no null check.
		// After setNvc_address(null), getNvc_address() yields "" while the field itself stays
		// null; a stored " " comes back unchanged.
		if(nvc_address==null){
			return "";
		}
		return nvc_address;
	}

	public void setNvc_address(String nvc_address) {
		this.nvc_address = nvc_address;
	}

	public String getBigClass() {
		return bigClass;
	}

	public void setBigClass(String bigClass) {
		this.bigClass = bigClass;
	}

	public String getMiddleClass() {
		return middleClass;
	}

	public void setMiddleClass(String middleClass) {
		this.middleClass = middleClass;
	}

	public String getSmallClass() {
		return smallClass;
	}

	public void setSmallClass(String smallClass) {
		this.smallClass = smallClass;
	}

	public String getD_quote_price() {
		return d_quote_price;
	}

	public void setD_quote_price(String d_quote_price) {
		this.d_quote_price = d_quote_price;
	}

	public void setI_jpd_identifier(String i_jpd_identifier) {
		this.i_jpd_identifier = i_jpd_identifier;
	}

	public String getI_jpd_identifier() {
		return i_jpd_identifier;
	}

	/**
	 * Text like the other quantities, so nothing stops a negative or non-numeric value.
	 */
	public void setCount(String count) {
		this.count = count;
	}

	public String getCount() {
		return count;
	}

	public String getStockId() {
		return stockId;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	public String getPurchaseId() {
		return purchaseId;
	}

	public void setPurchaseId(String purchaseId) {
		this.purchaseId = purchaseId;
	}

	public String getI_qo_identifier() {
		return i_qo_identifier;
	}

	public void setI_qo_identifier(String i_qo_identifier) {
		this.i_qo_identifier = i_qo_identifier;
	}

	public String getI_bo_identifier() {
		return i_bo_identifier;
	}

	public void setI_bo_identifier(String i_bo_identifier) {
		this.i_bo_identifier = i_bo_identifier;
	}

	public String getDt_effective_time() {
		return dt_effective_time;
	}

	public void setDt_effective_time(String dt_effective_time) {
		this.dt_effective_time = dt_effective_time;
	}

	public String getI_QuoteCount() {
		return i_QuoteCount;
	}

	public void setI_QuoteCount(String i_QuoteCount) {
		this.i_QuoteCount = i_QuoteCount;
	}

	/**
	 * Reads i_supplier_id only; getiSupplierId returns a different field, so check which one the
	 * data was loaded into.
	 */
	public String getI_supplier_id() {
		return i_supplier_id;
	}

	public void setI_supplier_id(String i_supplier_id) {
		this.i_supplier_id = i_supplier_id;
	}

	public String getNvc_supplier_name() {
		return nvc_supplier_name;
	}

	public void setNvc_supplier_name(String nvc_supplier_name) {
		this.nvc_supplier_name = nvc_supplier_name;
	}

	public String getNvc_quote_physics() {
		return nvc_quote_physics;
	}

	public void setNvc_quote_physics(String nvc_quote_physics) {
		this.nvc_quote_physics = nvc_quote_physics;
	}

	public String getNvc_quote_chemistry() {
		return nvc_quote_chemistry;
	}

	public void setNvc_quote_chemistry(String nvc_quote_chemistry) {
		this.nvc_quote_chemistry = nvc_quote_chemistry;
	}

	public String getD_quote_count() {
		return d_quote_count;
	}

	public void setD_quote_count(String d_quote_count) {
		this.d_quote_count = d_quote_count;
	}

	public String getI_client_id() {
		return i_client_id;
	}

	public void setI_client_id(String i_client_id) {
		this.i_client_id = i_client_id;
	}

	public String getI_go_identifier() {
		return i_go_identifier;
	}

	public void setI_go_identifier(String i_go_identifier) {
		this.i_go_identifier = i_go_identifier;
	}

	/**
	 * Returns the state code as a String, so callers compare text with equals, and an unset state
	 * is null, not 0.
	 */
	public String getI_bidding_state() {
		return i_bidding_state;
	}

	public void setI_bidding_state(String i_bidding_state) {
		this.i_bidding_state = i_bidding_state;
	}

	public String getNvc_goods_name() {
		return nvc_goods_name;
	}

	public void setNvc_goods_name(String nvc_goods_name) {
		this.nvc_goods_name = nvc_goods_name;
	}

	public String getD_count() {
		return d_count;
	}

	public void setD_count(String d_count) {
		this.d_count = d_count;
	}

	public String getNvc_physics() {
		return nvc_physics;
	}

	public void setNvc_physics(String nvc_physics) {
		this.nvc_physics = nvc_physics;
	}

	public String getNvc_chemistry() {
		return nvc_chemistry;
	}

	public void setNvc_chemistry(String nvc_chemistry) {
		this.nvc_chemistry = nvc_chemistry;
	}

	/**
	 * Reads dt_deadline_time. getDtDeadlineTime and getDtDeadlineTimeStr each return their own
	 * field, so the deadline is found only through whichever setter the caller used.
	 */
	public String getDt_deadline_time() {
		return dt_deadline_time;
	}

	public void setDt_deadline_time(String dt_deadline_time) {
		this.dt_deadline_time = dt_deadline_time;
	}

	public void setNvc_state(String nvc_state) {
		this.nvc_state = nvc_state;
	}

	public String getNvc_state() {
		return nvc_state;
	}

	/**
	 * i_state and nvc_state are separate strings, and neither getter derives one from the other.
	 */
	public String getI_state() {
		return i_state;
	}

	public void setI_state(String i_state) {
		this.i_state = i_state;
	}

	public String getNvc_client_name() {
		return nvc_client_name;
	}

	public void setNvc_client_name(String nvc_client_name) {
		this.nvc_client_name = nvc_client_name;
	}
}
