// Stand-in for the platform's backend (not the product's code): the Logistics area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.seltenix.stub.Backend.now;

/**
 * Logistics, warehouse management and contracts: the loading and unloading addresses the
 * logistics pages ask the app for, the vehicles added for a stock-in, the storage fee records,
 * and plain pages for the web screens (the platform's pages, which the app shows in a WebView and
 * which call back into it through its "ynl" bridge).
 * <p>
 * Records written: "inquireAddress" {i_ia_identifier, i_user_id, type (1 卸货地址, 2 装货地址),
 * nvc_province_id, nvc_city_id, nvc_area_id, nvc_address, nvc_person, nvc_tel, dt_add_time};
 * "car" {i_car_identifier, i_user_id, vehiclenumber, vehiclecompany, vehicleload, vehiclelength,
 * vehicleowner, vehicledrivinglicence, vehiclemobile, vehicleremarks, dt_add_time}.
 * Records read: "unloadingFee", a user's storage fee records {i_user_id, d_tradeAmount (signed:
 * paid in or charged), nvc_client_name (the kind of record), nvc_company_name_from (the other
 * party), dt_add_time}; "province", "city", "area" (the regions).
 */
class Logistics {

    /** The bridge calls a page offers (label, then the link) and the functions the app calls on it. */
    private static final String[][][] PAGES = {
            {{"/webapp/logistics/logisticsService.html", "物流服务"},
                    {"添加装货地址", "javascript:ynl.add_zhuanghuo_address()", "添加卸货地址", "javascript:ynl.add_xiehuo_address()",
                            "登录", "javascript:ynl.login()", "刷新登录", "javascript:ynl.setToken()", "返回", "javascript:ynl.backToPre()"},
                    {"back_zhuanghuo_address", "back_xiehuo_address", "getToken"}},
            {{"/webapp/logistics/supplyGoodsInfo.html", "货源信息"},
                    {"添加装货地址", "javascript:ynl.add_zhuanghuo_address()", "添加卸货地址", "javascript:ynl.add_xiehuo_address()",
                            "登录", "javascript:ynl.login()", "刷新登录", "javascript:ynl.setToken()", "返回", "javascript:ynl.backToPre()"},
                    {"back_zhuanghuo_address", "back_xiehuo_address", "getToken"}},
            {{"/webapp/logistics/waybillManager.html", "运单管理"},
                    {"添加装货地址", "javascript:ynl.add_zhuanghuo_address()", "添加卸货地址", "javascript:ynl.add_xiehuo_address()",
                            "登录", "javascript:ynl.login()", "刷新登录", "javascript:ynl.setToken()", "返回", "javascript:ynl.backToPre()"},
                    {"back_zhuanghuo_address", "back_xiehuo_address", "getToken"}},
            {{"/webapp/WarehouseManagement/commodityRepertory.html", "库存管理"},
                    {"入库", "StockInThird.html", "选择商品", "ChooseGoods.html", "登录", "javascript:ynl.login()",
                            "刷新登录", "javascript:ynl.setToken()"},
                    {"getToken"}},
            {{"/webapp/WarehouseManagement/StockInThird.html", "入库"},
                    {"选择车辆", "javascript:ynl.setVehicleInfo()"},
                    {"getToken", "getVehicleInfo", "submitStockIn"}},
            {{"/webapp/WarehouseManagement/ChooseGoods.html", "选择商品"},
                    {"选择产品", "javascript:ynl.products()"},
                    {"getToken", "returnProductsPrama", "chooseProduct"}},
            {{"/details/ContractManagement.html", "合同管理"},
                    {"新增地址", "javascript:ynl.AddNewAdress()", "选择地址", "javascript:ynl.chooseAdress()",
                            "登录", "javascript:ynl.login()", "刷新登录", "javascript:ynl.setToken()", "返回", "javascript:ynl.backToPre()"},
                    {"getToken"}},
    };

    static void register(final Backend b) {
        b.on("/APPManage_user/InquireAddressSave", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            JSONObject address = new JSONObject(true);
            address.put("i_user_id", req.user.getIntValue("i_ui_identifier"));
            for (String k : new String[]{"type", "nvc_province_id", "nvc_city_id", "nvc_area_id", "nvc_address", "nvc_person", "nvc_tel"}) {
                address.put(k, req.get(k));
            }
            address.put("dt_add_time", now());
            return Backend.Reply.ok(b.store.insert("inquireAddress", "i_ia_identifier", address)).msg("保存成功");
        });
        b.on("/APPOrder/AddCar", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            JSONObject car = new JSONObject(true);
            car.put("i_user_id", req.user.getIntValue("i_ui_identifier"));
            for (String k : new String[]{"vehiclenumber", "vehiclecompany", "vehicleload", "vehiclelength", "vehicleowner",
                    "vehicledrivinglicence", "vehiclemobile", "vehicleremarks"}) {
                car.put(k, req.get(k));
            }
            car.put("dt_add_time", now());
            return Backend.Reply.ok(b.store.insert("car", "i_car_identifier", car)).msg("添加成功");
        });
        // The user's records newest first, paged, with what is left to use: the sum of all of them.
        b.on("/APPUser/UnloadingFeeList", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            List<JSONObject> fees;
            synchronized (b.store) {
                fees = new ArrayList<>(b.store.where("unloadingFee", "i_user_id", req.user.getString("i_ui_identifier")));
            }
            Collections.sort(fees, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject x, JSONObject y) {
                    return String.valueOf(y.getString("dt_add_time")).compareTo(String.valueOf(x.getString("dt_add_time")));
                }
            });
            BigDecimal left = BigDecimal.ZERO;
            for (JSONObject f : fees) {
                left = left.add(new BigDecimal(f.getString("d_tradeAmount")));
            }
            JSONObject data = new JSONObject(true);
            data.put("d_unloadingFee", left.toPlainString());
            data.put("UnloadingFeeList", Backend.page(req, fees));
            return Backend.Reply.ok(data, Backend.sumCount(fees.size()));
        });

        for (final String[][] p : PAGES) {
            b.page(p[0][0], req -> Backend.Reply.page(page(p[0][1], p[1], p[2])));
        }
    }

    /** A plain page: its title, its links, and the functions the app calls, each showing what it was given. */
    private static String page(String title, String[] links, String[] functions) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>").append(title)
                .append("</title><style>body{font-family:sans-serif;padding:12px}a{display:block;padding:8px 0;color:#D81E06}</style>")
                .append("<script>function show(n,a){document.getElementById('out').innerHTML+=n+': '")
                .append("+Array.prototype.join.call(a,' ').replace(/</g,'&lt;')+'<br>';}");
        for (String f : functions) {
            h.append("function ").append(f).append("(){show('").append(f).append("',arguments);}");
        }
        h.append("</script></head><body><h3>").append(title).append("</h3>");
        for (int i = 0; i < links.length; i += 2) {
            h.append("<a href=\"").append(links[i + 1]).append("\">").append(links[i]).append("</a>");
        }
        return h.append("<p id=\"out\"></p></body></html>").toString();
    }
}
