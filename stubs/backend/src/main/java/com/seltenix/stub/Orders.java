package com.seltenix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's own lists: orders by state and an order's detail, the supplier's stock by state,
 * the messages and the app's version log.
 * <p>
 * Records read: "order" {nvc_orderNmber, i_client_id (the buyer), i_supplier_id,
 * i_goods_stock_id (the listing), i_order_state (1 待确认, 2 待发货, 3 待收货, 4 已到货,
 * 5 交易成功; none: 1), dt_add_time, nvc_goods_name, d_price, d_buy_count, d_tradeAmount and the
 * delivery fields nvc_distribution_id, nvc_receive_person, nvc_receive_tel, strFullAddress};
 * "goods", the spot listings {i_gs_identifier, i_supplier_id, i_stock_state (1 待定价, 2 在售,
 * 3 售空, 4 停售; none: from the price and stock) and the fields of the app's TradingCenter,
 * the property values also as nvc_physics_value / nvc_chemistry_value}; "user" for the company
 * names; "message" {nvc_message_content, dt_add_time, i_ui_identifier (0: to everyone)};
 * "appVersion" (the fields of the app's AppVersion).
 */
class Orders {

    /** Newest first by the add time (text of the form yyyy-MM-dd HH:mm:ss). */
    private static final Comparator<JSONObject> NEWEST = new Comparator<JSONObject>() {
        @Override
        public int compare(JSONObject a, JSONObject c) {
            return text(c, "dt_add_time").compareTo(text(a, "dt_add_time"));
        }
    };

    static void register(final Backend b) {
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

    private static String companyName(Backend b, String userId) {
        JSONObject user = b.store.find("user", "i_ui_identifier", userId);
        return user == null ? "" : text(user, "nvc_company_name");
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

    private static List<JSONObject> rows(Backend b, String kind) {
        synchronized (b.store) {
            return new ArrayList<>(b.store.table(kind));
        }
    }

    private static String text(JSONObject r, String field) {
        String v = r.getString(field);
        return v == null ? "" : v;
    }
}
