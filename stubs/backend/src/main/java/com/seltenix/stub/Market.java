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

/**
 * The market's reference data and read-only views: the product classes (middle classes and the
 * product classes under them), the app's current version, a company's information for its site,
 * and the three rankings.
 * <p>
 * Records read: "middleClass" {i_mc_identifier, nvc_middle_class_name}; "smallClass"
 * {i_sc_identifier, i_big_class_id, i_middle_class_id, nvc_small_class_name}; "appVersion" (the
 * fields of the app's AppVersion); "user" (a company: i_ui_identifier, nvc_company_name and the
 * basic-information fields it saved); "goods", the spot listings {i_gs_identifier, i_supplier_id,
 * nvc_supplier_name, nvc_goods_name, i_small_class_id, d_price, d_stockAmount, nvc_physics_value,
 * nvc_chemistry_value}; "order", goods bought {i_client_id (the buyer), i_supplier_id,
 * i_goods_stock_id (the listing), nvc_goods_name, d_buy_count}.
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
        JSONObject user = b.store.find("user", "i_ui_identifier", userId);
        String name = user == null ? "" : text(user, "nvc_company_name");
        return name.isEmpty() ? fallback : name;
    }

    private static void addName(Set<String> names, String name) {
        if (!name.isEmpty()) {
            names.add(name);
        }
    }

    /** A copy of a kind's records, taken under the store's lock. */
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
