// Stand-in for the platform's backend (not the product's code): the Bidding area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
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
 * Bidding purchases (竞价采购): a buyer publishes or edits one (each product of the form becomes
 * one bidding), suppliers quote on it from its detail page, and the buyer picks a quote with a
 * delivery address there (选购); the buyer lists, closes and deletes his biddings, a supplier lists
 * his quotations. Joint purchases (联合采购): a supplier offers one of his spot listings to many
 * buyers at once (each product of the form becomes one joint purchase), lists, edits and deletes
 * them; buyers browse them and buy.
 * <p>
 * Records written: "bidding" {i_bo_identifier, i_client_id and i_user_id (the poster),
 * nvc_client_name, the product's fields (nvc_goods_name, d_count, nvc_physics_value, ...),
 * nvc_client_name_anonymous, i_is_anonymous, dt_deadline_time, nvc_person, nvc_phone,
 * i_is_tax_rate, i_bidding_state (1 竞价中, 2 已定价, 3 已截止: closed or past its deadline),
 * nvc_state, i_QuoteCount, dtAddTime and, once priced, the chosen quote and address};
 * "biddingQuote" {i_qo_identifier, i_bo_identifier, i_supplier_id, nvc_supplier_name,
 * d_quote_price, d_quote_count, dtAddTime};
 * "joint" {i_jpm_identifier and i_jpd_identifier (the same number: one product each), i_supplier_id
 * (the poster), nvc_supplier_name(_anonymous), i_is_anonymous (1 or -1), i_ug_identifier and
 * i_gs_identifier (the spot listing offered), the listing's product fields, d_price, d_buy_endcount
 * (and d_buy_endcount_all, the quantity offered), d_order_buy_count_all, i_distribution_id,
 * nvc_distribution_name, v_area_id, area_fullName, dt_deadline_time, nvc_contact_person,
 * nvc_contact_tel, i_state (1 联购中, 2 已截止), nvc_state, dtAddTime}.
 * Records read: "goods" (spot listings, see {@link Market}); "contact" {i_cp_identifier, i_user_id,
 * nvc_name, nvc_phone}.
 */
class Bidding {

    /** The product fields a bidding takes from the form's product list. */
    private static final String[] GOODS_FIELDS = {"nvc_goods_name", "i_goods_id", "i_big_class_id", "i_middle_class_id",
            "i_small_class_id", "bigClass", "middleClass", "smallClass", "nvc_physics_value", "nvc_chemistry_value",
            "nvc_physics_value_name", "nvc_chemistry_value_name", "nvc_physics", "nvc_chemistry", "d_count", "i_packing",
            "i_packing_unit", "dt_arrival_time", "nvc_province", "nvc_city", "nvc_address", "nvc_otherAddress",
            "nvc_explanation", "d_price", "i_distribution_id", "d_in_number", "dt_effective_time", "province",
            "area_fullName"};

    static void register(final Backend b) {
        b.on("/APPManage_user/biddingSave", req -> save(b, req));
        b.on("/APPHome/biddingInfo", req -> {
            JSONObject bidding = b.store.find("bidding", "i_bo_identifier", req.get("i_bo_identifier").trim());
            return bidding == null ? Backend.Reply.fail("竞价不存在") : Backend.Reply.ok(bidding);
        });
        b.on("/APPManage_user/biddingQuote_Save", req -> quote(b, req));
        b.on("/APPManage_user/biddingBuy_Save", req -> buy(b, req));
        b.page("/webapp/purchase/biddingDetail.html", req -> Backend.Reply.page(detailPage(b, req, false)));
        b.page("/webapp/purchase/biddingOffer.html", req -> Backend.Reply.page(detailPage(b, req, true)));
        b.page("/webapp/details/BiddingAddProduct.html", req -> Backend.Reply.page(addProductPage()));
        b.on("/APPHome/biddingList", req -> biddingList(b, req, req.get("i_room_user_id").trim()));
        b.on("/APPManage_user/biddingList", req -> req.user == null ? Backend.Reply.fail(Backend.USER_GONE, "请先登录")
                : biddingList(b, req, req.user.getString("i_ui_identifier")));
        b.on("/APPManage_user/qouotationList", req -> quotations(b, req));
        b.on("/APPManage_user/biddingList_del", req -> {
            JSONObject bidding = own(b, req, "bidding", "i_bo_identifier", "i_client_id");
            if (bidding == null) {
                return Backend.Reply.fail("竞价不存在");
            }
            b.store.remove("bidding", "i_bo_identifier", bidding.getString("i_bo_identifier"));
            b.store.remove("biddingQuote", "i_bo_identifier", bidding.getString("i_bo_identifier"));
            return Backend.Reply.done("删除成功");
        });
        b.on("/APPManage_user/biddingList_close", req -> {
            JSONObject bidding = own(b, req, "bidding", "i_bo_identifier", "i_client_id");
            if (bidding == null) {
                return Backend.Reply.fail("竞价不存在");
            }
            synchronized (b.store) {
                expire(bidding);
                if (!"1".equals(bidding.getString("i_bidding_state"))) {
                    return Backend.Reply.fail("该竞价" + text(bidding, "nvc_state") + "，不能关闭");
                }
                state(bidding, "3", "已截止");
            }
            return Backend.Reply.done("关闭成功");
        });

        b.on("/APPManage_user/JointProcurementSave_Save", req -> saveJoint(b, req));
        b.on("/APPHome/JointProcurementList", req -> jointList(b, req, req.get("i_room_user_id").trim()));
        b.on("/APPManage_user/JointProcurementList", req -> req.user == null ? Backend.Reply.fail(Backend.USER_GONE, "请先登录")
                : jointList(b, req, req.user.getString("i_ui_identifier")));
        b.on("/APPManage_user/JointProcurementSave_Del", req -> {
            JSONObject joint = own(b, req, "joint", "i_jpm_identifier", "i_supplier_id");
            if (joint == null) {
                return Backend.Reply.fail("联合采购不存在");
            }
            b.store.remove("joint", "i_jpm_identifier", joint.getString("i_jpm_identifier"));
            return Backend.Reply.done("删除成功");
        });
        b.on("/APPManage_user/JointProcurementSave_Edit", req -> editJoint(b, req));
        b.page("/webapp/purchase/UnionGoodsList.html", req -> Backend.Reply.page(unionPage(b, req, false)));
        b.page("/webapp/purchase/UnionGoodsDetail.html", req -> Backend.Reply.page(unionPage(b, req, true)));
        b.page("/webapp/details/UnionGoodsAddProduct.html", req -> Backend.Reply.page(unionAddPage(b, req)));
    }

    /** Publishes (i_bo_identifier 0) or edits a buyer's bidding. */
    private static Backend.Reply save(Backend b, Backend.Request req) {
        JSONObject user = req.user;
        if (user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        if (user.getIntValue("i_usertype") != 1) {
            return Backend.Reply.fail("您的当前身份没有权限进行此操作");
        }
        Date deadline = day(req.get("dt_deadline_time"));
        if (deadline == null) {
            return Backend.Reply.fail("请选择截止日期");
        }
        if (deadline.before(day(today()))) {
            return Backend.Reply.fail("截止日期不能早于今天");
        }
        if (req.get("nvc_person").trim().isEmpty()) {
            return Backend.Reply.fail("请选择联系人");
        }
        if (req.get("nvc_phone").trim().isEmpty()) {
            return Backend.Reply.fail("请选择联系方式");
        }
        JSONArray goods = array(req.get("goodsList"));
        if (goods == null || goods.isEmpty()) {
            return Backend.Reply.fail("请添加产品");
        }
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            if (g == null || text(g, "nvc_goods_name").isEmpty() || positive(text(g, "d_count")) == null) {
                return Backend.Reply.fail("请填写产品名称和采购数量");
            }
        }

        String id = req.get("i_bo_identifier").trim();
        if (!id.isEmpty() && !id.equals("0")) {
            JSONObject bidding = b.store.find("bidding", "i_bo_identifier", id);
            if (bidding == null || !bidding.getString("i_client_id").equals(user.getString("i_ui_identifier"))) {
                return Backend.Reply.fail("竞价不存在");
            }
            if (!"1".equals(bidding.getString("i_bidding_state")) || bidding.getIntValue("i_QuoteCount") > 0) {
                return Backend.Reply.fail("已有报价或竞价已结束，不能编辑");
            }
            if (goods.size() != 1) {
                return Backend.Reply.fail("编辑时只能有一个产品");
            }
            synchronized (b.store) {
                fill(bidding, goods.getJSONObject(0), req);
            }
            JSONArray data = new JSONArray();
            data.add(bidding);
            return Backend.Reply.ok(data).msg("修改成功");
        }

        JSONArray data = new JSONArray();
        for (int i = 0; i < goods.size(); i++) {
            JSONObject bidding = new JSONObject(true);
            bidding.put("i_client_id", user.getString("i_ui_identifier"));
            bidding.put("i_user_id", user.getString("i_ui_identifier"));
            bidding.put("nvc_client_name", text(user, "nvc_company_name"));
            bidding.put("nvc_client_name_anonymous", anonymous(user));
            bidding.put("i_is_anonymous", "-1");
            state(bidding, "1", "竞价中");
            bidding.put("i_QuoteCount", "0");
            bidding.put("dtAddTime", now());
            fill(bidding, goods.getJSONObject(i), req);
            data.add(b.store.insert("bidding", "i_bo_identifier", bidding));
        }
        return Backend.Reply.ok(data).msg("发布成功");
    }

    /** Puts one product's fields and the form's common fields on a bidding. */
    private static void fill(JSONObject bidding, JSONObject goods, Backend.Request req) {
        for (String f : GOODS_FIELDS) {
            bidding.put(f, text(goods, f));
        }
        // The lists show nvc_physics and nvc_chemistry; the product page sends the *_value fields.
        if (text(bidding, "nvc_physics").isEmpty()) {
            bidding.put("nvc_physics", text(goods, "nvc_physics_value"));
        }
        if (text(bidding, "nvc_chemistry").isEmpty()) {
            bidding.put("nvc_chemistry", text(goods, "nvc_chemistry_value"));
        }
        bidding.put("dt_deadline_time", req.get("dt_deadline_time").trim());
        bidding.put("nvc_person", req.get("nvc_person").trim());
        bidding.put("nvc_phone", req.get("nvc_phone").trim());
        bidding.put("i_is_tax_rate", "1".equals(req.get("i_is_tax_rate")) ? "1" : "0");
    }

    /** A supplier quotes on an open bidding, or changes its quote. */
    private static Backend.Reply quote(Backend b, Backend.Request req) {
        JSONObject user = req.user;
        if (user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        if (user.getIntValue("i_usertype") != 2) {
            return Backend.Reply.fail("只有供应商可以报价");
        }
        BigDecimal price = positive(req.get("d_quote_price"));
        BigDecimal count = positive(req.get("d_quote_count"));
        if (price == null) {
            return Backend.Reply.fail("请填写报价");
        }
        if (count == null) {
            return Backend.Reply.fail("请填写供货数量");
        }
        synchronized (b.store) {
            JSONObject bidding = b.store.find("bidding", "i_bo_identifier", req.get("i_bo_identifier").trim());
            if (bidding == null) {
                return Backend.Reply.fail("竞价不存在");
            }
            Backend.Reply closed = closed(bidding);
            if (closed != null) {
                return closed;
            }
            BigDecimal wanted = positive(text(bidding, "d_count"));
            if (wanted != null && count.compareTo(wanted) > 0) {
                return Backend.Reply.fail("供货数量不能超过采购数量");
            }
            String supplier = user.getString("i_ui_identifier");
            JSONObject mine = null;
            for (JSONObject q : b.store.where("biddingQuote", "i_bo_identifier", bidding.getString("i_bo_identifier"))) {
                if (supplier.equals(q.getString("i_supplier_id"))) {
                    mine = q;
                }
            }
            if (mine == null) {
                mine = new JSONObject(true);
                mine.put("i_bo_identifier", bidding.getString("i_bo_identifier"));
                mine.put("i_supplier_id", supplier);
                mine.put("nvc_supplier_name", text(user, "nvc_company_name"));
                b.store.insert("biddingQuote", "i_qo_identifier", mine);
            }
            mine.put("d_quote_price", price.toPlainString());
            mine.put("d_quote_count", count.toPlainString());
            mine.put("dtAddTime", now());
            bidding.put("i_QuoteCount", String.valueOf(b.store.where("biddingQuote", "i_bo_identifier",
                    bidding.getString("i_bo_identifier")).size()));
            return Backend.Reply.ok(mine).msg("报价成功");
        }
    }

    /** The bidding's buyer picks a quote and a delivery address; the bidding is then priced. */
    private static Backend.Reply buy(Backend b, Backend.Request req) {
        JSONObject user = req.user;
        if (user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        synchronized (b.store) {
            JSONObject bidding = b.store.find("bidding", "i_bo_identifier", req.get("i_bo_identifier").trim());
            if (bidding == null || !bidding.getString("i_client_id").equals(user.getString("i_ui_identifier"))) {
                return Backend.Reply.fail("只有发布方可以选购");
            }
            if (!"1".equals(bidding.getString("i_bidding_state"))) {
                return Backend.Reply.fail("该竞价" + text(bidding, "nvc_state") + "，不能选购");
            }
            JSONObject quote = b.store.find("biddingQuote", "i_qo_identifier", req.get("i_qo_identifier").trim());
            if (quote == null || !quote.getString("i_bo_identifier").equals(bidding.getString("i_bo_identifier"))) {
                return Backend.Reply.fail("请选择报价");
            }
            if (req.get("i_ra_identifier").trim().isEmpty() || req.get("nvc_receive_address").trim().isEmpty()) {
                return Backend.Reply.fail("请选择收货地址");
            }
            state(bidding, "2", "已定价");
            bidding.put("i_qo_identifier", quote.getString("i_qo_identifier"));
            bidding.put("i_supplier_id", quote.getString("i_supplier_id"));
            bidding.put("nvc_supplier_name", text(quote, "nvc_supplier_name"));
            bidding.put("d_quote_price", text(quote, "d_quote_price"));
            bidding.put("d_quote_count", text(quote, "d_quote_count"));
            bidding.put("i_ra_identifier", req.get("i_ra_identifier").trim());
            bidding.put("nvc_receive_person", req.get("nvc_receive_person").trim());
            bidding.put("nvc_receive_tel", req.get("nvc_receive_tel").trim());
            bidding.put("nvc_receive_address", req.get("nvc_receive_address").trim());
            return Backend.Reply.ok(bidding).msg("选购成功");
        }
    }

    /** Why a bidding takes no quotes now, or null while it does. */
    private static Backend.Reply closed(JSONObject bidding) {
        expire(bidding);
        if (!"1".equals(bidding.getString("i_bidding_state"))) {
            return Backend.Reply.fail("该竞价" + text(bidding, "nvc_state") + "，不能报价");
        }
        return null;
    }

    /** An open bidding whose deadline has passed is closed (已截止). */
    private static void expire(JSONObject bidding) {
        Date deadline = day(text(bidding, "dt_deadline_time"));
        if ("1".equals(bidding.getString("i_bidding_state")) && deadline != null && deadline.before(day(today()))) {
            state(bidding, "3", "已截止");
        }
    }

    private static void state(JSONObject bidding, String state, String name) {
        bidding.put("i_bidding_state", state);
        bidding.put("nvc_state", name);
        bidding.put("stateStr", name);
    }

    /** Biddings by product name and state, of one buyer (room: his id; "0" or none: all), sorted and paged. */
    private static Backend.Reply biddingList(Backend b, Backend.Request req, String room) {
        String name = req.get("nvc_goods_name").trim();
        List<JSONObject> rows = new ArrayList<>();
        synchronized (b.store) {
            for (JSONObject bidding : b.store.table("bidding")) {
                expire(bidding);
                if ((room.isEmpty() || room.equals("0") || room.equals(bidding.getString("i_client_id")))
                        && text(bidding, "nvc_goods_name").contains(name)
                        && stateIs(bidding.getString("i_bidding_state"), req.get("i_bidding_state").trim())) {
                    rows.add(bidding);
                }
            }
        }
        return listed(req, rows, "i_bo_identifier");
    }

    /** A supplier's quotes, each with its bidding, by the bidding's state (i_qouo_state). */
    private static Backend.Reply quotations(Backend b, Backend.Request req) {
        if (req.user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        List<JSONObject> rows = new ArrayList<>();
        synchronized (b.store) {
            for (JSONObject quote : b.store.where("biddingQuote", "i_supplier_id", req.user.getString("i_ui_identifier"))) {
                JSONObject bidding = b.store.find("bidding", "i_bo_identifier", quote.getString("i_bo_identifier"));
                if (bidding == null) {
                    continue;
                }
                expire(bidding);
                if (stateIs(bidding.getString("i_bidding_state"), req.get("i_qouo_state").trim())) {
                    JSONObject row = new JSONObject(true);
                    row.putAll(bidding);
                    row.putAll(quote);
                    row.put("dt_effective_time", text(bidding, "dt_deadline_time"));
                    rows.add(row);
                }
            }
        }
        return listed(req, rows, "i_qo_identifier");
    }

    /** Whether a state matches the one asked for: "" any, "-1" any but open ("1"), else that one. */
    private static boolean stateIs(String state, String wanted) {
        return wanted.isEmpty() || ("-1".equals(wanted) ? !"1".equals(state) : wanted.equals(state));
    }

    /**
     * Sorts rows by sortStr (1/2 published first/last, 3/4 deadline first/last; otherwise newest
     * first) and answers one page of them (pagesize, 10 when not given) with SumCount.
     */
    private static Backend.Reply listed(Backend.Request req, List<JSONObject> rows, String idField) {
        Comparator<JSONObject> added = Comparator.comparingInt(r -> r.getIntValue(idField));
        Comparator<JSONObject> deadline = Comparator.comparing((JSONObject r) -> text(r, "dt_deadline_time")).thenComparing(added);
        String sort = req.get("sortStr");
        rows.sort("1".equals(sort) ? added : "3".equals(sort) ? deadline : "4".equals(sort) ? deadline.reversed() : added.reversed());
        if (req.getInt("pagesize", 0) <= 0) {
            req.params.put("pagesize", "10");
        }
        return Backend.Reply.ok(Backend.page(req, rows), Backend.sumCount(rows.size()));
    }

    /** The record of a kind the request names by its id, when the logged-in user is its owner. */
    private static JSONObject own(Backend b, Backend.Request req, String kind, String idField, String ownerField) {
        JSONObject row = b.store.find(kind, idField, req.get(idField).trim());
        return row == null || req.user == null || !req.user.getString("i_ui_identifier").equals(row.getString(ownerField)) ? null : row;
    }

    /** A supplier publishes joint purchases of his spot listings, one for each product of the form. */
    private static Backend.Reply saveJoint(Backend b, Backend.Request req) {
        JSONObject user = req.user;
        if (user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        if (user.getIntValue("i_usertype") != 2) {
            return Backend.Reply.fail("您的当前身份没有权限进行此操作");
        }
        Date deadline = day(req.get("dt_deadline_time"));
        if (deadline == null) {
            return Backend.Reply.fail("请选择截止日期");
        }
        if (deadline.before(day(today()))) {
            return Backend.Reply.fail("截止日期不能早于今天");
        }
        if (req.get("nvc_contact_person").trim().isEmpty()) {
            return Backend.Reply.fail("请选择联系人");
        }
        if (req.get("nvc_contact_tel").trim().isEmpty()) {
            return Backend.Reply.fail("请选择联系方式");
        }
        JSONArray goods = array(req.get("goodsList"));
        if (goods == null || goods.isEmpty()) {
            return Backend.Reply.fail("请添加产品");
        }
        String supplier = user.getString("i_ui_identifier");
        List<JSONObject> joints = new ArrayList<>();
        for (int i = 0; i < goods.size(); i++) {
            JSONObject g = goods.getJSONObject(i);
            JSONObject listing = g == null ? null : b.store.find("goods", "i_gs_identifier", text(g, "i_ug_identifier"));
            if (listing == null || !supplier.equals(listing.getString("i_supplier_id"))) {
                return Backend.Reply.fail("请添加产品");
            }
            if (positive(text(g, "d_buy_endcount")) == null || positive(text(g, "d_price")) == null) {
                return Backend.Reply.fail("请填写联购数量和价格");
            }
            JSONObject joint = new JSONObject(true);
            for (String f : new String[]{"nvc_goods_name", "i_goods_id", "i_small_class_id", "nvc_physics_value",
                    "nvc_chemistry_value", "d_stockAmount"}) {
                joint.put(f, text(listing, f));
            }
            joint.put("nvc_physics_value_name", text(listing, "nvc_physics_value"));
            joint.put("nvc_chemistry_value_name", text(listing, "nvc_chemistry_value"));
            joint.put("i_ug_identifier", listing.getString("i_gs_identifier"));
            joint.put("i_gs_identifier", listing.getString("i_gs_identifier"));
            joint.put("i_supplier_id", supplier);
            joint.put("nvc_supplier_name", text(user, "nvc_company_name"));
            joint.put("nvc_supplier_name_anonymous", anonymous(user));
            joint.put("i_is_anonymous", "1".equals(req.get("i_is_anonymous")) ? "1" : "-1");
            joint.put("d_price", text(g, "d_price"));
            joint.put("d_buy_endcount", text(g, "d_buy_endcount"));
            joint.put("d_buy_endcount_all", text(g, "d_buy_endcount"));
            joint.put("d_order_buy_count_all", "0");
            joint.put("i_distribution_id", text(g, "i_distribution_id"));
            joint.put("nvc_distribution_name", "1".equals(text(g, "i_distribution_id")) ? "自提" : "包到");
            joint.put("v_area_id", text(g, "v_area_id"));
            joint.put("area_fullName", text(g, "v_area_id"));
            joint.put("dt_deadline_time", req.get("dt_deadline_time").trim());
            joint.put("nvc_contact_person", req.get("nvc_contact_person").trim());
            joint.put("nvc_contact_tel", req.get("nvc_contact_tel").trim());
            joint.put("nvc_description", req.get("nvc_description").trim());
            joint.put("i_state", "1");
            joint.put("nvc_state", "联购中");
            joint.put("dtAddTime", now());
            joints.add(joint);
        }
        JSONArray data = new JSONArray();
        for (JSONObject joint : joints) {
            b.store.insert("joint", "i_jpm_identifier", joint);
            joint.put("i_jpd_identifier", joint.getString("i_jpm_identifier"));
            data.add(joint);
        }
        return Backend.Reply.ok(data).msg("发布成功");
    }

    /**
     * Joint purchases. Of one supplier (room: his id; his own list also by i_state, the deadline
     * range OutTimeFrom..OutTimeEnd and the area) or, for everyone ("0" or none), the open ones;
     * by product name; sorted and paged.
     */
    private static Backend.Reply jointList(Backend b, Backend.Request req, String room) {
        boolean everyone = room.isEmpty() || room.equals("0");
        String name = req.get("nvc_goods_name").trim();
        String from = req.get("OutTimeFrom").trim();
        String to = req.get("OutTimeEnd").trim();
        List<JSONObject> rows = new ArrayList<>();
        synchronized (b.store) {
            for (JSONObject joint : b.store.table("joint")) {
                Date deadline = day(text(joint, "dt_deadline_time"));
                if ("1".equals(joint.getString("i_state")) && deadline != null && deadline.before(day(today()))) {
                    joint.put("i_state", "2");
                    joint.put("nvc_state", "已截止");
                }
                String end = text(joint, "dt_deadline_time");
                if ((everyone ? "1".equals(joint.getString("i_state")) : room.equals(joint.getString("i_supplier_id")))
                        && stateIs(joint.getString("i_state"), req.get("i_state").trim())
                        && text(joint, "nvc_goods_name").contains(name)
                        && (from.isEmpty() || end.compareTo(from) >= 0) && (to.isEmpty() || end.compareTo(to) <= 0)
                        && text(joint, "area_fullName").contains(req.get("v_product_area_id").trim())) {
                    rows.add(joint);
                }
            }
        }
        return listed(req, rows, "i_jpm_identifier");
    }

    /** The supplier changes the quantity offered (d_buy_count of the goodsList line) of an open joint purchase. */
    private static Backend.Reply editJoint(Backend b, Backend.Request req) {
        JSONObject joint = own(b, req, "joint", "i_jpm_identifier", "i_supplier_id");
        if (joint == null) {
            return Backend.Reply.fail("联合采购不存在");
        }
        JSONArray goods = array(req.get("goodsList"));
        JSONObject line = goods == null || goods.isEmpty() ? null : goods.getJSONObject(0);
        if (line == null || !text(line, "i_jpd_identifier").equals(joint.getString("i_jpd_identifier"))) {
            return Backend.Reply.fail("联合采购不存在");
        }
        BigDecimal count = positive(text(line, "d_buy_count"));
        if (count == null) {
            return Backend.Reply.fail("请填写联购数量");
        }
        synchronized (b.store) {
            if (!"1".equals(joint.getString("i_state"))) {
                return Backend.Reply.fail("该联合采购已截止，不能修改");
            }
            if (count.compareTo(new BigDecimal(text(joint, "d_order_buy_count_all"))) < 0) {
                return Backend.Reply.fail("联购数量不能少于已订购数量");
            }
            joint.put("d_buy_endcount", count.toPlainString());
            joint.put("d_buy_endcount_all", count.toPlainString());
        }
        return Backend.Reply.done("修改成功");
    }

    /** A joint purchase's page: its product as a link (list) or the product's terms (detail). */
    private static String unionPage(Backend b, Backend.Request req, boolean detail) {
        JSONObject joint = b.store.find("joint", "i_jpm_identifier", req.get("i_jpm_identifier").trim());
        StringBuilder h = head("联合采购");
        if (joint == null) {
            return h.append("<p>联合采购不存在</p><p><a href=\"javascript:ynl.backToPre()\">返回</a></p></body></html>").toString();
        }
        String supplier = "1".equals(text(joint, "i_is_anonymous")) ? text(joint, "nvc_supplier_name_anonymous")
                : text(joint, "nvc_supplier_name");
        if (!detail) {
            StringBuilder query = new StringBuilder();
            for (java.util.Map.Entry<String, String> p : req.params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&").append(url(p.getKey())).append('=').append(url(p.getValue()));
            }
            h.append("<h3>").append(esc(supplier)).append(" 的联合采购</h3><table>");
            h.append("<tr><td>产品</td><td><a href=\"UnionGoodsDetail.html").append(esc(query.toString()))
                    .append("&amp;i_jpd_identifier=").append(esc(text(joint, "i_jpd_identifier"))).append("\">")
                    .append(esc(text(joint, "nvc_goods_name"))).append("</a></td></tr>");
            row(h, "联购价格", text(joint, "d_price") + " 元/吨");
            row(h, "截止日期", text(joint, "dt_deadline_time"));
            return h.append("</table><p><a href=\"javascript:ynl.backToPre()\">返回</a></p></body></html>").toString();
        }
        h.append("<h3>").append(esc(text(joint, "nvc_goods_name"))).append("</h3><table>");
        row(h, "供应商", supplier);
        row(h, "状态", text(joint, "nvc_state"));
        row(h, "物理指标", text(joint, "nvc_physics_value"));
        row(h, "化学指标", text(joint, "nvc_chemistry_value").replace("<sub>", "").replace("</sub>", ""));
        row(h, "联购价格", text(joint, "d_price") + " 元/吨");
        row(h, "联购数量", text(joint, "d_buy_endcount_all") + " 吨");
        row(h, "已订购数量", text(joint, "d_order_buy_count_all") + " 吨");
        row(h, "配送方式", text(joint, "nvc_distribution_name"));
        row(h, "供货地区", text(joint, "area_fullName"));
        row(h, "截止日期", text(joint, "dt_deadline_time"));
        if (req.user != null) {
            row(h, "联系人", text(joint, "nvc_contact_person"));
            row(h, "联系电话", text(joint, "nvc_contact_tel"));
        }
        return h.append("</table><p><a href=\"javascript:ynl.backToPre()\">返回</a></p></body></html>").toString();
    }

    /**
     * The page where a supplier picks one of his spot listings (of a product class, picked through
     * ynl.products and answered by returnProductsPrama) for a joint purchase, with the quantity,
     * price, delivery and area, and hands it to the app (ynl.UnionGood).
     */
    private static String unionAddPage(Backend b, Backend.Request req) {
        StringBuilder h = head("添加产品");
        if (req.user == null) {
            return h.append("<p>请先登录</p></body></html>").toString();
        }
        String cls = req.get("i_small_class_id").trim();
        h.append("<p><a href=\"javascript:ynl.products()\">按产品品种筛选</a></p>");
        JSONObject listings = new JSONObject(true);
        for (JSONObject g : b.store.where("goods", "i_supplier_id", req.user.getString("i_ui_identifier"))) {
            if (!cls.isEmpty() && !cls.equals(g.getString("i_small_class_id"))) {
                continue;
            }
            String id = g.getString("i_gs_identifier");
            listings.put(id, g);
            h.append("<h3>").append(esc(text(g, "nvc_goods_name"))).append("</h3><table>");
            row(h, "物理指标", text(g, "nvc_physics_value"));
            row(h, "化学指标", text(g, "nvc_chemistry_value").replace("<sub>", "").replace("</sub>", ""));
            row(h, "库存", text(g, "d_stockAmount") + " 吨");
            h.append("</table><p>联购数量（吨）<input type=\"number\" id=\"c").append(id).append("\"></p>")
                    .append("<p>联购价格（元/吨）<input type=\"number\" id=\"p").append(id).append("\" value=\"")
                    .append(esc(text(g, "d_price"))).append("\"></p><p>配送方式<select id=\"d").append(id)
                    .append("\"><option value=\"2\">包到</option><option value=\"1\">自提</option></select></p>")
                    .append("<p>供货地区<input id=\"a").append(id).append("\"></p><p><button onclick=\"pick('")
                    .append(id).append("')\">选择</button></p>");
        }
        if (listings.isEmpty()) {
            h.append("<p>暂无可选产品</p>");
        }
        return h.append("<script>var listings=").append(JSON.toJSONString(listings).replace("</", "<\\/")).append(";")
                .append("function v(k,id){return document.getElementById(k+id).value.trim();}")
                .append("function pick(id){var g=listings[id],c=v('c',id),p=v('p',id),a=v('a',id);")
                .append("if(!(c>0)){alert('请填写联购数量');return;}if(!(p>0)){alert('请填写联购价格');return;}")
                .append("ynl.UnionGood(JSON.stringify({i_ug_identifier:id,i_gs_identifier:id,nvc_goods_name:g.nvc_goods_name,")
                .append("i_small_class_id:g.i_small_class_id,nvc_physics_value:g.nvc_physics_value||'',")
                .append("nvc_chemistry_value:g.nvc_chemistry_value||'',d_buy_endcount:c,d_price:p,")
                .append("i_distribution_id:v('d',id),province:a,area_fullName:a}));}")
                .append("function returnProductsPrama(name,big,middle,small){var q=new URLSearchParams(location.search);")
                .append("q.set('i_small_class_id',small);location.replace(location.pathname+'?'+q.toString());}")
                .append("</script></body></html>").toString();
    }

    /** The fields of the bidding (or tender) product form: field, label, input type. */
    private static final String[][] PRODUCT_FORM = {{"nvc_goods_name", "产品名称", "text"},
            {"nvc_physics_value", "物理指标", "text"}, {"nvc_chemistry_value", "化学指标", "text"},
            {"d_count", "采购数量（吨）", "number"}, {"dt_arrival_time", "到货时间", "date"},
            {"nvc_province", "收货省份", "text"}, {"nvc_city", "收货城市", "text"},
            {"nvc_address", "详细地址", "text"}, {"nvc_explanation", "其他说明", "text"}};

    /**
     * The product form of a bidding or a tender: the product class comes through the app's class
     * picker (ynl.products, answered by returnProductsPrama), the product goes to the app
     * (ynl.addBiddingProduct).
     */
    private static String addProductPage() {
        StringBuilder h = head("添加产品");
        h.append("<p>产品品种 <a id=\"cls\" href=\"javascript:ynl.products()\">请选择</a></p>");
        StringBuilder fields = new StringBuilder();
        for (String[] f : PRODUCT_FORM) {
            h.append("<p>").append(f[1]).append("<input type=\"").append(f[2]).append("\" id=\"").append(f[0]).append("\"></p>");
            fields.append(fields.length() == 0 ? "" : ",").append('\'').append(f[0]).append('\'');
        }
        return h.append("<p><button onclick=\"add()\">确定</button></p><script>var p={};")
                .append("function returnProductsPrama(name,big,middle,small){p.smallClass=name;p.i_big_class_id=big;")
                .append("p.i_middle_class_id=middle;p.i_small_class_id=small;document.getElementById('cls').textContent=name;")
                .append("var n=document.getElementById('nvc_goods_name');if(!n.value){n.value=name;}}")
                .append("function add(){[").append(fields).append("].forEach(function(f){p[f]=document.getElementById(f).value.trim();});")
                .append("if(!p.i_small_class_id){alert('请选择产品品种');return;}")
                .append("if(!p.nvc_goods_name){alert('请填写产品名称');return;}")
                .append("if(!(p.d_count>0)){alert('请填写采购数量');return;}")
                .append("p.nvc_physics=p.nvc_physics_value;p.nvc_chemistry=p.nvc_chemistry_value;")
                .append("ynl.addBiddingProduct(JSON.stringify(p));}</script></body></html>").toString();
    }

    /** The name shown for a company that publishes anonymously: its first character and asterisks. */
    private static String anonymous(JSONObject user) {
        String name = text(user, "nvc_company_name");
        return (name.isEmpty() ? "" : name.substring(0, 1)) + "****";
    }

    /** The JSON array in a form field, or null. */
    private static JSONArray array(String s) {
        try {
            return JSON.parseArray(s);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String url(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A page's head and the opening of its body. */
    private static StringBuilder head(String title) {
        return new StringBuilder().append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>").append(title).append("</title><style>body{font-family:sans-serif;margin:0;padding:12px;color:#333}")
                .append("table{width:100%;border-collapse:collapse}td{padding:6px 4px;border-bottom:1px solid #eee}")
                .append("td:first-child{color:#999;width:35%}h3{margin:16px 0 8px}a{color:#D81E06}")
                .append("input,select{width:100%;padding:6px;box-sizing:border-box}</style></head><body>");
    }

    /**
     * The bidding's detail page: the product and terms, and what the viewer may do on it. The offer
     * page (a supplier changing his quote) has its own submit button, as its screen has none.
     */
    private static String detailPage(Backend b, Backend.Request req, boolean offer) {
        JSONObject bidding = b.store.find("bidding", "i_bo_identifier", req.get("i_bo_identifier").trim());
        StringBuilder h = head("竞价详情");
        if (bidding == null) {
            h.append("<p>竞价不存在</p><p><a href=\"javascript:ynl.backToPre()\">返回</a></p></body></html>");
            return h.toString();
        }
        expire(bidding);
        JSONObject user = req.user;
        String viewer = user == null ? "" : user.getString("i_ui_identifier");
        int usertype = user == null ? 0 : user.getIntValue("i_usertype");
        boolean owner = viewer.equals(bidding.getString("i_client_id"));
        String id = bidding.getString("i_bo_identifier");

        h.append("<h3>").append(esc(text(bidding, "nvc_goods_name"))).append("</h3><table>");
        row(h, "发布方", text(bidding, "nvc_client_name"));
        row(h, "状态", text(bidding, "nvc_state"));
        row(h, "采购数量", text(bidding, "d_count") + " 吨");
        row(h, "物理指标", text(bidding, "nvc_physics_value"));
        row(h, "化学指标", text(bidding, "nvc_chemistry_value").replace("<sub>", "").replace("</sub>", ""));
        row(h, "到货时间", text(bidding, "dt_arrival_time"));
        row(h, "收货地区", text(bidding, "nvc_province") + text(bidding, "nvc_city") + text(bidding, "nvc_address"));
        row(h, "是否含税", "1".equals(text(bidding, "i_is_tax_rate")) ? "是" : "否");
        row(h, "截止日期", text(bidding, "dt_deadline_time"));
        row(h, "其他说明", text(bidding, "nvc_explanation"));
        row(h, "报价数", text(bidding, "i_QuoteCount"));
        if (user != null) {
            row(h, "联系人", text(bidding, "nvc_person"));
            row(h, "联系电话", text(bidding, "nvc_phone"));
        }
        if ("2".equals(text(bidding, "i_bidding_state"))) {
            row(h, "成交供应商", text(bidding, "nvc_supplier_name"));
            row(h, "成交价格", text(bidding, "d_quote_price"));
            row(h, "成交数量", text(bidding, "d_quote_count") + " 吨");
        }
        h.append("</table>");

        List<JSONObject> quotes = b.store.where("biddingQuote", "i_bo_identifier", id);
        String role;
        if (user == null) {
            role = "guest";
            h.append("<p>登录后可报价或选购。<a href=\"javascript:ynl.login()\">登录</a></p>");
        } else if (owner) {
            role = "owner";
            h.append("<h3>报价</h3>");
            if (quotes.isEmpty()) {
                h.append("<p>暂无报价</p>");
            }
            for (JSONObject q : quotes) {
                h.append("<p><label><input type=\"radio\" name=\"quote\" value=\"")
                        .append(esc(text(q, "i_qo_identifier"))).append("\"> ")
                        .append(esc(text(q, "nvc_supplier_name"))).append("：")
                        .append(esc(text(q, "d_quote_price"))).append(" 元/吨，")
                        .append(esc(text(q, "d_quote_count"))).append(" 吨</label></p>");
            }
            h.append("<h3>收货地址</h3><p id=\"address\">未选择</p><p><a href=\"javascript:ynl.chooseAdress()\">选择收货地址</a>")
                    .append(" &nbsp; <a href=\"javascript:ynl.AddNewAdress()\">新增收货地址</a></p>");
        } else if (usertype == 2) {
            role = "supplier";
            JSONObject mine = null;
            for (JSONObject q : quotes) {
                if (viewer.equals(q.getString("i_supplier_id"))) {
                    mine = q;
                }
            }
            h.append("<h3>我的报价</h3><p>单价（元/吨）<input type=\"number\" id=\"price\" value=\"")
                    .append(esc(mine == null ? "" : text(mine, "d_quote_price")))
                    .append("\"></p><p>供货数量（吨）<input type=\"number\" id=\"count\" value=\"")
                    .append(esc(mine == null ? "" : text(mine, "d_quote_count"))).append("\"></p>");
            if (offer) {
                h.append("<p><button onclick=\"baojiaBtnClick()\">提交报价</button></p>");
            }
        } else {
            role = "other";
        }
        h.append("<p><a href=\"javascript:ynl.backToPre()\">返回</a></p>");

        JSONObject page = new JSONObject(true);
        page.put("id", id);
        page.put("role", role);
        page.put("open", "1".equals(text(bidding, "i_bidding_state")));
        page.put("state", text(bidding, "nvc_state"));
        h.append("<script>var page=").append(JSON.toJSONString(page).replace("</", "<\\/")).append(";").append(SCRIPT)
                .append("</script></body></html>");
        return h.toString();
    }

    /**
     * The page's script. The session (userid, token, phone) comes from the page address and is
     * renewed through the app's bridge (ynl.setToken, answered by getToken) when it has expired.
     */
    private static final String SCRIPT = ""
            + "var q=new URLSearchParams(location.search);"
            + "var session={userid:q.get('userid')||'',token:q.get('token')||'',phone:q.get('phone')||''};"
            + "var address=null,pending=null;"
            + "function post(path,fields,done){"
            + " var body=new URLSearchParams();body.append('userid',session.userid);body.append('token',session.token);"
            + " body.append('phone',session.phone);body.append('i_bo_identifier',page.id);"
            + " for(var k in fields){body.append(k,fields[k]);}"
            + " var x=new XMLHttpRequest();x.open('POST',path);"
            + " x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
            + " x.onload=function(){var r=JSON.parse(x.responseText);"
            + "  if(r.code==10105){pending=function(){post(path,fields,done);};ynl.setToken();return;}"
            + "  if(r.code==10106){ynl.login();return;}"
            + "  if(!r.success){alert(r.msg);return;}"
            + "  alert(r.msg);done();};"
            + " x.onerror=function(){alert('网络异常');};x.send(body.toString());}"
            + "function reload(){q.set('token',session.token);location.replace(location.pathname+'?'+q.toString());}"
            + "function getToken(userid,token,phone,usertype){session.userid=userid;session.token=token;session.phone=phone;"
            + " if(pending){var p=pending;pending=null;p();}}"
            + "function returnAdress(json){address=JSON.parse(json);"
            + " document.getElementById('address').textContent=(address.nvc_receive_person||'')+' '+(address.nvc_receive_tel||'')"
            + "  +' '+(address.strFullAddress||((address.cityDetailName||'')+(address.nvc_receive_address||'')));}"
            + "function baojiaBtnClick(){"
            + " if(page.role=='guest'){ynl.login();return;}"
            + " if(!page.open){alert('该竞价'+page.state);return;}"
            + " if(page.role=='supplier'){"
            + "  var price=document.getElementById('price').value,count=document.getElementById('count').value;"
            + "  if(!(price>0)){alert('请填写报价');return;}"
            + "  if(!(count>0)){alert('请填写供货数量');return;}"
            + "  post('/APPManage_user/biddingQuote_Save',{d_quote_price:price,d_quote_count:count},reload);return;}"
            + " if(page.role=='owner'){"
            + "  var c=document.querySelector('input[name=quote]:checked');"
            + "  if(!c){alert('请选择报价');return;}"
            + "  if(!address){alert('请选择收货地址');ynl.chooseAdress();return;}"
            + "  post('/APPManage_user/biddingBuy_Save',{i_qo_identifier:c.value,i_ra_identifier:address.i_ra_identifier,"
            + "   nvc_receive_person:address.nvc_receive_person||'',nvc_receive_tel:address.nvc_receive_tel||'',"
            + "   nvc_receive_address:address.strFullAddress||((address.cityDetailName||'')+(address.nvc_receive_address||''))},reload);return;}"
            + " alert('只有发布方可以选购');}";
}
