// Stand-in for the platform's backend (not the product's code): the Tender area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.seltenix.stub.Backend.day;
import static com.seltenix.stub.Backend.now;
import static com.seltenix.stub.Backend.positive;
import static com.seltenix.stub.Backend.text;
import static com.seltenix.stub.Backend.today;
import static com.seltenix.stub.Pages.esc;
import static com.seltenix.stub.Pages.row;

/**
 * Tenders (招标): a buyer publishes a tender; suppliers sign up with a contact, a description and
 * photos; the buyer approves sign-ups and ends the review, which opens the bidding; approved
 * suppliers bid with products; the buyer names the winner among the bids and ends the bidding.
 * Also the tender pages the app shows under /purchase/ and the bid's product form under /details/.
 * <p>
 * Records written: "tender" {iTIdentifier, iUserId and nvcCompanyName (the buyer),
 * nvcTenderTitle, nvcTenderContent, dtDeadlineTime, dtOpeningTime, iReviewType (1 sign-ups are
 * reviewed, 2 not), nvcFile, iTenderType (1 sign-up, 2 bidding, 3 closed), iWinnerBid, dtAddTime};
 * "tenderSign" {iTrIdentifier, iTIdentifier, iSupplierId, nvcCompanyName, iContactId,
 * nvcContactName, nvcContactPhone, nvcReviewContent, nvcFile, iReviewState (0 waiting, 1 approved),
 * dtAddTime}; "tenderBid" {iTbIdentifier, iTIdentifier, iTrIdentifier, iSupplierId,
 * nvcCompanyName, iContactId, nvcContactName, nvcContactPhone, description, nvcFile, goodslist,
 * dtAddTime}. Records read: "user", "contact", "smallClass", "goods", "bidding".
 */
class Tender {

    private static final int SIGN_UP = 1, BIDDING = 2, CLOSED = 3;
    private static final int PAGE_SIZE = 10;

    static void register(final Backend b) {
        b.on("/Tender/TenderingList", req -> {
            String key = req.get("keyword").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : newest(b.store.table("tender"))) {
                if (key.isEmpty() || text(t, "nvcTenderTitle").contains(key) || text(t, "nvcCompanyName").contains(key)) {
                    rows.add(forViewer(b, t, req.user));
                }
            }
            return page(req, rows);
        });
        b.on("/Tender/getByid", req -> {
            JSONObject t = b.store.find("tender", "iTIdentifier", req.get("i_t_identifier").trim());
            JSONArray data = new JSONArray();
            if (t != null && t.containsKey("iWinnerBid")) {
                data.add(bidView(b, b.store.find("tenderBid", "iTbIdentifier", t.getString("iWinnerBid"))));
            }
            return Backend.Reply.ok(data);
        });
        b.on("/Tender/TenderDetail_save", req -> publish(b, req));
        b.on("/Tender/SignSave", req -> signUp(b, req));
        b.on("/Tender/TenderOffer", req -> {
            Object bidder = bidder(b, req);
            if (bidder instanceof Backend.Reply) {
                return (Backend.Reply) bidder;
            }
            JSONObject sign = (JSONObject) bidder;
            JSONObject bid = bidOf(b, sign);
            JSONObject data = new JSONObject(true);
            data.put("iTbIdentifier", bid == null ? "0" : bid.getString("iTbIdentifier"));
            data.put("iTrIdentifier", sign.getString("iTrIdentifier"));
            data.put("goodslist", bid == null ? new JSONArray() : bid.getJSONArray("goodslist"));
            data.put("nvcFile", bid == null ? "" : text(bid, "nvcFile"));
            return Backend.Reply.ok(data);
        });
        b.on("/Tender/TenderOffer_submit", req -> bid(b, req));
        b.on("/Tender/TenderList", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            String type = req.get("i_tender_type").trim();
            String title = req.get("nvc_tender_title").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject t : newest(b.store.where("tender", "iUserId", req.user.getString("i_ui_identifier")))) {
                if ((type.isEmpty() || type.equals(t.getString("iTenderType"))) && text(t, "nvcTenderTitle").contains(title)) {
                    JSONObject row = view(b, t);
                    int phase = t.getIntValue("iTenderType");
                    row.put("stateStr", phase == SIGN_UP ? "审核结束" : phase == BIDDING ? "投标结束"
                            : t.containsKey("iWinnerBid") ? "提交合同" : "");
                    rows.add(row);
                }
            }
            return page(req, rows);
        });
        b.on("/Tender/TenderReviewList", req -> {
            Object t = own(b, req, req.get("i_t_identifier"));
            if (t instanceof Backend.Reply) {
                return (Backend.Reply) t;
            }
            JSONArray data = new JSONArray();
            for (JSONObject s : signsOf(b, (JSONObject) t)) {
                if (s.getIntValue("iReviewState") == 0) {
                    data.add(signView((JSONObject) t, s));
                }
            }
            return Backend.Reply.ok(data);
        });
        b.on("/Tender/TenderReview_save", req -> review(b, req));
        b.on("/Tender/TendersubCompleteReview_save", req -> endPhase(b, req, SIGN_UP, "审核已结束，开始投标"));
        b.on("/Tender/TendersubCompleteBidding_save", req -> endPhase(b, req, BIDDING, "投标已结束"));
        b.on("/Tender/QuoteList", req -> {
            Object t = own(b, req, req.get("i_t_identifier"));
            if (t instanceof Backend.Reply) {
                return (Backend.Reply) t;
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject bid : b.store.where("tenderBid", "iTIdentifier", ((JSONObject) t).getString("iTIdentifier"))) {
                rows.add(bidView(b, bid));
            }
            return page(req, rows);
        });
        b.on("/Tender/ConfirmTender", req -> award(b, req));
        b.on("/Tender/getBiddingByTenderId", req -> {
            Object t = own(b, req, req.get("i_t_identifier"));
            if (t instanceof Backend.Reply) {
                return (Backend.Reply) t;
            }
            JSONArray data = new JSONArray();
            if (((JSONObject) t).containsKey("iWinnerBid")) {
                JSONObject win = bidView(b, b.store.find("tenderBid", "iTbIdentifier", ((JSONObject) t).getString("iWinnerBid")));
                JSONObject goods = win.getJSONArray("goodslist").getJSONObject(0);
                win.put("goodsId", text(goods, "iSmallclassId"));
                for (JSONObject g : b.store.where("goods", "i_supplier_id", win.getString("iSupplierId"))) {
                    if (text(g, "i_small_class_id").equals(text(goods, "iSmallclassId"))) {
                        win.put("nvcStockIds", g.getString("i_gs_identifier"));
                    }
                }
                data.add(win);
            }
            return Backend.Reply.ok(data);
        });
        b.on("/Tender/TenderBiddingList", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            String menu = req.get("leftmenu").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject s : newest(b.store.where("tenderSign", "iSupplierId", req.user.getString("i_ui_identifier")))) {
                JSONObject t = b.store.find("tender", "iTIdentifier", s.getString("iTIdentifier"));
                JSONObject bid = bidOf(b, s);
                boolean won = bid != null && bid.getString("iTbIdentifier").equals(t.getString("iWinnerBid"));
                JSONObject row = view(b, t);
                row.put("iSupplierTempid", t.getString("iTIdentifier"));
                row.put("iTrIdentifier", s.getString("iTrIdentifier"));
                if ("9".equals(menu) && bid == null && s.getIntValue("iReviewState") == 1 && t.getIntValue("iTenderType") != CLOSED) {
                    state(row, t.getIntValue("iTenderType") == BIDDING ? "投标" : "", true);
                } else if ("10".equals(menu) && bid != null || "7".equals(menu) && won) {
                    row.put("iTbIdentifier", bid.getString("iTbIdentifier"));
                    state(row, t.containsKey("iWinnerBid") ? "查看中标结果" : "", true);
                } else {
                    continue;
                }
                rows.add(row);
            }
            return page(req, rows);
        });
        b.page("/purchase/TenderDetail.html", req -> Backend.Reply.page(detailPage(b, req)));
        b.page("/purchase/TenderCheckApllyDetail.html", req -> Backend.Reply.page(signPage(b, req)));
        b.page("/purchase/TenderCheckTenderDetail.html", req -> Backend.Reply.page(bidPage(b, req)));
        b.page("/details/BiddingAddProduct.html", req -> Backend.Reply.page(productPage(b)));
    }

    /** A buyer publishes a tender. */
    private static Backend.Reply publish(Backend b, Backend.Request req) {
        JSONObject user = req.user;
        if (user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        if (user.getIntValue("i_usertype") != 1) {
            return Backend.Reply.fail("只有采购商可以发布招标");
        }
        Date deadline = day(req.get("dt_deadline_time"));
        Date opening = day(req.get("dt_opening_time"));
        if (deadline == null) {
            return Backend.Reply.fail("请选择截止时间");
        }
        if (opening == null) {
            return Backend.Reply.fail("请选择开标时间");
        }
        if (deadline.before(day(today()))) {
            return Backend.Reply.fail("截止时间不能早于今天");
        }
        if (opening.before(deadline)) {
            return Backend.Reply.fail("开标时间不能早于截止时间");
        }
        if (req.get("nvc_tender_title").trim().isEmpty() || req.get("nvc_tender_content").trim().isEmpty()) {
            return Backend.Reply.fail("请填写招标标题和详情描述");
        }
        JSONObject t = new JSONObject(true);
        t.put("iUserId", user.getString("i_ui_identifier"));
        t.put("nvcCompanyName", text(user, "nvc_company_name"));
        t.put("nvcTenderTitle", req.get("nvc_tender_title").trim());
        t.put("nvcTenderContent", req.get("nvc_tender_content").trim());
        t.put("dtDeadlineTime", req.get("dt_deadline_time").trim());
        t.put("dtOpeningTime", req.get("dt_opening_time").trim());
        t.put("iReviewType", "2".equals(req.get("i_review_type")) ? "2" : "1");
        t.put("nvcFile", files(req));
        t.put("iTenderType", String.valueOf(SIGN_UP));
        t.put("dtAddTime", now());
        return Backend.Reply.ok(b.store.insert("tender", "iTIdentifier", t)).msg("发布成功");
    }

    /** A supplier signs up for a tender in its sign-up phase, or changes a sign-up not yet approved. */
    private static Backend.Reply signUp(Backend b, Backend.Request req) {
        JSONObject user = req.user;
        if (user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        if (user.getIntValue("i_usertype") != 2) {
            return Backend.Reply.fail("只有供应商可以报名");
        }
        JSONObject contact = b.store.find("contact", "i_cp_identifier", req.get("i_contact_id").trim());
        if (contact == null || !text(contact, "i_user_id").equals(user.getString("i_ui_identifier"))) {
            return Backend.Reply.fail("请选择联系人");
        }
        if (req.get("nvc_review_content").trim().isEmpty()) {
            return Backend.Reply.fail("请填写详细说明");
        }
        synchronized (b.store) {
            JSONObject t = b.store.find("tender", "iTIdentifier", req.get("i_t_identifier").trim());
            if (t == null) {
                return Backend.Reply.fail("招标不存在");
            }
            if (t.getIntValue("iTenderType") != SIGN_UP) {
                return Backend.Reply.fail("该招标已停止报名");
            }
            JSONObject sign = signOf(b, t, user);
            if (sign != null && sign.getIntValue("iReviewState") == 1) {
                return Backend.Reply.fail("您已报名");
            }
            if (sign == null) {
                sign = new JSONObject(true);
                sign.put("iTIdentifier", t.getString("iTIdentifier"));
                sign.put("iSupplierId", user.getString("i_ui_identifier"));
                sign.put("nvcCompanyName", text(user, "nvc_company_name"));
                b.store.insert("tenderSign", "iTrIdentifier", sign);
            }
            sign.put("iContactId", contact.getString("i_cp_identifier"));
            sign.put("nvcContactName", text(contact, "nvc_name"));
            sign.put("nvcContactPhone", text(contact, "nvc_phone"));
            sign.put("nvcReviewContent", req.get("nvc_review_content").trim());
            sign.put("nvcFile", files(req));
            sign.put("iReviewState", "2".equals(t.getString("iReviewType")) ? 1 : 0);
            sign.put("dtAddTime", now());
            return Backend.Reply.ok(sign).msg("报名成功");
        }
    }

    /** The approved sign-up of the requesting supplier on a tender that takes bids, or why there is none. */
    private static Object bidder(Backend b, Backend.Request req) {
        if (req.user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        JSONObject t = b.store.find("tender", "iTIdentifier", req.get("i_t_identifier").trim());
        if (t == null) {
            return Backend.Reply.fail("招标不存在");
        }
        JSONObject sign = signOf(b, t, req.user);
        if (sign == null || sign.getIntValue("iReviewState") != 1) {
            return Backend.Reply.fail("报名审核通过后才能投标");
        }
        if (t.getIntValue("iTenderType") != BIDDING) {
            return Backend.Reply.fail(t.getIntValue("iTenderType") == SIGN_UP ? "招标尚未开始投标" : "该招标已结束投标");
        }
        return sign;
    }

    /** An approved supplier bids with products, or changes its bid while the bidding is open. */
    private static Backend.Reply bid(Backend b, Backend.Request req) {
        synchronized (b.store) {
            Object bidder = bidder(b, req);
            if (bidder instanceof Backend.Reply) {
                return (Backend.Reply) bidder;
            }
            JSONObject sign = (JSONObject) bidder;
            JSONObject contact = b.store.find("contact", "i_cp_identifier", req.get("i_contact_id").trim());
            if (contact == null || !text(contact, "i_user_id").equals(req.user.getString("i_ui_identifier"))) {
                return Backend.Reply.fail("请选择联系人");
            }
            JSONArray goods;
            try {
                goods = JSON.parseArray(req.get("goodsJson"));
            } catch (JSONException e) {
                goods = null;
            }
            if (goods == null || goods.isEmpty()) {
                return Backend.Reply.fail("请添加产品");
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < goods.size(); i++) {
                JSONObject g = goods.getJSONObject(i);
                JSONObject cls = b.store.find("smallClass", "i_sc_identifier", text(g, "smallClass"));
                if (cls == null || positive(text(g, "d_count")) == null || positive(text(g, "d_price")) == null) {
                    return Backend.Reply.fail("请填写产品、数量和价格");
                }
                JSONObject item = new JSONObject(true);
                item.put("iBigclassId", text(g, "bigClass"));
                item.put("iMiddleclassId", text(g, "middleClass"));
                item.put("iSmallclassId", text(g, "smallClass"));
                item.put("nvcSmallClassName", text(cls, "nvc_small_class_name"));
                item.put("nvcPhysics", text(g, "nvc_physics"));
                item.put("nvcChemistry", text(g, "nvc_chemistry"));
                item.put("dCount", text(g, "d_count"));
                item.put("dPrice", text(g, "d_price"));
                item.put("iPacking", text(g, "i_packing"));
                item.put("nvcPackingName", text(g, "i_packing"));
                item.put("iPackingUnit", text(g, "i_packing_unit"));
                item.put("nvcPackingUnitName", text(g, "i_packing_unit"));
                item.put("nvcProvince", text(g, "nvc_province"));
                item.put("cityname", text(g, "nvc_city"));
                item.put("iDistributionId", text(g, "i_distribution_id"));
                item.put("nvcExplanation", text(g, "nvc_explanation"));
                list.add(item);
            }
            JSONObject bid = bidOf(b, sign);
            if (bid == null) {
                bid = new JSONObject(true);
                bid.put("iTIdentifier", sign.getString("iTIdentifier"));
                bid.put("iTrIdentifier", sign.getString("iTrIdentifier"));
                bid.put("iSupplierId", sign.getString("iSupplierId"));
                bid.put("nvcCompanyName", text(sign, "nvcCompanyName"));
                b.store.insert("tenderBid", "iTbIdentifier", bid);
            }
            bid.put("iContactId", contact.getString("i_cp_identifier"));
            bid.put("nvcContactName", text(contact, "nvc_name"));
            bid.put("nvcContactPhone", text(contact, "nvc_phone"));
            bid.put("description", req.get("description").trim());
            bid.put("goodslist", list);
            bid.put("nvcFile", files(req));
            bid.put("dtAddTime", now());
            return Backend.Reply.ok(bid).msg("投标成功");
        }
    }

    /** The tender's buyer approves the ticked sign-ups. */
    private static Backend.Reply review(Backend b, Backend.Request req) {
        Object t = own(b, req, req.get("i_t_identifier"));
        if (t instanceof Backend.Reply) {
            return (Backend.Reply) t;
        }
        if (((JSONObject) t).getIntValue("iTenderType") != SIGN_UP) {
            return Backend.Reply.fail("审核已结束");
        }
        List<String> ids;
        try {
            ids = JSON.parseArray(req.get("ids"), String.class);
        } catch (JSONException e) {
            ids = null;
        }
        if (ids == null || ids.isEmpty()) {
            return Backend.Reply.fail("请选择要审核的内容");
        }
        for (String id : ids) {
            JSONObject sign = b.store.find("tenderSign", "iTrIdentifier", id);
            if (sign != null && sign.getString("iTIdentifier").equals(((JSONObject) t).getString("iTIdentifier"))) {
                sign.put("iReviewState", 1);
            }
        }
        return Backend.Reply.done("审核成功");
    }

    /** The tender's buyer ends the given phase: the review opens the bidding, the bidding closes the tender. */
    private static Backend.Reply endPhase(Backend b, Backend.Request req, int phase, String msg) {
        Object t = own(b, req, req.get("i_t_identifier"));
        if (t instanceof Backend.Reply) {
            return (Backend.Reply) t;
        }
        synchronized (b.store) {
            if (((JSONObject) t).getIntValue("iTenderType") != phase) {
                return Backend.Reply.fail("该招标" + phaseName((JSONObject) t) + "，不能结束" + (phase == SIGN_UP ? "审核" : "投标"));
            }
            ((JSONObject) t).put("iTenderType", String.valueOf(phase + 1));
            return Backend.Reply.done(msg);
        }
    }

    /** The tender's buyer names a bid the winner while the bidding is open. */
    private static Backend.Reply award(Backend b, Backend.Request req) {
        JSONObject bid = b.store.find("tenderBid", "iTbIdentifier", req.get("id").trim());
        if (bid == null) {
            return Backend.Reply.fail("投标不存在");
        }
        Object t = own(b, req, bid.getString("iTIdentifier"));
        if (t instanceof Backend.Reply) {
            return (Backend.Reply) t;
        }
        synchronized (b.store) {
            if (((JSONObject) t).getIntValue("iTenderType") != BIDDING || ((JSONObject) t).containsKey("iWinnerBid")) {
                return Backend.Reply.fail("该招标" + phaseName((JSONObject) t) + "，不能确认中标");
            }
            ((JSONObject) t).put("iWinnerBid", bid.getString("iTbIdentifier"));
            return Backend.Reply.done("中标成功");
        }
    }

    /** The tender of the request's buyer, or the reply refusing it. */
    private static Object own(Backend b, Backend.Request req, String id) {
        if (req.user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        JSONObject t = b.store.find("tender", "iTIdentifier", id.trim());
        if (t == null || !t.getString("iUserId").equals(req.user.getString("i_ui_identifier"))) {
            return Backend.Reply.fail("招标不存在");
        }
        return t;
    }

    private static List<JSONObject> signsOf(Backend b, JSONObject t) {
        return b.store.where("tenderSign", "iTIdentifier", t.getString("iTIdentifier"));
    }

    private static JSONObject signOf(Backend b, JSONObject t, JSONObject user) {
        if (user == null) {
            return null;
        }
        for (JSONObject s : signsOf(b, t)) {
            if (s.getString("iSupplierId").equals(user.getString("i_ui_identifier"))) {
                return s;
            }
        }
        return null;
    }

    private static JSONObject bidOf(Backend b, JSONObject sign) {
        return b.store.find("tenderBid", "iTrIdentifier", sign.getString("iTrIdentifier"));
    }

    /** What every tender list shows of a tender. */
    private static JSONObject view(Backend b, JSONObject t) {
        JSONObject v = new JSONObject(true);
        v.putAll(t);
        v.put("dtAddTimeStr", text(t, "dtAddTime").substring(0, 10));
        v.put("dtDeadlineTimeStr", text(t, "dtDeadlineTime"));
        v.put("dtOpeningTimeStr", text(t, "dtOpeningTime"));
        v.put("tenderTypeStr", phaseName(t));
        v.put("iReviewCount", String.valueOf(signsOf(b, t).size()));
        v.put("iBiddingCount", String.valueOf(b.store.where("tenderBid", "iTIdentifier", t.getString("iTIdentifier")).size()));
        return v;
    }

    /** A tender in the public list, with the button the viewer gets: sign up, bid or see the winner. */
    private static JSONObject forViewer(Backend b, JSONObject t, JSONObject user) {
        JSONObject v = view(b, t);
        int phase = t.getIntValue("iTenderType");
        JSONObject sign = signOf(b, t, user);
        if (sign != null) {
            v.put("iTrIdentifier", sign.getString("iTrIdentifier"));
        }
        if (t.containsKey("iWinnerBid")) {
            return state(v, "查看中标结果", true);
        }
        if (user == null || user.getIntValue("i_usertype") != 2) {
            return state(v, phase == SIGN_UP ? "报名" : phase == BIDDING ? "投标中" : "已结束", user == null && phase == SIGN_UP);
        }
        if (phase == SIGN_UP) {
            return sign == null ? state(v, "报名", true) : state(v, sign.getIntValue("iReviewState") == 1 ? "已报名" : "审核中", false);
        }
        if (phase == BIDDING && sign != null && sign.getIntValue("iReviewState") == 1) {
            return bidOf(b, sign) == null ? state(v, "投标", true) : state(v, "已投标", false);
        }
        return state(v, phase == BIDDING ? "投标中" : "已结束", false);
    }

    private static JSONObject state(JSONObject row, String stateStr, boolean flag) {
        row.put("stateStr", stateStr);
        row.put("stateStrFlag", flag);
        return row;
    }

    private static String phaseName(JSONObject t) {
        switch (t.getIntValue("iTenderType")) {
            case SIGN_UP:
                return "待审核";
            case BIDDING:
                return "投标中";
            default:
                return t.containsKey("iWinnerBid") ? "已定标" : "已结束";
        }
    }

    private static JSONObject signView(JSONObject t, JSONObject s) {
        JSONObject v = new JSONObject(true);
        v.putAll(s);
        v.put("iUserId", t.getString("iUserId"));
        return v;
    }

    /** A bid as the buyer's lists show it; biddingTypeStr "中标" offers naming it the winner. */
    private static JSONObject bidView(Backend b, JSONObject bid) {
        JSONObject t = b.store.find("tender", "iTIdentifier", bid.getString("iTIdentifier"));
        JSONObject v = new JSONObject(true);
        v.putAll(bid);
        v.put("iUserId", t.getString("iUserId"));
        v.put("biddingTypeStr", bid.getString("iTbIdentifier").equals(t.getString("iWinnerBid")) ? "已中标"
                : t.getIntValue("iTenderType") == BIDDING && !t.containsKey("iWinnerBid") ? "中标" : "未中标");
        return v;
    }

    /** Newest first, then the request's page (p, 10 a page) with the total in otherData. */
    private static Backend.Reply page(Backend.Request req, List<JSONObject> rows) {
        int from = Math.max(0, (req.getInt("p", 1) - 1) * PAGE_SIZE);
        List<JSONObject> page = from >= rows.size() ? new ArrayList<JSONObject>()
                : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
        JSONObject other = new JSONObject();
        other.put("sumCount", rows.size());
        return Backend.Reply.ok(page, other);
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        List<JSONObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    /** The paths of the request's uploaded files, "|" between them. */
    private static String files(Backend.Request req) {
        String f = req.files.get("filename");
        return f == null ? "" : f.replace(",", "|");
    }

    /** The tender's page: what it asks and the step the viewer can take on it. */
    private static String detailPage(Backend b, Backend.Request req) {
        JSONObject t = b.store.find("tender", "iTIdentifier", req.get("i_t_identifier").trim());
        StringBuilder h = head("招标详情");
        if (t == null) {
            return h.append("<p>招标不存在</p>").append(button("返回", "ynl.backToPre()")).append("</body></html>").toString();
        }
        JSONObject v = forViewer(b, t, req.user);
        h.append("<h3>").append(esc(text(t, "nvcTenderTitle"))).append("</h3><table>");
        row(h, "招标单位", text(t, "nvcCompanyName"));
        row(h, "状态", text(v, "tenderTypeStr"));
        row(h, "发布时间", text(v, "dtAddTimeStr"));
        row(h, "截止时间", text(t, "dtDeadlineTime"));
        row(h, "开标时间", text(t, "dtOpeningTime"));
        row(h, "报名审核", "2".equals(text(t, "iReviewType")) ? "否" : "是");
        row(h, "附件", attachments(text(t, "nvcFile")));
        h.append("</table><p>").append(esc(text(t, "nvcTenderContent"))).append("</p>");
        if (req.user == null) {
            h.append(button("登录后报名", "ynl.login()"));
        } else if ("报名".equals(v.getString("stateStr")) && v.getBooleanValue("stateStrFlag")) {
            h.append(button("报名", "ynl.submitTebder('1')"));
        } else if ("投标".equals(v.getString("stateStr"))) {
            h.append(button("投标", "ynl.submitTebder('2')"));
        } else if (t.containsKey("iWinnerBid")) {
            JSONObject win = b.store.find("tenderBid", "iTbIdentifier", t.getString("iWinnerBid"));
            h.append("<p>中标公司：").append(esc(text(win, "nvcCompanyName"))).append("</p>");
        }
        return h.append("</body></html>").toString();
    }

    /** A sign-up's page for the tender's buyer. */
    private static String signPage(Backend b, Backend.Request req) {
        JSONObject s = b.store.find("tenderSign", "iTrIdentifier", req.get("i_tr_identifier").trim());
        JSONObject t = s == null ? null : b.store.find("tender", "iTIdentifier", s.getString("iTIdentifier"));
        StringBuilder h = head("报名详情");
        if (t == null || req.user == null || !(t.getString("iUserId").equals(req.user.getString("i_ui_identifier"))
                || s.getString("iSupplierId").equals(req.user.getString("i_ui_identifier")))) {
            return h.append("<p>报名不存在</p>").append(button("返回", "ynl.backToPre()")).append("</body></html>").toString();
        }
        h.append("<h3>").append(esc(text(t, "nvcTenderTitle"))).append("</h3><table>");
        row(h, "报名单位", text(s, "nvcCompanyName"));
        row(h, "联系人", text(s, "nvcContactName"));
        row(h, "联系电话", text(s, "nvcContactPhone"));
        row(h, "报名时间", text(s, "dtAddTime"));
        row(h, "审核", s.getIntValue("iReviewState") == 1 ? "已通过" : "待审核");
        row(h, "附件", attachments(text(s, "nvcFile")));
        h.append("</table><p>").append(esc(text(s, "nvcReviewContent"))).append("</p>");
        return h.append(button("返回", "ynl.backToPre()")).append("</body></html>").toString();
    }

    /** A bid's page for the tender's buyer or the bidder. */
    private static String bidPage(Backend b, Backend.Request req) {
        JSONObject bid = b.store.find("tenderBid", "iTbIdentifier", req.get("i_tb_identifier").trim());
        StringBuilder h = head("投标详情");
        JSONObject v = bid == null ? null : bidView(b, bid);
        if (v == null || req.user == null || !(v.getString("iUserId").equals(req.user.getString("i_ui_identifier"))
                || bid.getString("iSupplierId").equals(req.user.getString("i_ui_identifier")))) {
            return h.append("<p>投标不存在</p>").append(button("返回", "ynl.backToPre()")).append("</body></html>").toString();
        }
        h.append("<h3>").append(esc(text(bid, "nvcCompanyName"))).append("</h3><table>");
        row(h, "联系人", text(bid, "nvcContactName"));
        row(h, "联系电话", text(bid, "nvcContactPhone"));
        row(h, "投标时间", text(bid, "dtAddTime"));
        row(h, "结果", "中标".equals(v.getString("biddingTypeStr")) ? "待定标" : v.getString("biddingTypeStr"));
        row(h, "附件", attachments(text(bid, "nvcFile")));
        row(h, "说明", text(bid, "description"));
        h.append("</table>");
        JSONArray goods = bid.getJSONArray("goodslist");
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            h.append("<h3>").append(esc(text(g, "nvcSmallClassName"))).append("</h3><table>");
            row(h, "数量", text(g, "dCount") + " " + text(g, "nvcPackingUnitName"));
            row(h, "单价", text(g, "dPrice") + " 元");
            row(h, "包装", text(g, "nvcPackingName"));
            row(h, "物理指标", text(g, "nvcPhysics"));
            row(h, "化学指标", text(g, "nvcChemistry"));
            row(h, "产地", text(g, "nvcProvince") + text(g, "cityname"));
            h.append("</table>");
        }
        return h.append(button("返回", "ynl.backToPre()")).append("</body></html>").toString();
    }

    /** The form for one product of a bid; it hands the product to the app (ynl.addBiddingProduct). */
    private static String productPage(Backend b) {
        StringBuilder h = head("添加产品");
        h.append("<form onsubmit=\"return add()\"><p>产品<select id=\"cls\">");
        for (JSONObject c : b.store.table("smallClass")) {
            h.append("<option value=\"").append(esc(text(c, "i_sc_identifier"))).append("\" data-big=\"")
                    .append(esc(text(c, "i_big_class_id"))).append("\" data-middle=\"").append(esc(text(c, "i_middle_class_id")))
                    .append("\">").append(esc(text(c, "nvc_small_class_name"))).append("</option>");
        }
        h.append("</select></p>");
        for (String[] f : new String[][]{{"d_count", "数量"}, {"d_price", "单价（元）"}, {"nvc_physics", "物理指标"},
                {"nvc_chemistry", "化学指标"}, {"i_packing", "包装"}, {"i_packing_unit", "单位"}, {"nvc_province", "省"},
                {"nvc_city", "市"}, {"nvc_address", "详细地址"}, {"nvc_explanation", "其他说明"}}) {
            h.append("<p>").append(f[1]).append("<input id=\"").append(f[0]).append("\"></p>");
        }
        h.append("<p>配送方式<select id=\"i_distribution_id\"><option value=\"2\">包到</option><option value=\"1\">自提</option>")
                .append("</select></p><p><button>确定</button></p></form><script>")
                .append("function add(){var c=document.getElementById('cls'),o=c.options[c.selectedIndex],p={")
                .append("smallClass:c.value,middleClass:o.dataset.middle,bigClass:o.dataset.big,nvc_goods_name:o.text};")
                .append("document.querySelectorAll('input,select').forEach(function(e){if(e.id!='cls')p[e.id]=e.value;});")
                .append("if(!(p.d_count>0)||!(p.d_price>0)){alert('请填写数量和单价');return false;}")
                .append("ynl.addBiddingProduct(JSON.stringify(p));return false;}</script></body></html>");
        return h.toString();
    }

    private static StringBuilder head(String title) {
        return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>").append(title)
                .append("</title><style>body{font-family:sans-serif;margin:0;padding:12px;color:#333}")
                .append("table{width:100%;border-collapse:collapse}td{padding:6px 4px;border-bottom:1px solid #eee}")
                .append("td:first-child{color:#999;width:35%}input,select{width:100%;padding:6px;box-sizing:border-box}")
                .append("button{width:100%;padding:10px;background:#D81E06;color:#fff;border:0}</style></head><body>");
    }

    private static String button(String label, String call) {
        return "<p><button onclick=\"" + call + "\">" + label + "</button></p>";
    }

    private static String attachments(String files) {
        return files.isEmpty() ? "无" : files.split("\\|").length + " 个";
    }
}
