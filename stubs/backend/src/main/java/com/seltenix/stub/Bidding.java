package com.seltenix.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Bidding purchases (竞价采购): a buyer publishes or edits one (each product of the form becomes
 * one bidding), suppliers quote on it from its detail page, and the buyer picks a quote with a
 * delivery address there (选购).
 * <p>
 * Records written: "bidding" {i_bo_identifier, i_client_id and i_user_id (the poster),
 * nvc_client_name, the product's fields (nvc_goods_name, d_count, nvc_physics_value, ...),
 * dt_deadline_time, nvc_person, nvc_phone, i_is_tax_rate, i_bidding_state (1 报价中, 2 已定价),
 * nvc_state, i_QuoteCount, dtAddTime and, once priced, the chosen quote and address};
 * "biddingQuote" {i_jpd_identifier, i_bo_identifier, i_supplier_id, nvc_supplier_name,
 * d_quote_price, d_quote_count, dtAddTime}.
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
        b.on("/webapp/purchase/biddingDetail.html", req -> Backend.Reply.page(detailPage(b, req)));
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
        JSONArray goods;
        try {
            goods = JSON.parseArray(req.get("goodsList"));
        } catch (JSONException e) {
            goods = null;
        }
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
            bidding.put("i_bidding_state", "1");
            bidding.put("nvc_state", "竞价中");
            bidding.put("stateStr", "竞价中");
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
                b.store.insert("biddingQuote", "i_jpd_identifier", mine);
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
            JSONObject quote = b.store.find("biddingQuote", "i_jpd_identifier", req.get("i_jpd_identifier").trim());
            if (quote == null || !quote.getString("i_bo_identifier").equals(bidding.getString("i_bo_identifier"))) {
                return Backend.Reply.fail("请选择报价");
            }
            if (req.get("i_ra_identifier").trim().isEmpty() || req.get("nvc_receive_address").trim().isEmpty()) {
                return Backend.Reply.fail("请选择收货地址");
            }
            bidding.put("i_bidding_state", "2");
            bidding.put("nvc_state", "已定价");
            bidding.put("stateStr", "已定价");
            bidding.put("i_jpd_identifier", quote.getString("i_jpd_identifier"));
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
        if (!"1".equals(bidding.getString("i_bidding_state"))) {
            return Backend.Reply.fail("该竞价" + text(bidding, "nvc_state") + "，不能报价");
        }
        Date deadline = day(text(bidding, "dt_deadline_time"));
        if (deadline != null && deadline.before(day(today()))) {
            return Backend.Reply.fail("已过报价截止日期");
        }
        return null;
    }

    /** The bidding's detail page: the product and terms, and what the viewer may do on it. */
    private static String detailPage(Backend b, Backend.Request req) {
        JSONObject bidding = b.store.find("bidding", "i_bo_identifier", req.get("i_bo_identifier").trim());
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>竞价详情</title><style>body{font-family:sans-serif;margin:0;padding:12px;color:#333}")
                .append("table{width:100%;border-collapse:collapse}td{padding:6px 4px;border-bottom:1px solid #eee}")
                .append("td:first-child{color:#999;width:35%}h3{margin:16px 0 8px}a{color:#D81E06}")
                .append("input[type=number]{width:100%;padding:6px;box-sizing:border-box}</style></head><body>");
        if (bidding == null) {
            h.append("<p>竞价不存在</p><p><a href=\"javascript:ynl.backToPre()\">返回</a></p></body></html>");
            return h.toString();
        }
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
                        .append(esc(text(q, "i_jpd_identifier"))).append("\"> ")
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
            + "  post('/APPManage_user/biddingBuy_Save',{i_jpd_identifier:c.value,i_ra_identifier:address.i_ra_identifier,"
            + "   nvc_receive_person:address.nvc_receive_person||'',nvc_receive_tel:address.nvc_receive_tel||'',"
            + "   nvc_receive_address:address.strFullAddress||((address.cityDetailName||'')+(address.nvc_receive_address||''))},reload);return;}"
            + " alert('只有发布方可以选购');}";

    private static void row(StringBuilder h, String label, String value) {
        h.append("<tr><td>").append(esc(label)).append("</td><td>").append(esc(value)).append("</td></tr>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String text(JSONObject o, String field) {
        String v = o.getString(field);
        return v == null ? "" : v;
    }

    /** The number if it is one and above zero, else null. */
    private static BigDecimal positive(String s) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            return d.signum() > 0 ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Date day(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return f.parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
