/*
 * Two numeric fields, d_price and d_stockAmount, are set as doubles but read back as text through
 * doubleTrans2, and getD_stockAmount2 gives the raw stock. The other identifiers, quotes and
 * counts are stored as strings exactly as set. GoodslistBean is Serializable too, so an object
 * with a filled goodslist can still be written into an intent extra.
 */
package com.seltenix.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One supplier stock offer (现货) as listed on the exchange, also used for joint-purchase and bid
 * items copied in from JingJiaM by a JSON round trip (only fields with matching names carry
 * over). It travels between screens as a Serializable extra.
 */
public class Product implements Serializable {

    private int i_supplier_id;//供应商id
    private int i_goods_id;//品名id
    private int i_gs_identifier;//供应提单标识
    private String nvc_goods_name;//产品名字
    private String nvc_physics_value;//物理指标
    private String nvc_chemistry_value;//化学指标（html）
    private String nvc_logisticer_area;//电子仓
    private String nvc_supplier_name;//供应商名字
    private String nvc_distribution_name;//配送方式
    /**
     * Stored as a double, but getD_price hands it out as formatted text.
     */
    private double d_price;//单价
    /**
     * Stock in tons. Use getD_stockAmount for display text and getD_stockAmount2 for arithmetic.
     */
    private double d_stockAmount;//库存（吨）

    // 竞价/联购/招标
    private String d_buy_endcount;//可购买的结束吨数
    private String d_quote_price;//报价
    private String count;
    private String i_jpd_identifier;//报价id
    private String i_qo_identifier;
    private String i_bo_identifier;
    private String iTbIdentifier;
    private String purchaseId;//求购单id
    private String stockId;//库存id
    private String nvcStockIds;
    private String goodsId;
    /**
     * Null until setGoodslist is called. For the extra to serialize, the list object itself must
     * also be Serializable, as ArrayList is.
     */
    private List<GoodslistBean> goodslist;

    /**
     * Formats a number for display without a useless fraction: 16.0 gives "16", 0.5 gives "0.5".
     */
    public static String doubleTrans2(double num) {
        // num % 1.0 is zero only for whole numbers, including negatives: -3.0 gives "-3". Casting
        // to long removes the trailing ".0".
        if (num % 1.0 == 0) {
            return String.valueOf((long) num);
        }
        // A fractional value keeps Java's default double text: 2.5 gives "2.5", and very small or
        // very large values come out in exponent form such as 1.0E-4.
        return String.valueOf(num);
    }

    public int getI_supplier_id() {
        return i_supplier_id;
    }

    public void setI_supplier_id(int i_supplier_id) {
        this.i_supplier_id = i_supplier_id;
    }

    public int getI_goods_id() {
        return i_goods_id;
    }

    public void setI_goods_id(int i_goods_id) {
        this.i_goods_id = i_goods_id;
    }

    public int getI_gs_identifier() {
        return i_gs_identifier;
    }

    public void setI_gs_identifier(int i_gs_identifier) {
        this.i_gs_identifier = i_gs_identifier;
    }

    public String getNvc_goods_name() {
        return nvc_goods_name;
    }

    public void setNvc_goods_name(String nvc_goods_name) {
        this.nvc_goods_name = nvc_goods_name;
    }

    public String getNvc_physics_value() {
        return nvc_physics_value;
    }

    public void setNvc_physics_value(String nvc_physics_value) {
        this.nvc_physics_value = nvc_physics_value;
    }

    public String getNvc_chemistry_value() {
        return nvc_chemistry_value;
    }

    public void setNvc_chemistry_value(String nvc_chemistry_value) {
        this.nvc_chemistry_value = nvc_chemistry_value;
    }

    public String getNvc_logisticer_area() {
        return nvc_logisticer_area;
    }

    public void setNvc_logisticer_area(String nvc_logisticer_area) {
        this.nvc_logisticer_area = nvc_logisticer_area;
    }

    public String getNvc_supplier_name() {
        return nvc_supplier_name;
    }

    public void setNvc_supplier_name(String nvc_supplier_name) {
        this.nvc_supplier_name = nvc_supplier_name;
    }

    public String getNvc_distribution_name() {
        return nvc_distribution_name;
    }

    public void setNvc_distribution_name(String nvc_distribution_name) {
        this.nvc_distribution_name = nvc_distribution_name;
    }

    /**
     * The price is set as a double and read back as text from doubleTrans2.
     */
    public String getD_price() {
        // A price of 850.0 reads as "850", and 850.5 reads as "850.5".
        return doubleTrans2(d_price);
    }

    /**
     * The setter takes a double while the getter returns a String, so copying a price from one
     * Product to another needs a parse in between.
     */
    public void setD_price(double d_price) {
        this.d_price = d_price;
    }

    /**
     * The stock as text from doubleTrans2, for display and order counts.
     */
    public String getD_stockAmount() {
        // A stock of 32.0 reads as "32", which suits labels and count fields.
        return doubleTrans2(d_stockAmount);
    }

    /**
     * The stock as the number itself, for comparisons.
     */
    public double getD_stockAmount2() {
        // Lets callers compare a requested amount against the stock without parsing the formatted
        // text.
        return d_stockAmount;
    }

    public void setD_stockAmount(double d_stockAmount) {
        this.d_stockAmount = d_stockAmount;
    }

    public String getD_buy_endcount() {
        return d_buy_endcount;
    }

    public void setD_buy_endcount(String d_buy_endcount) {
        this.d_buy_endcount = d_buy_endcount;
    }

    public String getD_quote_price() {
        return d_quote_price;
    }

    public void setD_quote_price(String d_quote_price) {
        this.d_quote_price = d_quote_price;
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

    public String getiTbIdentifier() {
        return iTbIdentifier;
    }

    public void setiTbIdentifier(String iTbIdentifier) {
        this.iTbIdentifier = iTbIdentifier;
    }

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

    public String getNvcStockIds() {
        return nvcStockIds;
    }

    public void setNvcStockIds(String nvcStockIds) {
        this.nvcStockIds = nvcStockIds;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public List<GoodslistBean> getGoodslist() {
        return goodslist;
    }

    public void setGoodslist(List<GoodslistBean> goodslist) {
        this.goodslist = goodslist;
    }

    //招标货物
    public static class GoodslistBean implements Serializable {
        /**
         * dCount : 货量合同数量
         * dPrice : 货量合同合同价
         */

        private String dCount;
        /**
         * The contract price is kept as text, like dCount, exactly as received.
         */
        private String dPrice;

        public String getdCount() {
            return dCount;
        }

        public void setdCount(String dCount) {
            this.dCount = dCount;
        }

        public String getdPrice() {
            return dPrice;
        }

        public void setdPrice(String dPrice) {
            this.dPrice = dPrice;
        }
    }
}
