// Stand-in for the platform's backend (not the product's code): the Service area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.seltenix.stub.Backend.companyName;
import static com.seltenix.stub.Backend.newest;
import static com.seltenix.stub.Backend.now;
import static com.seltenix.stub.Backend.rows;
import static com.seltenix.stub.Backend.text;

/**
 * The user's service pages: feedback with the platform's replies, the integrity score with its
 * evaluations and failed orders, and the customer list.
 * <p>
 * Records: "feedback" {i_fb_identifier, i_ui_identifier, nvc_company_name, sourcetype,
 * nvc_feedback_content, nvc_audio_src, i_voice_length, dt_add_time, and nvc_reply_content /
 * dt_reply_time once the platform has replied}; "evaluation", one per rated order {i_ev_identifier,
 * nvc_orderNmber, i_logisticer, dt_add_time, the ratings the buyer got (d_supplier_to_client,
 * d_logistic_to_client, with nvc_supplier_content, nvc_logistic_content) and the supplier got
 * (supplier_goods, d_client_to_supplier_service, d_logistic_to_supplier, with nvc_client_content,
 * nvc_logisticer_content)}; "partner" {i_identifer, i_owner_id, i_ui_identifier (the customer)}.
 * Read: "order" (see {@link Orders}) with i_fail_state (2 取消, 3 平台介入, 4 退货, as the app's
 * leftmenu) and dt_fail_time; "user" for names and contacts.
 */
class Service {

    static void register(final Backend b) {
        // The user's feedback, oldest first, each followed by the platform's reply when there is one.
        b.on("/APPHome/getFeedback", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject f : b.store.where("feedback", "i_ui_identifier", req.user.getString("i_ui_identifier"))) {
                JSONObject mine = new JSONObject(true);
                mine.putAll(f);
                mine.put("i_feedback_state", 1);
                items.add(mine);
                if (!text(f, "nvc_reply_content").isEmpty()) {
                    JSONObject reply = new JSONObject(true);
                    reply.put("i_feedback_state", 2);
                    reply.put("nvc_reply_content", f.getString("nvc_reply_content"));
                    reply.put("dt_add_time", text(f, "dt_reply_time"));
                    items.add(reply);
                }
            }
            return Backend.Reply.ok(Backend.page(req, items), Backend.sumCount(items.size()));
        });
        // Text, or a voice note uploaded as "dw".
        b.on("/APPHome/feedBack_Release", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            String audio = req.files.containsKey("dw") ? req.files.get("dw") : "";
            if (req.get("nvc_feedback_content").trim().isEmpty() && audio.isEmpty()) {
                return Backend.Reply.fail("请输入反馈内容");
            }
            JSONObject f = new JSONObject(true);
            f.put("i_ui_identifier", req.user.getIntValue("i_ui_identifier"));
            f.put("nvc_company_name", req.get("nvc_company_name"));
            f.put("sourcetype", req.get("sourcetype"));
            f.put("nvc_feedback_content", req.get("nvc_feedback_content").trim());
            f.put("nvc_audio_src", audio);
            f.put("i_voice_length", audio.isEmpty() ? 0 : req.getInt("i_voice_length", 1));
            f.put("dt_add_time", now());
            b.store.insert("feedback", "i_fb_identifier", f);
            return Backend.Reply.done("提交成功");
        });

        // The integrity panel: the averages of the ratings the user got in their role, and counts.
        b.on("/APPUser/Appraise", req -> {
            JSONObject user = b.store.find("user", "i_ui_identifier", req.get("i_ui_identifier"));
            if (user == null) {
                return Backend.Reply.fail("用户不存在");
            }
            boolean buyer = user.getIntValue("i_usertype") == 1;
            List<JSONObject> evaluations = evaluationsOf(b, user);
            String[] fields = buyer ? new String[]{"d_supplier_to_client", "d_logistic_to_client"}
                    : new String[]{"supplier_goods", "d_client_to_supplier_service", "d_logistic_to_supplier"};
            String[] names = buyer ? new String[]{"supplierAppraise", "logisticAppraise"}
                    : new String[]{"SupplierGoods", "SupplierService", "logisticAppraise"};
            JSONObject data = new JSONObject(true);
            double sum = 0;
            for (int i = 0; i < fields.length; i++) {
                double average = average(evaluations, fields[i]);
                sum += average;
                data.put(names[i], String.format("%.1f", average));
            }
            data.put("appraise", String.format("%.1f", sum / fields.length));
            data.put("tradeAppraise", evaluations.size());
            data.put("cancelOrder", failedOrders(b, user, 2).size());
            data.put("WebIntervene", failedOrders(b, user, 3).size());
            data.put("AbnormalMode", failedOrders(b, user, 4).size());
            JSONArray list = new JSONArray();
            list.add(data);
            return Backend.Reply.ok(list);
        });
        // The evaluations of the user's orders, newest first, with the fields of the app's
        // TradingEvaluation2 (buyer) or TradingEvaluation (supplier).
        b.on("/APPUser/AppraiseList", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject e : evaluationsOf(b, req.user)) {
                JSONObject order = b.store.find("order", "nvc_orderNmber", text(e, "nvc_orderNmber"));
                JSONObject v = new JSONObject(true);
                v.putAll(e);
                v.put("nvc_odd_number", text(e, "nvc_orderNmber"));
                v.put("nvc_goods_name", goods(b, order, "nvc_goods_name"));
                v.put("nvc_physics_name", goods(b, order, "nvc_physics_value"));
                v.put("nvc_chemistry_name", goods(b, order, "nvc_chemistry_value"));
                v.put("i_client_id", order.getIntValue("i_client_id"));
                v.put("nvc_client_name", companyName(b, text(order, "i_client_id")));
                v.put("i_supplier", order.getIntValue("i_supplier_id"));
                v.put("nvc_supplier_name", companyName(b, text(order, "i_supplier_id")));
                v.put("nvc_logisticer_name", companyName(b, text(e, "i_logisticer")));
                views.add(v);
            }
            Collections.sort(views, newest("dt_add_time"));
            return Backend.Reply.ok(Backend.page(sizedByThepage(req), views), Backend.sumCount(views.size()));
        });
        // The user's orders that failed in the way leftmenu names, latest failure first.
        b.on("/APPUser/OrderFailList", req -> {
            JSONObject user = b.store.find("user", "i_ui_identifier", req.get("i_ui_identifier"));
            if (user == null) {
                return Backend.Reply.fail("用户不存在");
            }
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject o : failedOrders(b, user, req.getInt("leftmenu", 0))) {
                JSONObject v = new JSONObject(true);
                v.put("nvc_odd_number", text(o, "nvc_orderNmber"));
                v.put("nvc_supplier_name", companyName(b, text(o, "i_supplier_id")));
                v.put("nvc_client_name", companyName(b, text(o, "i_client_id")));
                v.put("dt_order_addTime", text(o, "dt_add_time"));
                v.put("dt_add_time", text(o, "dt_fail_time"));
                views.add(v);
            }
            Collections.sort(views, newest("dt_add_time"));
            return Backend.Reply.ok(Backend.page(sizedByThepage(req), views), Backend.sumCount(views.size()));
        });

        // The user's customers of the given user type, with their contact and the goods last traded.
        b.on("/APPUser/partnerManager", req -> {
            String owner = req.get("i_ui_identifier");
            List<JSONObject> views = new ArrayList<>();
            for (JSONObject p : b.store.where("partner", "i_owner_id", owner)) {
                JSONObject company = b.store.find("user", "i_ui_identifier", text(p, "i_ui_identifier"));
                if (company == null || !req.get("userType").equals(text(company, "i_usertype"))) {
                    continue;
                }
                JSONObject v = new JSONObject(true);
                v.putAll(p);
                v.put("nvc_compangName", text(company, "nvc_company_name"));
                v.put("nvc_contactName", text(company, "nvc_name"));
                v.put("nvc_contactPhone", text(company, "phone"));
                v.put("i_is_contract", company.getIntValue("i_is_contract"));
                v.put("nvc_goods_name", lastGoodsBetween(b, owner, text(p, "i_ui_identifier")));
                views.add(v);
            }
            return Backend.Reply.ok(Backend.page(req, views), Backend.sumCount(views.size()));
        });
        b.on("/APPUser/partnerManager_del", req ->
                b.store.remove("partner", "i_identifer", req.get("i_identifer"))
                        ? Backend.Reply.done("删除成功") : Backend.Reply.fail("客户不存在"));
    }

    /** The evaluations of the orders where the user was the buyer (type 1) or the supplier. */
    private static List<JSONObject> evaluationsOf(Backend b, JSONObject user) {
        String side = user.getIntValue("i_usertype") == 1 ? "i_client_id" : "i_supplier_id";
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : rows(b, "evaluation")) {
            JSONObject order = b.store.find("order", "nvc_orderNmber", text(e, "nvc_orderNmber"));
            if (order != null && text(user, "i_ui_identifier").equals(text(order, side))) {
                out.add(e);
            }
        }
        return out;
    }

    /** The user's orders (either side) whose fail state is the given one. */
    private static List<JSONObject> failedOrders(Backend b, JSONObject user, int failState) {
        String me = text(user, "i_ui_identifier");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : rows(b, "order")) {
            if (o.getIntValue("i_fail_state") == failState
                    && (me.equals(text(o, "i_client_id")) || me.equals(text(o, "i_supplier_id")))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The goods of the latest order between the two companies, either way round. */
    private static String lastGoodsBetween(Backend b, String one, String other) {
        String goods = "";
        String latest = "";
        for (JSONObject o : rows(b, "order")) {
            String client = text(o, "i_client_id");
            String supplier = text(o, "i_supplier_id");
            boolean between = client.equals(one) && supplier.equals(other) || client.equals(other) && supplier.equals(one);
            if (between && text(o, "dt_add_time").compareTo(latest) >= 0) {
                latest = text(o, "dt_add_time");
                goods = goods(b, o, "nvc_goods_name");
            }
        }
        return goods;
    }

    /** A field of the order's goods: the order's own, else its listing's. */
    private static String goods(Backend b, JSONObject order, String field) {
        String v = text(order, field);
        return v.isEmpty() ? text(b.store.find("goods", "i_gs_identifier", text(order, "i_goods_stock_id")), field) : v;
    }

    private static double average(List<JSONObject> rows, String field) {
        double sum = 0;
        int n = 0;
        for (JSONObject r : rows) {
            if (!text(r, field).isEmpty()) {
                sum += r.getDoubleValue(field);
                n++;
            }
        }
        return n == 0 ? 0 : sum / n;
    }

    /** These screens send their page size as "thepage". */
    private static Backend.Request sizedByThepage(Backend.Request req) {
        if (!req.params.containsKey("pagesize")) {
            req.params.put("pagesize", req.get("thepage"));
        }
        return req;
    }
}
