// Stand-in for the platform's backend (not the product's code): the Orders area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.seltenix.stub.Backend.companyName;
import static com.seltenix.stub.Backend.newest;
import static com.seltenix.stub.Backend.now;
import static com.seltenix.stub.Backend.rows;
import static com.seltenix.stub.Backend.text;
import static com.seltenix.stub.Pages.esc;
import static com.seltenix.stub.Pages.row;

/**
 * Buying and selling: a listing's page and comments, the buyer's cart (purchase orders) and the
 * order submission of the order and contract-intention pages; the user's own lists: orders by
 * state and an order's detail, the supplier's stock by state with its pricing and details, the
 * messages and the app's version log; and the quality inspection site's pages.
 * <p>
 * Records read: "order" {nvc_orderNmber, i_client_id (the buyer), i_supplier_id,
 * i_goods_stock_id (the listing), i_order_state (1 待确认, 2 待发货, 3 待收货, 4 已到货,
 * 5 交易成功; none: 1), dt_add_time, nvc_goods_name, d_price, d_buy_count, d_tradeAmount and the
 * delivery fields nvc_distribution_id, nvc_receive_person, nvc_receive_tel, strFullAddress};
 * "goods", the spot listings {i_gs_identifier, i_supplier_id, i_goods_id, i_stock_state
 * (1 待定价, 2 在售, 3 售空, 4 停售; none: from the price and stock) and the fields of the app's
 * Product and TradingCenter, the property values also as nvc_physics_value / nvc_chemistry_value};
 * "user" for the company names; "message" {nvc_message_content, dt_add_time, i_ui_identifier
 * (0: to everyone)}; "appVersion" (the fields of the app's AppVersion); "quality", inspections
 * {i_qc_identifier, i_user_id, nvc_taskNo, nvc_sampleName, i_state (1 检测中, 2 已完成)}.
 * <p>
 * Records written: "purchase" {i_po_identifier, i_client_id, i_supplier_id, i_goods_stock_id,
 * d_buy_count, i_purchase_type (1 buy now, 2 in the cart), i_jpd_identifier, i_qo_identifier,
 * i_state (1 once ordered), dt_add_time}; "order" as above (plus i_is_contract, i_ra_identifier);
 * "comment" {i_gc_identifier, i_goods_id, i_user_id, nvc_company_name, nvc_content, dt_add_time};
 * "quality" (new samples); and the listing's price, terms, details and quality report.
 */
class Orders {

    /** Newest first by the add time (text of the form yyyy-MM-dd HH:mm:ss). */
    private static final Comparator<JSONObject> NEWEST = newest("dt_add_time");

    static void register(final Backend b) {
        b.page("/APPManage_user/GoodsDetail", req -> Backend.Reply.page(goodsPage(b, req)));
        b.page("/webapp/details/AllComments.html", req -> Backend.Reply.page(commentsPage(b, req)));
        b.on("/APPManage_user/comments", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            String content = req.get("nvc_content").trim();
            if (content.isEmpty() || content.length() > 150) {
                return Backend.Reply.fail("请输入150字以内的评论");
            }
            JSONObject c = new JSONObject(true);
            c.put("i_goods_id", req.getInt("goodsid", 0));
            c.put("i_user_id", req.user.getIntValue("i_ui_identifier"));
            c.put("nvc_company_name", text(req.user, "nvc_company_name"));
            c.put("nvc_content", content);
            c.put("dt_add_time", now());
            b.store.insert("comment", "i_gc_identifier", c);
            return Backend.Reply.done("评论成功");
        });
        b.on("/APPManage_user/CreatePurchaseOrder", req -> createPurchaseOrder(b, req));
        b.on("/APPOrder/PurchaseOrder", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            // The cart grouped by supplier, as the app's ShoppingList reads it.
            Map<String, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject p : rows(b, "purchase")) {
                JSONObject g = b.store.find("goods", "i_gs_identifier", text(p, "i_goods_stock_id"));
                if (g == null || !inCart(p, req.user)) {
                    continue;
                }
                String supplier = text(g, "i_supplier_id");
                JSONObject group = groups.get(supplier);
                if (group == null) {
                    group = new JSONObject(true);
                    group.put("nvc_supplier_name", supplierName(b, g));
                    group.put("data_list", new JSONArray());
                    groups.put(supplier, group);
                }
                group.getJSONArray("data_list").add(cartItem(b, p, g));
            }
            List<JSONObject> list = new ArrayList<>(groups.values());
            return Backend.Reply.ok(Backend.page(req, list), Backend.sumCount(list.size()));
        });
        b.on("/APPOrder/PurchaseOrderdelete", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            int removed = 0;
            for (String id : req.get("ids").split(",")) {
                JSONObject p = b.store.find("purchase", "i_po_identifier", id.trim());
                if (p != null && inCart(p, req.user) && b.store.remove("purchase", "i_po_identifier", id.trim())) {
                    removed++;
                }
            }
            return removed == 0 ? Backend.Reply.fail("采购单不存在") : Backend.Reply.done("删除成功");
        });
        b.page("/webapp/details/SubmitOrders.html", req -> Backend.Reply.page(submitPage(b, req, false)));
        b.page("/webapp/details/SubmitContract.html", req -> Backend.Reply.page(submitPage(b, req, true)));
        b.on("/APPOrder/SubmitOrders", req -> submitOrders(b, req));

        b.on("/APPOrder/orderList", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject o : ordersOf(b, req.user)) {
                if (orderState(o) == req.getInt("orderStatus", 0)) {
                    orders.add(orderView(b, o));
                }
            }
            Collections.sort(orders, NEWEST);
            return Backend.Reply.ok(Backend.page(req, orders), Backend.sumCount(orders.size()));
        });
        b.on("/APPOrder/orderDetails", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            for (JSONObject o : ordersOf(b, req.user)) {
                if (req.get("nvc_orderNmber").equals(text(o, "nvc_orderNmber"))) {
                    return Backend.Reply.ok(orderView(b, o));
                }
            }
            return Backend.Reply.fail("订单不存在");
        });
        // Index 0 holds all of the user's orders, 1 to 5 the count in each state.
        b.on("/APPOrder/orderCountList", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            int[] counts = new int[6];
            for (JSONObject o : ordersOf(b, req.user)) {
                counts[0]++;
                int state = orderState(o);
                if (state >= 1 && state <= 5) {
                    counts[state]++;
                }
            }
            JSONArray list = new JSONArray();
            for (int n : counts) {
                list.add(n);
            }
            return Backend.Reply.ok(list);
        });

        b.on("/APPUser/goodsStockList", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            List<JSONObject> stocks = new ArrayList<>();
            for (JSONObject g : stockOf(b, req.user)) {
                if (stockState(g) == req.getInt("i_stock_state", 0)) {
                    stocks.add(stockView(g));
                }
            }
            // Latest listed first.
            Collections.sort(stocks, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject c) {
                    return c.getIntValue("i_gs_identifier") - a.getIntValue("i_gs_identifier");
                }
            });
            return Backend.Reply.ok(Backend.page(req, stocks), Backend.sumCount(stocks.size()));
        });
        // Keyed "1" to "4" by stock state, as TradingCenterActivity reads it.
        b.on("/APPUser/goodsStockCountList", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            int[] counts = new int[5];
            for (JSONObject g : stockOf(b, req.user)) {
                counts[stockState(g)]++;
            }
            JSONObject data = new JSONObject(true);
            for (int state = 1; state <= 4; state++) {
                data.put(String.valueOf(state), counts[state]);
            }
            return Backend.Reply.ok(data);
        });

        b.on("/APPUser/goodsStock_pricing_submit", req -> {
            JSONObject g = ownStock(b, req);
            if (g == null) {
                return Backend.Reply.fail(req.user == null ? Backend.USER_GONE : 1, "库存不存在");
            }
            String distribution = req.get("i_distribution_id");
            if (!distribution.equals("1") && !distribution.equals("2")) {
                return Backend.Reply.fail("请选择配送方式");
            }
            double price = number(req.get("d_price"));
            if (!(price > 0)) {
                return Backend.Reply.fail("单价必须大于0");
            }
            int days = req.getInt("i_valid_date", 0);
            if (days <= 0) {
                return Backend.Reply.fail("请选择有效时间");
            }
            if (req.get("nvc_explanation").length() > 150) {
                return Backend.Reply.fail("说明不能超过150个字符");
            }
            synchronized (b.store) {
                g.put("d_price", price);
                g.put("i_distribution_id", Integer.parseInt(distribution));
                g.put("nvc_distribution_name", distribution.equals("1") ? "自提" : "包到");
                g.put("i_valid_date", days);
                g.put("nvc_explanation", req.get("nvc_explanation"));
                g.put("dt_price_time", now());
                // Priced: on sale, or sold out when none is left.
                g.remove("i_stock_state");
            }
            return Backend.Reply.done("定价成功");
        });
        b.on("/APPUser/goodsStockById", req -> {
            JSONObject g = ownStock(b, req);
            if (g == null) {
                return Backend.Reply.fail(req.user == null ? Backend.USER_GONE : 1, "库存不存在");
            }
            JSONObject view = stockView(g);
            if (g.getIntValue("i_quality_type") == 1) {
                // The report is an inspection's task number, not photos to show.
                view.remove("nvc_quality_report");
            }
            return Backend.Reply.ok(view);
        });
        b.on("/APPUser/goodsStock_submit", req -> {
            JSONObject g = ownStock(b, req);
            if (g == null) {
                return Backend.Reply.fail(req.user == null ? Backend.USER_GONE : 1, "库存不存在");
            }
            if (req.get("content").length() > 150) {
                return Backend.Reply.fail("产品详情不能超过150个字符");
            }
            String report;
            if (req.get("i_quality_type").equals("1")) {
                // A finished inspection, by its task number.
                report = req.get("nvc_quality_report").trim();
                if (report.isEmpty()) {
                    return Backend.Reply.fail("请选择检测单");
                }
            } else {
                // The photos, by the names they are stored under.
                report = String.valueOf(req.files.getOrDefault("nvc_quality_report", "")).replace("/Upload/", "");
            }
            synchronized (b.store) {
                g.put("nvc_goods_content", req.get("content"));
                g.put("i_quality_type", req.getInt("i_quality_type", 2));
                g.put("nvc_quality_report", report);
            }
            return Backend.Reply.done("保存成功");
        });
        // The finished inspections of a user (i_user_id), for a listing's quality report.
        b.on("/APPUser/QualityContentList", req -> {
            List<JSONObject> done = new ArrayList<>();
            for (JSONObject q : b.store.where("quality", "i_user_id", req.get("i_user_id").trim())) {
                if (q.getIntValue("i_state") == 2) {
                    done.add(q);
                }
            }
            return Backend.Reply.ok(done);
        });
        // The quality inspection site (JianCeWebUrl): one page, its section in the address' fragment.
        b.page("/", req -> Backend.Reply.page(JIANCE_PAGE));
        b.on("/jiance/tasks", req -> {
            List<JSONObject> tasks = b.store.where("quality", "i_user_id", req.get("ynlId").trim());
            Collections.reverse(tasks);
            return Backend.Reply.ok(tasks);
        });
        b.on("/jiance/newSample", req -> {
            JSONObject user = b.store.find("user", "i_ui_identifier", req.get("ynlId").trim());
            if (user == null) {
                return Backend.Reply.fail("请先登录");
            }
            if (req.get("nvc_sampleName").trim().isEmpty()) {
                return Backend.Reply.fail("请输入样品名称");
            }
            JSONObject q = new JSONObject(true);
            q.put("i_user_id", user.getIntValue("i_ui_identifier"));
            q.put("nvc_sampleName", req.get("nvc_sampleName").trim());
            q.put("i_state", 1);
            q.put("dt_add_time", now());
            b.store.insert("quality", "i_qc_identifier", q);
            String id = req.get("qualityInspectionId").trim();
            q.put("nvc_taskNo", "JC" + (id.isEmpty() ? q.getString("i_qc_identifier") : id));
            return Backend.Reply.done("委托已提交，单号 " + q.getString("nvc_taskNo"));
        });

        b.on("/APPManage_user/getMessages", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            String me = text(req.user, "i_ui_identifier");
            List<JSONObject> messages = new ArrayList<>();
            for (JSONObject m : rows(b, "message")) {
                int to = m.getIntValue("i_ui_identifier");
                if (to == 0 || me.equals(String.valueOf(to))) {
                    messages.add(m);
                }
            }
            Collections.sort(messages, NEWEST);
            // MessageFragment sends its page size as "thepage".
            if (!req.params.containsKey("pagesize")) {
                req.params.put("pagesize", req.get("thepage"));
            }
            return Backend.Reply.ok(Backend.page(req, messages), Backend.sumCount(messages.size()));
        });

        b.on("/APPHome/AppVersionList", req -> {
            String type = req.get("i_app_type").trim();
            List<JSONObject> versions = new ArrayList<>();
            for (JSONObject v : rows(b, "appVersion")) {
                if (type.isEmpty() || type.equals(text(v, "i_app_type"))) {
                    versions.add(v);
                }
            }
            // Newest version first.
            Collections.sort(versions, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject c) {
                    return c.getIntValue("i_version") - a.getIntValue("i_version");
                }
            });
            return Backend.Reply.ok(Backend.page(req, versions), Backend.sumCount(versions.size()));
        });
    }

    /** The orders the user placed or takes, in stored order; each gets an order number if it has none. */
    private static List<JSONObject> ordersOf(Backend b, JSONObject user) {
        String me = text(user, "i_ui_identifier");
        List<JSONObject> all = rows(b, "order");
        int last = 100000;
        for (JSONObject o : all) {
            String number = text(o, "nvc_orderNmber");
            if (number.matches("DD\\d+")) {
                last = Math.max(last, Integer.parseInt(number.substring(2)));
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) {
            if (text(o, "nvc_orderNmber").isEmpty()) {
                o.put("nvc_orderNmber", "DD" + (++last));
            }
            if (me.equals(text(o, "i_client_id")) || me.equals(text(o, "i_supplier_id"))) {
                out.add(o);
            }
        }
        return out;
    }

    private static int orderState(JSONObject o) {
        return o.containsKey("i_order_state") ? o.getIntValue("i_order_state") : 1;
    }

    /**
     * An order as the app reads it (OrderList's fields and the detail's): the stored order, with
     * what it leaves out taken from its listing and the two companies.
     */
    private static JSONObject orderView(Backend b, JSONObject o) {
        JSONObject view = new JSONObject(true);
        view.putAll(o);
        view.put("i_order_state", orderState(o));
        JSONObject listing = b.store.find("goods", "i_gs_identifier", text(o, "i_goods_stock_id"));
        if (listing != null) {
            fill(view, "nvc_goods_name", text(listing, "nvc_goods_name"));
            fill(view, "nvc_physics_value", first(listing, "nvc_physics_value", "nvc_physics_value_id"));
            fill(view, "nvc_chemistry_value", first(listing, "nvc_chemistry_value", "nvc_chemistry_value_id"));
            fill(view, "nvc_logisticer_name", text(listing, "nvc_logisticer_name"));
            if (!view.containsKey("d_price")) {
                view.put("d_price", listing.getDoubleValue("d_price"));
            }
        }
        if (!view.containsKey("d_tradeAmount")) {
            view.put("d_tradeAmount", view.getDoubleValue("d_price") * view.getDoubleValue("d_buy_count"));
        }
        fill(view, "nvc_company_name_from", companyName(b, text(o, "i_client_id")));
        fill(view, "nvc_company_name_to", companyName(b, text(o, "i_supplier_id")));
        return view;
    }

    /** The supplier's listings. */
    private static List<JSONObject> stockOf(Backend b, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : rows(b, "goods")) {
            if (text(user, "i_ui_identifier").equals(text(g, "i_supplier_id"))) {
                out.add(g);
            }
        }
        return out;
    }

    /** The stored state; without one, 待定价 while unpriced, 售空 when none is left, else 在售. */
    private static int stockState(JSONObject g) {
        int state = g.getIntValue("i_stock_state");
        if (state >= 1 && state <= 4) {
            return state;
        }
        if (g.getDoubleValue("d_price") <= 0) {
            return 1;
        }
        return g.getDoubleValue("d_stockAmount") <= 0 ? 3 : 2;
    }

    /** A listing with the field names of the app's TradingCenter. */
    private static JSONObject stockView(JSONObject g) {
        JSONObject view = new JSONObject(true);
        view.putAll(g);
        view.put("i_stock_state", stockState(g));
        view.put("nvc_physics_value_id", first(g, "nvc_physics_value_id", "nvc_physics_value"));
        view.put("nvc_chemistry_value_id", first(g, "nvc_chemistry_value_id", "nvc_chemistry_value"));
        return view;
    }

    /** Adds listings to the cart (type 2) or makes purchase orders to buy them now (type 1). */
    private static Backend.Reply createPurchaseOrder(Backend b, Backend.Request req) {
        if (req.user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        JSONArray items = array(req.get("data"));
        if (items.isEmpty()) {
            return Backend.Reply.fail("请选择产品");
        }
        boolean toCart = "2".equals(req.get("i_purchase_type"));
        List<String> ids = new ArrayList<>();
        synchronized (b.store) {
            Backend.Reply refused = checkCounts(b, items, "stockId");
            if (refused != null) {
                return refused;
            }
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                JSONObject g = b.store.find("goods", "i_gs_identifier", text(item, "stockId"));
                double count = number(text(item, "count"));
                JSONObject p = null;
                for (JSONObject r : b.store.where("purchase", "i_goods_stock_id", text(g, "i_gs_identifier"))) {
                    boolean open = text(r, "i_client_id").equals(text(req.user, "i_ui_identifier")) && r.getIntValue("i_state") != 1;
                    // The purchase order named (bought from the cart), else the cart's line for this listing.
                    if (open && (text(r, "i_po_identifier").equals(text(item, "purchaseId")) || (toCart && inCart(r, req.user)))) {
                        p = r;
                    }
                }
                if (p == null) {
                    p = new JSONObject(true);
                    p.put("i_client_id", req.user.getIntValue("i_ui_identifier"));
                    p.put("i_supplier_id", g.getIntValue("i_supplier_id"));
                    p.put("i_goods_stock_id", g.getIntValue("i_gs_identifier"));
                    p.put("i_purchase_type", toCart ? 2 : 1);
                    p.put("i_jpd_identifier", item.containsKey("i_jpd_identifier") ? text(item, "i_jpd_identifier") : "0");
                    p.put("i_qo_identifier", item.containsKey("i_qo_identifier") ? text(item, "i_qo_identifier") : "0");
                    p.put("d_buy_count", 0.0);
                    p.put("dt_add_time", now());
                    b.store.insert("purchase", "i_po_identifier", p);
                } else if (toCart) {
                    count = Math.min(g.getDoubleValue("d_stockAmount"), count + p.getDoubleValue("d_buy_count"));
                }
                p.put("d_buy_count", count);
                ids.add(text(p, "i_po_identifier"));
            }
        }
        return toCart ? Backend.Reply.done("已加入采购单") : Backend.Reply.ok(String.join(",", ids)).msg("下单成功");
    }

    /** Places an order for each of the goods (the order or contract-intention page's goodstr). */
    private static Backend.Reply submitOrders(Backend b, Backend.Request req) {
        if (req.user == null) {
            return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
        }
        JSONArray goods = array(req.get("goodstr"));
        if (goods.isEmpty()) {
            return Backend.Reply.fail("请选择产品");
        }
        for (int i = 0; i < goods.size(); i++) {
            JSONObject item = goods.getJSONObject(i);
            if (text(item, "i_goods_stock_id").isEmpty()) {
                item.put("i_goods_stock_id", text(item, "stockId"));
            }
        }
        if (req.get("i_ra_identifier").trim().isEmpty()) {
            return Backend.Reply.fail("请选择收货地址");
        }
        List<JSONObject> placed = new ArrayList<>();
        synchronized (b.store) {
            Backend.Reply refused = checkCounts(b, goods, "i_goods_stock_id");
            if (refused != null) {
                return refused;
            }
            for (int i = 0; i < goods.size(); i++) {
                JSONObject item = goods.getJSONObject(i);
                JSONObject g = b.store.find("goods", "i_gs_identifier", text(item, "i_goods_stock_id"));
                double count = number(text(item, "count"));
                JSONObject o = new JSONObject(true);
                o.put("i_client_id", req.user.getIntValue("i_ui_identifier"));
                o.put("i_supplier_id", g.getIntValue("i_supplier_id"));
                o.put("i_goods_stock_id", g.getIntValue("i_gs_identifier"));
                o.put("i_order_state", 1);
                o.put("i_is_contract", req.getInt("i_is_contract", 0));
                o.put("dt_add_time", now());
                o.put("nvc_goods_name", text(g, "nvc_goods_name"));
                o.put("d_price", g.getDoubleValue("d_price"));
                o.put("d_buy_count", count);
                o.put("d_tradeAmount", g.getDoubleValue("d_price") * count);
                o.put("nvc_distribution_id", distributionName(g));
                for (String f : new String[]{"i_ra_identifier", "nvc_receive_person", "nvc_receive_tel", "strFullAddress", "i_tb_identifier"}) {
                    o.put(f, req.get(f));
                }
                b.store.table("order").add(o);
                placed.add(o);
                g.put("d_stockAmount", g.getDoubleValue("d_stockAmount") - count);
                // The purchase orders it came from leave the cart.
                for (String id : text(item, "puerchaseId").split(",")) {
                    JSONObject p = b.store.find("purchase", "i_po_identifier", id.trim());
                    if (p != null && text(p, "i_client_id").equals(text(req.user, "i_ui_identifier"))
                            && text(p, "i_goods_stock_id").equals(text(g, "i_gs_identifier"))) {
                        p.put("i_state", 1);
                    }
                }
            }
        }
        ordersOf(b, req.user);
        JSONArray numbers = new JSONArray();
        for (JSONObject o : placed) {
            numbers.add(text(o, "nvc_orderNmber"));
        }
        return Backend.Reply.ok(numbers).msg(req.getInt("i_is_contract", 0) == 1 ? "合同意向已提交" : "订单提交成功");
    }

    /** Refuses missing listings and counts that are not above zero or exceed the stock. */
    private static Backend.Reply checkCounts(Backend b, JSONArray items, String stockField) {
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject g = item == null ? null : b.store.find("goods", "i_gs_identifier", text(item, stockField));
            if (g == null) {
                return Backend.Reply.fail("产品不存在");
            }
            double count = number(text(item, "count"));
            if (!(count > 0)) {
                return Backend.Reply.fail("采购数量必须大于0");
            }
            if (count > g.getDoubleValue("d_stockAmount")) {
                return Backend.Reply.fail("采购数量不能超过库存");
            }
        }
        return null;
    }

    /** A line of the user's cart, not yet ordered. */
    private static boolean inCart(JSONObject p, JSONObject user) {
        return p.getIntValue("i_purchase_type") == 2 && p.getIntValue("i_state") != 1
                && text(p, "i_client_id").equals(text(user, "i_ui_identifier"));
    }

    /** A cart line as the app's ShoppingList.DataListBean reads it. */
    private static JSONObject cartItem(Backend b, JSONObject p, JSONObject g) {
        JSONObject item = new JSONObject(true);
        item.put("i_po_identifier", p.getIntValue("i_po_identifier"));
        item.put("i_jpd_identifier", text(p, "i_jpd_identifier"));
        item.put("i_qo_identifier", text(p, "i_qo_identifier"));
        item.put("i_goods_id", g.getIntValue("i_goods_id"));
        item.put("i_supplier_id", g.getIntValue("i_supplier_id"));
        item.put("nvc_supplier_name", supplierName(b, g));
        item.put("i_goods_stock_id", g.getIntValue("i_gs_identifier"));
        item.put("nvc_goods_name", text(g, "nvc_goods_name"));
        item.put("nvc_physics_value", first(g, "nvc_physics_value", "nvc_physics_value_id"));
        item.put("nvc_chemistry_value", first(g, "nvc_chemistry_value", "nvc_chemistry_value_id"));
        item.put("d_price", g.getDoubleValue("d_price"));
        item.put("d_buy_count", p.getDoubleValue("d_buy_count"));
        item.put("d_stockAmount", g.getDoubleValue("d_stockAmount"));
        item.put("nvc_logisticer_name", text(g, "nvc_logisticer_name"));
        item.put("nvc_product_area_id", first(g, "v_product_area_id", "nvc_logisticer_area"));
        item.put("nvc_distribution_id", "自提".equals(distributionName(g)) ? "1" : "2");
        item.put("i_goods_type", g.containsKey("i_goods_type") ? g.getIntValue("i_goods_type") : 1);
        item.put("i_stock_state", stockState(g));
        return item;
    }

    /** The listing's delivery: 自提 or 包到. */
    private static String distributionName(JSONObject g) {
        String name = text(g, "nvc_distribution_name");
        return name.isEmpty() ? ("1".equals(text(g, "i_distribution_id")) ? "自提" : "包到") : name;
    }

    private static String supplierName(Backend b, JSONObject g) {
        String name = companyName(b, text(g, "i_supplier_id"));
        return name.isEmpty() ? text(g, "nvc_supplier_name") : name;
    }

    /** The requesting supplier's listing named by i_gs_identifier, or null. */
    private static JSONObject ownStock(Backend b, Backend.Request req) {
        JSONObject g = b.store.find("goods", "i_gs_identifier", req.get("i_gs_identifier").trim());
        return g == null || req.user == null || !text(g, "i_supplier_id").equals(text(req.user, "i_ui_identifier")) ? null : g;
    }

    /** Sets a field that is missing or empty. */
    private static void fill(JSONObject r, String field, String value) {
        if (text(r, field).isEmpty() && !value.isEmpty()) {
            r.put(field, value);
        }
    }

    /** The first of the fields that has a value. */
    private static String first(JSONObject r, String field, String other) {
        String v = text(r, field);
        return v.isEmpty() ? text(r, other) : v;
    }

    /** A listing's page: its terms, the supplier with contact links, and the latest comments. */
    private static String goodsPage(Backend b, Backend.Request req) {
        StringBuilder h = head("现货详情");
        JSONObject g = b.store.find("goods", "i_gs_identifier", req.get("i_gs_identifier").trim());
        if (g == null) {
            return h.append("<p>产品不存在</p></body></html>").toString();
        }
        h.append("<h3>").append(esc(text(g, "nvc_goods_name"))).append("</h3><table>");
        row(h, "单价", stockState(g) == 1 ? "待定价" : text(g, "d_price") + " 元/吨");
        row(h, "库存", text(g, "d_stockAmount") + " 吨");
        row(h, "物理指标", first(g, "nvc_physics_value", "nvc_physics_value_id"));
        row(h, "化学指标", first(g, "nvc_chemistry_value", "nvc_chemistry_value_id").replaceAll("</?sub>", ""));
        row(h, "配送方式", distributionName(g));
        row(h, "仓库", first(g, "nvc_logisticer_name", "nvc_logisticer_area"));
        row(h, "有效期", text(g, "i_valid_date").isEmpty() ? "" : text(g, "i_valid_date") + " 天");
        row(h, "说明", text(g, "nvc_explanation"));
        row(h, "产品详情", text(g, "nvc_goods_content"));
        h.append("</table><h3>供应商</h3><p><a href=\"#\" data-id=\"").append(esc(text(g, "i_supplier_id")))
                .append("\" data-name=\"").append(esc(supplierName(b, g)))
                .append("\" onclick=\"ynl.onCompany(this.dataset.id,this.dataset.name);return false\">")
                .append(esc(supplierName(b, g))).append("</a></p>");
        JSONObject supplier = b.store.find("user", "i_ui_identifier", text(g, "i_supplier_id"));
        if (supplier != null && !text(supplier, "phone").isEmpty()) {
            h.append("<p>电话：<a href=\"tel:").append(esc(text(supplier, "phone"))).append("\">")
                    .append(esc(text(supplier, "phone"))).append("</a></p>");
        }
        for (JSONObject c : b.store.where("contact", "i_user_id", text(g, "i_supplier_id"))) {
            String tel = first(c, "nvc_phone", "nvc_tel");
            h.append("<p>").append(esc(text(c, "nvc_name"))).append("：<a href=\"tel:").append(esc(tel)).append("\">")
                    .append(esc(tel)).append("</a> <a href=\"mailto:").append(esc(text(c, "nvc_mail"))).append("\">")
                    .append(esc(text(c, "nvc_mail"))).append("</a></p>");
        }
        h.append("<p><a href=\"javascript:ynl.cooperate(").append(g.getIntValue("i_supplier_id")).append(")\">申请合作</a></p>");
        List<JSONObject> comments = comments(b, req.get("goodsId"));
        h.append("<h3>评论（").append(comments.size()).append("）</h3>");
        for (JSONObject c : comments.subList(0, Math.min(2, comments.size()))) {
            comment(h, c);
        }
        return h.append("<p><a href=\"javascript:ynl.lookComments(").append(req.getInt("goodsId", 0))
                .append(")\">查看全部评论</a></p></body></html>").toString();
    }

    /** A product's comments, newest first, and a form to add one. */
    private static String commentsPage(Backend b, Backend.Request req) {
        StringBuilder h = head("全部评论");
        List<JSONObject> comments = comments(b, req.get("goodsid"));
        if (comments.isEmpty()) {
            h.append("<p>暂无评论</p>");
        }
        for (JSONObject c : comments) {
            comment(h, c);
        }
        return h.append("<p><textarea id=\"content\" maxlength=\"150\" placeholder=\"写下你的评论\"></textarea></p>")
                .append("<p><button onclick=\"send()\">发表评论</button></p><script>").append(SESSION_SCRIPT)
                .append("function send(){var t=document.getElementById('content').value.trim();")
                .append("if(!t){alert('请输入评论');return;}")
                .append("post('/APPManage_user/comments',{goodsid:q.get('goodsid'),nvc_content:t},reload);}")
                .append("</script></body></html>").toString();
    }

    /** The order page (or the contract-intention page): the goods, the address and the submission. */
    private static String submitPage(Backend b, Backend.Request req, boolean contract) {
        StringBuilder h = head(contract ? "提交合同意向" : "提交订单");
        JSONArray goods = array(req.get("goodstr"));
        double total = 0;
        h.append("<table>");
        for (int i = 0; i < goods.size(); i++) {
            JSONObject item = goods.getJSONObject(i);
            JSONObject g = b.store.find("goods", "i_gs_identifier", first(item, "i_goods_stock_id", "stockId"));
            if (g != null) {
                double amount = g.getDoubleValue("d_price") * number(text(item, "count"));
                total += amount;
                row(h, text(g, "nvc_goods_name"), text(g, "d_price") + " 元/吨 × " + text(item, "count") + " 吨 = " + amount + " 元");
            }
        }
        row(h, "合计", total + " 元");
        return h.append("</table><h3>收货地址</h3><p id=\"address\">未选择</p>")
                .append("<p><a href=\"javascript:ynl.chooseAdress()\">选择收货地址</a> &nbsp; ")
                .append("<a href=\"javascript:ynl.AddNewAdress()\">新增收货地址</a></p>")
                .append("<p id=\"done\"><button onclick=\"submitOrder()\">").append(contract ? "提交合同意向" : "提交订单")
                .append("</button></p><script>").append(SESSION_SCRIPT).append("var contract=").append(contract ? 1 : 0).append(";")
                .append("var address=null;")
                .append("function getModifyAdress(id,name,tel,full){address={i_ra_identifier:id,nvc_receive_person:name,")
                .append("nvc_receive_tel:tel,strFullAddress:full};document.getElementById('address').textContent=name+' '+tel+' '+full;}")
                .append("function delteSubmitData(){address=null;pending=null;}")
                .append("function submitOrder(){if(!address){alert('请选择收货地址');ynl.chooseAdress();return;}")
                .append("var f={goodstr:q.get('goodstr'),i_is_contract:contract,i_tb_identifier:q.get('i_tb_identifier')||''};")
                .append("for(var k in address){f[k]=address[k];}")
                .append("post('/APPOrder/SubmitOrders',f,function(r){document.getElementById('done').innerHTML=")
                .append("'已提交：'+r.data.join('、')+' <a href=\"javascript:ynl.backToPre()\">返回</a>';});}")
                .append("</script></body></html>").toString();
    }

    /**
     * The script of the pages that act for the user. The session (userid, token, phone) comes
     * from the page address; an expired one is renewed through the app's bridge (ynl.setToken, or
     * ynl.login without one), which answers with getToken, and the request is made again.
     */
    private static final String SESSION_SCRIPT = ""
            + "var q=new URLSearchParams(location.search);"
            + "var session={userid:q.get('userid')||'0',token:q.get('token')||'',phone:q.get('phone')||''};var pending=null;"
            + "function post(path,fields,done){var again=function(){post(path,fields,done);};"
            + " if(session.userid=='0'){pending=again;ynl.login();return;}"
            + " var body=new URLSearchParams();body.append('userid',session.userid);body.append('token',session.token);"
            + " body.append('phone',session.phone);for(var k in fields){body.append(k,fields[k]);}"
            + " var x=new XMLHttpRequest();x.open('POST',path);"
            + " x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
            + " x.onload=function(){var r=JSON.parse(x.responseText);"
            + "  if(r.code==10105){pending=again;ynl.setToken();return;}"
            + "  if(r.code==10106){pending=again;ynl.login();return;}"
            + "  alert(r.msg);if(r.success){done(r);}};"
            + " x.onerror=function(){alert('网络异常');};x.send(body.toString());}"
            + "function getToken(userid,token,phone,usertype){session.userid=userid;session.token=token;session.phone=phone;"
            + " q.set('userid',userid);q.set('token',token);q.set('phone',phone);"
            + " if(pending){var p=pending;pending=null;p();}}"
            + "function reload(){location.replace(location.pathname+'?'+q.toString());}";

    /** The inspection site: its sections (infoRegister, newSample, searchSample, printGiveOut, historicalRecord). */
    private static final String JIANCE_PAGE = head("质检管理")
            + "<h3 id=\"title\"></h3><div id=\"form\" style=\"display:none\"><p>样品名称 <input id=\"name\"></p>"
            + "<p><button onclick=\"register()\">提交委托</button></p></div><table id=\"list\"></table><script>"
            + "var h=location.hash.replace(/^#\\/?/,'');var section=h.split('?')[0];"
            + "var q=new URLSearchParams(h.indexOf('?')<0?'':h.substring(h.indexOf('?')+1));"
            + "var titles={infoRegister:'委托登记',newSample:'新建委托单',searchSample:'信息查询',printGiveOut:'打印发放',historicalRecord:'历史记录'};"
            + "document.getElementById('title').textContent=titles[section]||'质检管理';"
            + "function req(path,fields,done){var body=new URLSearchParams();body.append('ynlId',q.get('ynlId')||'');"
            + " for(var k in fields){body.append(k,fields[k]);}var x=new XMLHttpRequest();x.open('POST',path);"
            + " x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
            + " x.onload=function(){done(JSON.parse(x.responseText));};x.send(body.toString());}"
            + "function list(){req('/jiance/tasks',{},function(r){var t=document.getElementById('list');t.innerHTML='';"
            + " r.data.forEach(function(d){if(section=='printGiveOut'&&d.i_state!=2){return;}var tr=t.insertRow();"
            + "  [d.nvc_taskNo,d.nvc_sampleName,d.i_state==2?'已完成':'检测中',d.dt_add_time].forEach(function(v){tr.insertCell().textContent=v;});});"
            + " if(!t.rows.length){t.insertRow().insertCell().textContent='暂无记录';}});}"
            + "function register(){req('/jiance/newSample',{qualityInspectionId:q.get('qualityInspectionId')||'',"
            + " nvc_sampleName:document.getElementById('name').value},function(r){alert(r.msg);if(r.success){list();}});}"
            + "if(section=='newSample'||section=='infoRegister'){document.getElementById('form').style.display='';}list();"
            + "</script></body></html>";

    private static StringBuilder head(String title) {
        return new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>").append(title)
                .append("</title><style>body{font-family:sans-serif;margin:0;padding:12px;color:#333}")
                .append("table{width:100%;border-collapse:collapse}td{padding:6px 4px;border-bottom:1px solid #eee}")
                .append("h3{margin:16px 0 8px}a{color:#D81E06}textarea,input{width:100%;box-sizing:border-box;padding:6px}")
                .append("</style></head><body>");
    }

    /** A product's comments (by its i_goods_id), newest first. */
    private static List<JSONObject> comments(Backend b, String goodsId) {
        List<JSONObject> comments = b.store.where("comment", "i_goods_id", goodsId.trim());
        Collections.sort(comments, NEWEST);
        return comments;
    }

    private static void comment(StringBuilder h, JSONObject c) {
        h.append("<p><b>").append(esc(text(c, "nvc_company_name"))).append("</b> <small>").append(esc(text(c, "dt_add_time")))
                .append("</small><br>").append(esc(text(c, "nvc_content"))).append("</p>");
    }

    /** A JSON array from a request field; empty when it is not one. */
    private static JSONArray array(String json) {
        try {
            JSONArray a = JSON.parseArray(json);
            return a == null ? new JSONArray() : a;
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** The number, or NaN when the text is not one. */
    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
