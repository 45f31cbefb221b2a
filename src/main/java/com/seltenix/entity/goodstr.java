/*
 * Gathers the inputs of a goods listing, purchase or stock entry: class ids, physical and chemical
 * values, location, packing, counts, prices, distribution and several related record ids. Every
 * field is a String, numbers included, so parsing and range checks are left to the code that reads
 * them. Many values appear twice under different names, such as nvc_province and nvcProvince or
 * d_price and dPrice. These are separate fields, and setting one leaves the other unchanged. All
 * accessors are plain reads and writes with no checks.
 */
package com.seltenix.entity;

public class goodstr {
	private String middleClass;
	private String smallClass;
	private String bigClass;
	private String nvc_physics;
	private String nvc_province;
	private String nvc_chemistry;
	private String nvc_city;
	private String nvc_otherAddress;
	private String i_packing;
	private String i_packing_unit;
	/**
	 * The count is held as text: a value such as "12.5" stays a String here and becomes a number
	 * only where a caller parses it, so bad input surfaces there rather than in this class.
	 */
	private String d_count;
	private String nvc_explanation;
	private String goodsid;
	private String puerchaseId;
	private String stockId;
	private String count;
	private String detail_id;
	private String i_jpd_identifier;//交易物联单
	private String i_bo_identifier;//线下会员交易
	private String d_buy_count;// 用户输入吨数
	private String v_area_id;// 所在地区id
	/**
	 * The start and end tonnage are independent Strings, and any ordering between them, such as
	 * start not exceeding end, is left to callers.
	 */
	private String d_buy_startcount;// 未交易货量的开始吨数
	private String d_buy_endcount;// 未交易货量的结束吨数
	/**
	 * This is separate from the dPrice field below, and this class never copies one into the
	 * other.
	 */
	private String d_price;// 预期价格
	private String i_distribution_id;//配送方式代码
	private String i_logisticer_id;//配送方式關聯物流商id
	private String i_ug_identifier;//預期購買者
	/**
	 * This camel-case group mirrors several snake-case fields above, for example nvcProvince
	 * beside nvc_province. Code that fills one form and reads the other gets null.
	 */
	private String nvcProvince;
	private String cityname;
	private String nvcChemistry;// 化学元素含量
	private String nvcPhysics; // 物理含量
	private String iMiddleclassId;
	private String iSmallclassId;
	private String iBigclassId;
	private String nvcSmallClassName; // 物品名称
	private String nvcPackingName; // 计量单位
	private String iDistributionId;
	private String nvcDistributionName;//配送方式
	private String iPacking;//包装材料
	private String iPackingUnit;//包装单位
	private String nvcPackingUnitName; // 计量单位
	private String dCount; // 货量合同数量
	private String dPrice; // 货量合同合同价
	private String areaStr;
	private String i_goods_stock_id;

	/**
	 * Returns null until setI_goods_stock_id is called, like every other getter in this class,
	 * since all fields are Strings.
	 */
	public String getI_goods_stock_id() {
		return i_goods_stock_id;
	}

	public void setI_goods_stock_id(String i_goods_stock_id) {
		this.i_goods_stock_id = i_goods_stock_id;
	}

	public String getNvcSmallClassName() {
		return nvcSmallClassName;
	}

	public void setNvcSmallClassName(String nvcSmallClassName) {
		this.nvcSmallClassName = nvcSmallClassName;
	}

	public void setNvcProvince(String nvcProvince) {
		this.nvcProvince = nvcProvince;
	}
	
	public String getNvcProvince() {
		return nvcProvince;
	}
	public String getNvcChemistry() {
			return nvcChemistry;
		}

	public void setNvcChemistry(String nvcChemistry) {
		this.nvcChemistry = nvcChemistry;
	}

	public String getNvcPhysics() {
		return nvcPhysics;
	}

	public void setNvcPhysics(String nvcPhysics) {
		this.nvcPhysics = nvcPhysics;
	}

	public String getNvcPackingUnitName() {
		return nvcPackingUnitName;
	}

	public void setNvcPackingUnitName(String nvcPackingUnitName) {
		this.nvcPackingUnitName = nvcPackingUnitName;
	}

	public String getNvcPackingName() {
		return nvcPackingName;
	}

	public void setNvcPackingName(String nvcPackingName) {
		this.nvcPackingName = nvcPackingName;
	}

	/**
	 * These accessor names keep the field's lowercase first letter after get or set, as in
	 * setiSmallclassId, so callers must use these exact names.
	 */
	public void setiSmallclassId(String iSmallclassId) {
		this.iSmallclassId = iSmallclassId;
	}

	public String getiSmallclassId() {
		return iSmallclassId;
	}


	public void setiPackingUnit(String iPackingUnit) {
		this.iPackingUnit = iPackingUnit;
	}


	public void setiPacking(String iPacking) {
		this.iPacking = iPacking;
	}

	public String getiPackingUnit() {
		return iPackingUnit;
	}

	public String getiPacking() {
		return iPacking;
	}

	public void setiMiddleclassId(String iMiddleclassId) {
		this.iMiddleclassId = iMiddleclassId;
	}

	public String getiMiddleclassId() {
		return iMiddleclassId;
	}

	public void setiDistributionId(String iDistributionId) {
		this.iDistributionId = iDistributionId;
	}

	public String getiDistributionId() {
		return iDistributionId;
	}

	public void setiBigclassId(String iBigclassId) {
		this.iBigclassId = iBigclassId;
	}

	public String getiBigclassId() {
		return iBigclassId;
	}

	
	public String getNvcDistributionName() {
		return nvcDistributionName;
	}

	public void setNvcDistributionName(String nvcDistributionName) {
		this.nvcDistributionName = nvcDistributionName;
	}

	/**
	 * getdCount and getD_count read different fields, so a caller that sets one and reads the
	 * other gets null.
	 */
	public String getdCount() {
		return dCount;
	}

	public void setdCount(String dCount) {
		this.dCount = dCount;
	}

	/**
	 * Likewise, getdPrice and getD_price are separate, so set the one the reader expects.
	 */
	public String getdPrice() {
		return dPrice;
	}

	public void setdPrice(String dPrice) {
		this.dPrice = dPrice;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getDetail_id() {
		return detail_id;
	}

	public void setDetail_id(String detail_id) {
		this.detail_id = detail_id;
	}
	public void setI_ug_identifier(String i_ug_identifier) {
		this.i_ug_identifier = i_ug_identifier;
	}
	public String getI_ug_identifier() {
		return i_ug_identifier;
	}
	public String getI_logisticer_id() {
		return i_logisticer_id;
	}

	public void setI_logisticer_id(String i_logisticer_id) {
		this.i_logisticer_id = i_logisticer_id;
	}

	public void setI_distribution_id(String i_distribution_id) {
		this.i_distribution_id = i_distribution_id;
	}

	public String getI_distribution_id() {
		return i_distribution_id;
	}
	public String getD_buy_startcount() {
		return d_buy_startcount;
	}

	public void setD_buy_startcount(String d_buy_startcount) {
		this.d_buy_startcount = d_buy_startcount;
	}

	public void setD_buy_endcount(String d_buy_endcount) {
		this.d_buy_endcount = d_buy_endcount;
	}

	public String getD_buy_endcount() {
		return d_buy_endcount;
	}

	public void setD_price(String d_price) {
		this.d_price = d_price;
	}

	public String getD_price() {
		return d_price;
	}

	public String getV_area_id() {
		return v_area_id;
	}

	public void setV_area_id(String v_area_id) {
		this.v_area_id = v_area_id;
	}
	public String getD_buy_count() {
		return d_buy_count;
	}

	public void setD_buy_count(String d_buy_count) {
		this.d_buy_count = d_buy_count;
	}

	/**
	 * i_jpd_identifier and i_bo_identifier are independent: both may be null, and nothing here
	 * requires exactly one of them to be set.
	 */
	public String getI_jpd_identifier() {
		return i_jpd_identifier;
	}

	public void setI_jpd_identifier(String i_jpd_identifier) {
		this.i_jpd_identifier = i_jpd_identifier;
	}

	public String getI_bo_identifier() {
		return i_bo_identifier;
	}

	public void setI_bo_identifier(String i_bo_identifier) {
		this.i_bo_identifier = i_bo_identifier;
	}
	
	public void setBigClass(String bigClass) {
		this.bigClass = bigClass;
	}
	
	public String getBigClass() {
		return bigClass;
	}
	
	public void setMiddleClass(String middleClass) {
		this.middleClass = middleClass;
	}
	
	public String getMiddleClass() {
		return middleClass;
	}
	
	public void setSmallClass(String smallClass) {
		this.smallClass = smallClass;
	}
	
	public String getSmallClass() {
		return smallClass;
	}
	
	public void setNvc_physics(String nvc_physics) {
		this.nvc_physics = nvc_physics;
	}
	
	public String getNvc_physics() {
		return nvc_physics;
	}

	/**
	 * The setter for this field appears further down. Both accessors read and write nvc_province,
	 * not nvcProvince.
	 */
	public String getNvc_province() {
		return nvc_province;
	}

	public void setNvc_chemistry(String nvc_chemistry) {
		this.nvc_chemistry = nvc_chemistry;
	}
	
	public String getNvc_chemistry() {
		return nvc_chemistry;
	}
	
	public void setNvc_city(String nvc_city) {
		this.nvc_city = nvc_city;
	}
	
	public String getNvc_city() {
		return nvc_city;
	}
	
	public void setNvc_otherAddress(String nvc_otherAddress) {
		this.nvc_otherAddress = nvc_otherAddress;
	}
	
	public String getNvc_otherAddress() {
		return nvc_otherAddress;
	}

	/**
	 * i_packing and i_packing_unit are distinct from iPacking and iPackingUnit, and each pair has
	 * its own accessors.
	 */
	public String getI_packing() {
		return i_packing;
	}

	public String getI_packing_unit() {
		return i_packing_unit;
	}

	public void setI_packing(String i_packing) {
		this.i_packing = i_packing;
	}

	public void setI_packing_unit(String i_packing_unit) {
		this.i_packing_unit = i_packing_unit;
	}


	public void setNvc_province(String nvc_province) {
		this.nvc_province = nvc_province;
	}

	public void setD_count(String d_count) {
		this.d_count = d_count;
	}

	public String getD_count() {
		return d_count;
	}

	public void setNvc_explanation(String nvc_explanation) {
		this.nvc_explanation = nvc_explanation;
	}

	public String getNvc_explanation() {
		return nvc_explanation;
	}

	/**
	 * Any mapping that matches on property names must use puerchaseId exactly as spelled.
	 */
	public String getPuerchaseId() {
		return puerchaseId;
	}

	public void setPuerchaseId(String puerchaseId) {
		this.puerchaseId = puerchaseId;
	}

	public String getGoodsid() {
		return goodsid;
	}
	
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	/**
	 * stockId is stored apart from i_goods_stock_id, and this class never copies one into the
	 * other.
	 */
	public String getStockId() {
		return stockId;
	}

	public void setStockId(String stockId) {
		this.stockId = stockId;
	}

	/**
	 * count is one more String quantity alongside d_count, dCount and d_buy_count. Each has its
	 * own storage, and none is derived from another.
	 */
	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
	
}
