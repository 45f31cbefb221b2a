// Stand-in for the platform's backend (not the product's code): the Market area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.seltenix.stub.Backend.now;
import static com.seltenix.stub.Backend.rows;
import static com.seltenix.stub.Backend.text;

/**
 * The market's reference data and read-only views: the product classes (middle classes and the
 * product classes under them), the app's current version, a company's information for its site,
 * the three rankings, and the browsing lists: the spot goods market with its filter sections,
 * suppliers, purchasers and electronic warehouses; plus the cooperation (settle-in) requests.
 * <p>
 * Records read: "middleClass" {i_mc_identifier, nvc_middle_class_name}; "smallClass"
 * {i_sc_identifier, i_big_class_id, i_middle_class_id, nvc_small_class_name}; "appVersion" (the
 * fields of the app's AppVersion); "user" (a company: i_ui_identifier, i_usertype (1 purchaser,
 * 2 supplier), nvc_company_name and the basic-information fields it saved, v_province_id and
 * v_city_id among them); "goods", the spot listings {i_gs_identifier, i_supplier_id,
 * nvc_supplier_name, nvc_goods_name, i_small_class_id, d_price, d_stockAmount, nvc_physics_value,
 * nvc_chemistry_value, and for the market nvc_physics_value_id / nvc_chemistry_value_id (the
 * property value ids, comma separated), v_product_area_id / v_product_area (origin),
 * i_logisticer_id / nvc_logisticer_name (the warehouse company and warehouse), i_stock_state
 * (only 2 在售 is on the market; none: priced and in stock)}; "order", goods bought {i_client_id
 * (the buyer), i_supplier_id, i_goods_stock_id (the listing), nvc_goods_name, d_buy_count};
 * "physicsProperty" {i_pp_identifier, i_small_class_id, nvc_physics_name, nvc_physics_value} and
 * "chemistryProperty" {i_pc_identifier, i_small_class_id, nvc_chemistry_name,
 * nvc_chemistry_value}, a class's property values; "warehouse" {i_user_id (the company running
 * it), nvc_logisticer_name, v_province_id, v_city_id, d_warehouse_volume, i_stock_type (1 自有,
 * 2 第三方)}; "goodsNeed", the products a purchaser asks for {i_user_id, i_smallClass,
 * nvc_goodsName}.
 * Records written: "cooperation" {i_cp_identifier, i_user_send (0: not logged in), type,
 * i_user_receive, companyname, contactperson, contactphone, contactcontent, dt_add_time}.
 */
class Market {

    static void register(final Backend b) {
        b.on("/APPManage_user/getMiddleClass", req -> Backend.Reply.ok(rows(b, "middleClass")));
        b.on("/APPManage_user/getSmallClass", req ->
                Backend.Reply.ok(b.store.where("smallClass", "i_middle_class_id", req.get("i_middle_class_id").trim())));
        b.on("/APPManage_user/getAppVersion", req -> {
            String type = req.get("i_app_type").isEmpty() ? "1" : req.get("i_app_type");
            JSONObject latest = null;
            for (JSONObject v : b.store.where("appVersion", "i_app_type", type)) {
                if (latest == null || v.getIntValue("i_version") > latest.getIntValue("i_version")) {
                    latest = v;
                }
            }
            JSONArray data = new JSONArray();
            if (latest != null) {
                data.add(latest);
            }
            return Backend.Reply.ok(data);
        });
        b.on("/APPHome/CompanyInfo", req -> {
            JSONObject user = b.store.find("user", "i_ui_identifier", req.get("i_user_id").trim());
            if (user == null) {
                return Backend.Reply.fail("企业不存在");
            }
            JSONArray data = new JSONArray();
            data.add(companyInfo(user));
            return Backend.Reply.ok(data);
        });
        b.on("/APPHome/TopSell", req -> ranked(req, topSell(b)));
        b.on("/APPHome/TopPurchase", req -> ranked(req, topPurchase(b)));
        b.on("/APPHome/TopSKU", req -> ranked(req, topSKU(b)));

        b.on("/APPHome/GoodsList", req -> goodsList(b, req));
        b.on("/APPHome/PhysicsProperty", req -> Backend.Reply.ok(properties(b, "physicsProperty", req.get("smallclassid"),
                "i_pp_identifier", "nvc_physics_name", "nvc_physics_value")));
        b.on("/APPHome/ChemistryProperty", req -> Backend.Reply.ok(properties(b, "chemistryProperty", req.get("smallclassid"),
                "i_pc_identifier", "nvc_chemistry_name", "nvc_chemistry_value")));
        b.on("/APPHome/ProductArea", req -> Backend.Reply.ok(places(b, req.get("smallclassid"),
                "v_product_area_id", "v_product_area", "v_product_area_id", "v_product_area")));
        b.on("/APPHome/LogisticerArea", req -> Backend.Reply.ok(places(b, req.get("smallclassid"),
                "i_logisticer_id", "nvc_logisticer_name", "v_logisticer_area_id", "v_logisticer_area")));
        b.on("/APPHome/SupplierList", req -> companies(b, req, 2));
        b.on("/APPHome/ClientList", req -> companies(b, req, 1));
        b.on("/APPHome/LogisticerList", req -> logisticers(b, req));
        b.on("/APPHome/Cooperation", req -> {
            JSONObject c = new JSONObject(true);
            c.put("i_user_send", req.user == null ? 0 : req.user.getIntValue("i_ui_identifier"));
            for (String f : new String[]{"type", "i_user_receive", "companyname", "contactperson", "contactphone", "contactcontent"}) {
                c.put(f, req.get(f).trim());
            }
            c.put("dt_add_time", now());
            b.store.insert("cooperation", "i_cp_identifier", c);
            return Backend.Reply.done("提交成功");
        });
    }

    /**
     * 现货交易: the listings on sale that match the request (keywords in the name or class name,
     * class, price and stock ranges, property value ids, origin, warehouse, supplier name; a
     * company site's supplier or warehouse company), sorted by sortStr (1 or none newest first,
     * 2/3 price, 4/5 number of trades, 6/7 quantity traded; even: most first).
     */
    private static Backend.Reply goodsList(Backend b, Backend.Request req) {
        String keywords = req.get("keywords").trim();
        Set<String> physics = ids(req.get("physicsIds"));
        Set<String> chemistry = ids(req.get("chemistryIds"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : rows(b, "goods")) {
            JSONObject row = listingView(b, g);
            if (onSale(g) && same(req.get("i_supplier_id"), g, "i_supplier_id") && same(req.get("i_logisticer_id"), g, "i_logisticer_id")
                    && same(req.get("smallClassId"), g, "i_small_class_id") && same(req.get("productArea"), g, "v_product_area_id")
                    && same(req.get("logisticerArea"), g, "i_logisticer_id")
                    && (text(row, "nvc_goods_name").contains(keywords) || varietyName(b, g).contains(keywords))
                    && text(row, "nvc_supplier_name").contains(req.get("suppliername").trim())
                    && within(g.getDoubleValue("d_price"), req.get("d_priceFrom"), req.get("d_priceTo"))
                    && within(g.getDoubleValue("d_stockAmount"), req.get("d_stockFrom"), req.get("d_stockTo"))
                    && ids(text(g, "nvc_physics_value_id")).containsAll(physics)
                    && ids(text(g, "nvc_chemistry_value_id")).containsAll(chemistry)) {
                out.add(row);
            }
        }
        out.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("i_gs_identifier")).reversed());
        String sort = req.get("sortStr").trim();
        if (sort.matches("[2-7]")) {
            // Trades per listing: [0] the number of orders, [1] the quantity bought.
            final Map<String, double[]> trades = new LinkedHashMap<>();
            for (JSONObject o : rows(b, "order")) {
                double[] t = trades.computeIfAbsent(text(o, "i_goods_stock_id"), k -> new double[2]);
                t[0]++;
                t[1] += o.getDoubleValue("d_buy_count");
            }
            final int n = Integer.parseInt(sort);
            Comparator<JSONObject> by = Comparator.comparingDouble(r -> {
                if (n <= 3) {
                    return r.getDoubleValue("d_price");
                }
                double[] t = trades.get(text(r, "i_gs_identifier"));
                return t == null ? 0 : t[n <= 5 ? 0 : 1];
            });
            out.sort(n % 2 == 0 ? by.reversed() : by);
        }
        return Backend.Reply.ok(Backend.page(req, out), Backend.sumCount(out.size()));
    }

    /** A listing as the app's Product reads it. */
    private static JSONObject listingView(Backend b, JSONObject g) {
        JSONObject row = new JSONObject(true);
        row.putAll(g);
        row.put("nvc_supplier_name", companyName(b, text(g, "i_supplier_id"), text(g, "nvc_supplier_name")));
        row.put("nvc_logisticer_area", text(g, "nvc_logisticer_name"));
        return row;
    }

    /** On the market: stored state 2 (在售); without a state, priced and in stock. */
    private static boolean onSale(JSONObject g) {
        int state = g.getIntValue("i_stock_state");
        if (state >= 1 && state <= 4) {
            return state == 2;
        }
        return g.getDoubleValue("d_price") > 0 && g.getDoubleValue("d_stockAmount") > 0;
    }

    /** A class's property values grouped under their property's name, as PhysicsProperty / ChemistryProperty read them. */
    private static JSONArray properties(Backend b, String kind, String classId, String idField, String nameField, String valueField) {
        Map<String, JSONArray> byName = new LinkedHashMap<>();
        for (JSONObject p : b.store.where(kind, "i_small_class_id", classId.trim())) {
            JSONObject value = new JSONObject(true);
            value.put(idField, text(p, idField));
            value.put(valueField, text(p, valueField));
            byName.computeIfAbsent(text(p, nameField), k -> new JSONArray()).add(value);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byName.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put(nameField, e.getKey());
            row.put("i_small_class_id", classId.trim());
            row.put("nvc_value_list", e.getValue());
            out.add(row);
        }
        return out;
    }

    /** The distinct places (origins or warehouses) of a class's listings on sale, as {outId, outName}. */
    private static JSONArray places(Backend b, String classId, String idField, String nameField, String outId, String outName) {
        Map<String, String> seen = new LinkedHashMap<>();
        for (JSONObject g : rows(b, "goods")) {
            if (onSale(g) && text(g, "i_small_class_id").equals(classId.trim()) && !text(g, idField).isEmpty()) {
                seen.putIfAbsent(text(g, idField), text(g, nameField));
            }
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, String> e : seen.entrySet()) {
            JSONObject row = new JSONObject(true);
            row.put(outId, e.getKey());
            row.put(outName, e.getValue());
            out.add(row);
        }
        return out;
    }

    /**
     * 供货商 (type 2) or 采购商 (type 1): companies of the type whose name holds companyname, in the
     * province and city asked for, selling (listings on sale) or asking for (goodsNeed) products of
     * the class in keywords; as the app's Supplier or Purchaser reads them.
     */
    private static Backend.Reply companies(Backend b, Backend.Request req, int type) {
        String classId = req.get("keywords").trim();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : rows(b, "user")) {
            String id = text(u, "i_ui_identifier");
            if (u.getIntValue("i_usertype") != type || !text(u, "nvc_company_name").contains(req.get("companyname").trim())
                    || !same(req.get("province"), u, "v_province_id") || !same(req.get("city"), u, "v_city_id")) {
                continue;
            }
            List<JSONObject> goods = new ArrayList<>();
            for (JSONObject g : type == 2 ? rows(b, "goods") : rows(b, "goodsNeed")) {
                if (type == 1 ? id.equals(text(g, "i_user_id")) : id.equals(text(g, "i_supplier_id")) && onSale(g)) {
                    goods.add(g);
                }
            }
            Set<String> names = new LinkedHashSet<>();
            Set<String> warehouses = new LinkedHashSet<>();
            boolean ofClass = classId.isEmpty();
            double stock = 0;
            for (JSONObject g : goods) {
                addName(names, text(g, type == 2 ? "nvc_goods_name" : "nvc_goodsName"));
                addName(warehouses, text(g, "nvc_logisticer_name"));
                ofClass |= classId.equals(text(g, type == 2 ? "i_small_class_id" : "i_smallClass"));
                stock += g.getDoubleValue("d_stockAmount");
            }
            if (!ofClass) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("i_user_id", u.getIntValue("i_ui_identifier"));
            row.put("nvc_company_name", text(u, "nvc_company_name"));
            if (type == 2) {
                row.put("nvc_business_model", companyInfo(u).getString("i_business_model"));
                row.put("nvc_product_list", String.join("、", names));
                row.put("nvc_logisticer_list", String.join("、", warehouses));
                row.put("d_stock_count", stock);
            } else {
                row.put("nvc_request_goods", String.join("、", names));
                row.put("d_buy_scale", u.getDoubleValue("d_buy_scale"));
                row.put("nvc_logisticer_list", text(u, "CityDetailName"));
            }
            out.add(row);
        }
        return Backend.Reply.ok(Backend.page(req, out), Backend.sumCount(out.size()));
    }

    /**
     * 电子仓: the companies running warehouses, one row each with the warehouses that match the
     * province, city and type (1 自有, 2 第三方) asked for, and the listings on sale stored with them
     * (keywords: a class they must hold); as the app's WareHouse reads them.
     */
    private static Backend.Reply logisticers(Backend b, Backend.Request req) {
        Map<String, List<JSONObject>> byCompany = new LinkedHashMap<>();
        for (JSONObject w : rows(b, "warehouse")) {
            if (same(req.get("province"), w, "v_province_id") && same(req.get("city"), w, "v_city_id")
                    && same(req.get("type"), w, "i_stock_type")) {
                byCompany.computeIfAbsent(text(w, "i_user_id"), k -> new ArrayList<JSONObject>()).add(w);
            }
        }
        String classId = req.get("keywords").trim();
        List<JSONObject> out = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> e : byCompany.entrySet()) {
            String name = companyName(b, e.getKey(), "");
            if (!name.contains(req.get("companyname").trim())) {
                continue;
            }
            Set<String> products = new LinkedHashSet<>();
            boolean ofClass = classId.isEmpty();
            double stock = 0;
            for (JSONObject g : rows(b, "goods")) {
                if (onSale(g) && e.getKey().equals(text(g, "i_logisticer_id"))) {
                    addName(products, text(g, "nvc_goods_name"));
                    ofClass |= classId.equals(text(g, "i_small_class_id"));
                    stock += g.getDoubleValue("d_stockAmount");
                }
            }
            if (!ofClass) {
                continue;
            }
            Set<String> warehouses = new LinkedHashSet<>();
            double volume = 0;
            for (JSONObject w : e.getValue()) {
                addName(warehouses, text(w, "nvc_logisticer_name"));
                volume += w.getDoubleValue("d_warehouse_volume");
            }
            JSONObject row = new JSONObject(true);
            row.put("i_user_id", Integer.parseInt(e.getKey()));
            row.put("nvc_company_name", name);
            row.put("nvc_logisticer_list", String.join("、", warehouses));
            row.put("d_warehouse_volume", volume);
            row.put("nvc_product_list", String.join("、", products));
            row.put("d_stock_count", stock);
            row.put("i_stock_type", e.getValue().get(0).getIntValue("i_stock_type"));
            out.add(row);
        }
        return Backend.Reply.ok(Backend.page(req, out), Backend.sumCount(out.size()));
    }

    /** Whether the record's field equals the wanted value; an empty wanted value matches all. */
    private static boolean same(String wanted, JSONObject r, String field) {
        return wanted.trim().isEmpty() || wanted.trim().equals(text(r, field));
    }

    /** Whether a number lies within the bounds given as text (an empty or unreadable bound: none). */
    private static boolean within(double v, String from, String to) {
        return bound(from, Double.NEGATIVE_INFINITY) <= v && v <= bound(to, Double.POSITIVE_INFINITY);
    }

    private static double bound(String text, double none) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return none;
        }
    }

    /** The ids of a comma-separated list, without the filter's "0" (全部) and empty ones. */
    private static Set<String> ids(String list) {
        Set<String> out = new LinkedHashSet<>();
        for (String id : list.split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("0")) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** A company's basic information, as the app's basicInformation entity reads it. */
    static JSONObject companyInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        info.put("nvc_company_name", text(user, "nvc_company_name"));
        info.put("nvc_erp_category", text(user, "nvc_erp_category"));
        String model = text(user, "i_business_model");
        // Saved as 1, 2, 3; the app shows the words.
        info.put("i_business_model", "1".equals(model) ? "生产" : "2".equals(model) ? "贸易" : "3".equals(model) ? "其他" : model);
        info.put("v_province_id", text(user, "v_province_id"));
        info.put("v_city_id", text(user, "v_city_id"));
        info.put("v_area_id", text(user, "v_area_id"));
        info.put("nvc_address", text(user, "nvc_address"));
        info.put("nvc_postcode", text(user, "nvc_postcode"));
        info.put("d_buy_scale", user.getDoubleValue("d_buy_scale"));
        info.put("nvc_site", text(user, "nvc_site"));
        info.put("CityDetailName", text(user, "CityDetailName"));
        return info;
    }

    /** 企业销售排行: suppliers by the stock they list, most first. */
    static List<JSONObject> topSell(Backend b) {
        Map<String, JSONObject> bySupplier = new LinkedHashMap<>();
        Map<String, Set<String>> products = new LinkedHashMap<>();
        Map<String, Set<String>> varieties = new LinkedHashMap<>();
        for (JSONObject g : rows(b, "goods")) {
            String id = text(g, "i_supplier_id");
            JSONObject row = bySupplier.get(id);
            if (row == null) {
                row = new JSONObject(true);
                row.put("i_user_id", g.getIntValue("i_supplier_id"));
                row.put("nvc_company_name", companyName(b, id, text(g, "nvc_supplier_name")));
                row.put("d_stock_count", 0.0);
                bySupplier.put(id, row);
                products.put(id, new LinkedHashSet<String>());
                varieties.put(id, new LinkedHashSet<String>());
            }
            row.put("d_stock_count", row.getDoubleValue("d_stock_count") + g.getDoubleValue("d_stockAmount"));
            addName(products.get(id), text(g, "nvc_goods_name"));
            addName(varieties.get(id), varietyName(b, g));
        }
        for (Map.Entry<String, JSONObject> e : bySupplier.entrySet()) {
            e.getValue().put("nvc_product_list", String.join("、", products.get(e.getKey())));
            e.getValue().put("nvc_varename", String.join("、", varieties.get(e.getKey())));
        }
        return sortedBy(new ArrayList<>(bySupplier.values()), "d_stock_count");
    }

    /** 企业采购排行: buyers by the quantity they bought, most first. */
    static List<JSONObject> topPurchase(Backend b) {
        Map<String, JSONObject> byClient = new LinkedHashMap<>();
        Map<String, Set<String>> goods = new LinkedHashMap<>();
        Map<String, Set<String>> varieties = new LinkedHashMap<>();
        for (JSONObject o : rows(b, "order")) {
            String id = text(o, "i_client_id");
            JSONObject row = byClient.get(id);
            if (row == null) {
                row = new JSONObject(true);
                row.put("i_user_id", o.getIntValue("i_client_id"));
                row.put("nvc_company_name", companyName(b, id, ""));
                row.put("d_stock_count", 0.0);
                byClient.put(id, row);
                goods.put(id, new LinkedHashSet<String>());
                varieties.put(id, new LinkedHashSet<String>());
            }
            row.put("d_stock_count", row.getDoubleValue("d_stock_count") + o.getDoubleValue("d_buy_count"));
            addName(goods.get(id), text(o, "nvc_goods_name"));
            JSONObject listing = b.store.find("goods", "i_gs_identifier", text(o, "i_goods_stock_id"));
            if (listing != null) {
                addName(varieties.get(id), varietyName(b, listing));
            }
        }
        for (Map.Entry<String, JSONObject> e : byClient.entrySet()) {
            e.getValue().put("nvc_request_goods", String.join("、", goods.get(e.getKey())));
            e.getValue().put("nvc_varename", String.join("、", varieties.get(e.getKey())));
        }
        return sortedBy(new ArrayList<>(byClient.values()), "d_stock_count");
    }

    /** 单品销售排行: listings by the quantity sold from them, most first. */
    static List<JSONObject> topSKU(Backend b) {
        Map<String, Double> sold = new LinkedHashMap<>();
        for (JSONObject o : rows(b, "order")) {
            String id = text(o, "i_goods_stock_id");
            sold.put(id, (sold.containsKey(id) ? sold.get(id) : 0.0) + o.getDoubleValue("d_buy_count"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject g : rows(b, "goods")) {
            JSONObject row = new JSONObject(true);
            row.put("i_gs_identifier", g.getIntValue("i_gs_identifier"));
            row.put("nvc_goods_name", text(g, "nvc_goods_name"));
            row.put("d_price", g.getDoubleValue("d_price"));
            row.put("nvc_physics_value", text(g, "nvc_physics_value"));
            row.put("nvc_chemistry_value", text(g, "nvc_chemistry_value"));
            row.put("nvc_supplier_name", companyName(b, text(g, "i_supplier_id"), text(g, "nvc_supplier_name")));
            Double count = sold.get(text(g, "i_gs_identifier"));
            row.put("d_sale_count", count == null ? 0.0 : count);
            out.add(row);
        }
        return sortedBy(out, "d_sale_count");
    }

    private static Backend.Reply ranked(Backend.Request req, List<JSONObject> all) {
        return Backend.Reply.ok(Backend.page(req, all), Backend.sumCount(all.size()));
    }

    /** Most first; equal counts keep their stored order. */
    private static List<JSONObject> sortedBy(List<JSONObject> rows, final String field) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject c) {
                return Double.compare(c.getDoubleValue(field), a.getDoubleValue(field));
            }
        });
        return rows;
    }

    /** The name of the product class a listing is in, or "". */
    private static String varietyName(Backend b, JSONObject listing) {
        JSONObject sc = b.store.find("smallClass", "i_sc_identifier", text(listing, "i_small_class_id"));
        return sc == null ? "" : text(sc, "nvc_small_class_name");
    }

    /** The company name its account carries, else the given one. */
    private static String companyName(Backend b, String userId, String fallback) {
        String name = Backend.companyName(b, userId);
        return name.isEmpty() ? fallback : name;
    }

    private static void addName(Set<String> names, String name) {
        if (!name.isEmpty()) {
            names.add(name);
        }
    }
}
