/*
 * A plain data holder with no logic: each field has one getter and one setter, so whatever fills
 * an instance decides which groups carry values and which stay null. Fields are Strings, lists of
 * this same class, or one TradeCredit. Because the three lists hold QiYeXinYongModel again, one
 * object can carry grouped pictures and videos or a run of qualification records next to its own
 * fields. The nested TradeCredit keeps the trading-credit figures as Strings as well, so nothing
 * here parses, sums or formats a value.
 */
package com.seltenix.entity;

import java.util.List;

/**
 * One shared model for the enterprise-credit (企业信用) screens. Each screen reads only its own
 * group of fields and leaves the others null:
 * court sessions (开庭公告), judgments (判决文书), court notices (法院公告), abnormal operations
 * (经营异常), dishonest debtors (失信被执行人), qualifications (资质), and the certification pictures
 * and videos, which come grouped as typeList, each group holding its items in detailList.
 */
public class QiYeXinYongModel {

    // 开庭公告
    private String caseNo;//案号
    /**
     * Court-session date. It is a separate field from liandate in the dishonest-debtor group. The
     * two names differ only in letter case, and each has its own getter and setter, so keep them
     * apart when renaming or mapping.
     */
    private String lianDate;//开庭日期
    private String caseReason;//案由
    private String prosecutorlist;//原告
    private String defendantlist;//被告

    // 判决文书
    private String caseName;//案件名称
    private String submitDate;//发生时间
    private String caseRole;//案件身份

    // 法院公告
    private String party;//当事人
    private String category;//公告类型
    private String court;//公告人
    private String publishedDate;//刊登时间
    private String content;//内容

    // 经营异常
    private String addDate;//列入时间
    private String addReason;//列入原因
    private String decisionOffice;//决定机关
    private String removeDate;//移出日期
    private String romoveReason;//移出原因

    // 失信被执行人
    private String anno;//案号
    private String publicdate;//发布时间
    private String executegov;//执行法院
    private String liandate;//立案时间
    /**
     * A plain String taken as delivered. It is not the Province entity, and no code maps it to a
     * province code.
     */
    private String province;//省份

    // 资质
    private String type;//资质类型
    private String name;//资质名称
    private String no;//资质编号
    private String startDate;//发证日期
    private String endDate;//截止日期

    // 认证图片/视频
    private String nvc_pic_url;
    private String nvc_video_url;

    private String evaluation;//综合评价
    /**
     * Outer level of the picture and video grouping. Each element is a group whose own detailList
     * holds the items, so reaching a URL takes two steps: typeList, then detailList, then
     * nvc_pic_url or nvc_video_url.
     */
    private List<QiYeXinYongModel> typeList;
    private List<QiYeXinYongModel> detailList;
    /**
     * Qualification records stored as instances of this same class. Nothing caps the nesting
     * depth; only the data filled in decides it.
     */
    private List<QiYeXinYongModel> qualification;
    /**
     * Stays null unless set explicitly, so a caller reading getTradeCredit().getZongHe() must
     * check for null first.
     */
    private TradeCredit tradeCredit;//交易信用

    public String getCaseNo() {
        return caseNo;
    }

    public void setCaseNo(String caseNo) {
        this.caseNo = caseNo;
    }

    public String getLianDate() {
        return lianDate;
    }

    public void setLianDate(String lianDate) {
        this.lianDate = lianDate;
    }

    public String getCaseReason() {
        return caseReason;
    }

    public void setCaseReason(String caseReason) {
        this.caseReason = caseReason;
    }

    public String getProsecutorlist() {
        return prosecutorlist;
    }

    public void setProsecutorlist(String prosecutorlist) {
        this.prosecutorlist = prosecutorlist;
    }

    public String getDefendantlist() {
        return defendantlist;
    }

    public void setDefendantlist(String defendantlist) {
        this.defendantlist = defendantlist;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getCaseRole() {
        return caseRole;
    }

    public void setCaseRole(String caseRole) {
        this.caseRole = caseRole;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCourt() {
        return court;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAddReason() {
        return addReason;
    }

    public void setAddReason(String addReason) {
        this.addReason = addReason;
    }

    public String getDecisionOffice() {
        return decisionOffice;
    }

    public void setDecisionOffice(String decisionOffice) {
        this.decisionOffice = decisionOffice;
    }

    public String getRemoveDate() {
        return removeDate;
    }

    public void setRemoveDate(String removeDate) {
        this.removeDate = removeDate;
    }

    public String getRomoveReason() {
        return romoveReason;
    }

    public void setRomoveReason(String romoveReason) {
        this.romoveReason = romoveReason;
    }

    public String getAnno() {
        return anno;
    }

    public void setAnno(String anno) {
        this.anno = anno;
    }

    public String getPublicdate() {
        return publicdate;
    }

    public void setPublicdate(String publicdate) {
        this.publicdate = publicdate;
    }

    public String getExecutegov() {
        return executegov;
    }

    public void setExecutegov(String executegov) {
        this.executegov = executegov;
    }

    public String getLiandate() {
        return liandate;
    }

    public void setLiandate(String liandate) {
        this.liandate = liandate;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getNvc_pic_url() {
        return nvc_pic_url;
    }

    public void setNvc_pic_url(String nvc_pic_url) {
        this.nvc_pic_url = nvc_pic_url;
    }

    public String getNvc_video_url() {
        return nvc_video_url;
    }

    public void setNvc_video_url(String nvc_video_url) {
        this.nvc_video_url = nvc_video_url;
    }

    public String getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or clearing the result
     * changes this model. The setter likewise keeps the caller's list by reference.
     */
    public List<QiYeXinYongModel> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<QiYeXinYongModel> typeList) {
        this.typeList = typeList;
    }

    /**
     * Same sharing as typeList: the returned list is the field itself.
     */
    public List<QiYeXinYongModel> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<QiYeXinYongModel> detailList) {
        this.detailList = detailList;
    }

    /**
     * Returns the field itself, and it is null until setQualification has been called.
     */
    public List<QiYeXinYongModel> getQualification() {
        return qualification;
    }

    public void setQualification(List<QiYeXinYongModel> qualification) {
        this.qualification = qualification;
    }

    public TradeCredit getTradeCredit() {
        return tradeCredit;
    }

    public void setTradeCredit(TradeCredit tradeCredit) {
        this.tradeCredit = tradeCredit;
    }

    //交易信用
    public static class TradeCredit {

        /**
         * All five trading-credit figures are Strings, so order counts and ratings come already
         * formatted and are shown as given.
         */
        private String zongHe;//综合
        private String orderNumber;//订单数量
        private String refundGoods;//退货
        private String objectionHandling;//异议处理
        private String webIntervene;//平台介入

        public String getZongHe() {
            return zongHe;
        }

        public void setZongHe(String zongHe) {
            this.zongHe = zongHe;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public String getRefundGoods() {
            return refundGoods;
        }

        public void setRefundGoods(String refundGoods) {
            this.refundGoods = refundGoods;
        }

        public String getObjectionHandling() {
            return objectionHandling;
        }

        public void setObjectionHandling(String objectionHandling) {
            this.objectionHandling = objectionHandling;
        }

        public String getWebIntervene() {
            return webIntervene;
        }

        public void setWebIntervene(String webIntervene) {
            this.webIntervene = webIntervene;
        }
    }
}
