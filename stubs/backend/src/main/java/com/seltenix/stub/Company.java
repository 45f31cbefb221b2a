// Stand-in for the platform's backend (not the product's code): the Company area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.seltenix.stub.Backend.list;
import static com.seltenix.stub.Backend.rows;
import static com.seltenix.stub.Backend.text;

/**
 * The company account: deleting it, its basic information and password, its contacts (a list page
 * for the app's web view and the list other forms pick from), its shipping addresses, a supplier's
 * long-term supply and a buyer's product requirements; and the regions the address picker names.
 * <p>
 * Records written: "user" (the basic-information fields it saved, with CityDetailName, and its
 * password); "contact" {i_cp_identifier, i_user_id, nvc_name, nvc_department, nvc_post, nvc_tel,
 * nvc_phone, nvc_mail, nvc_fax, nvc_qq, i_isHide (1 hidden, -1 shown), i_is_default (1 the first
 * contact, -1 not)}; "address" {i_ra_identifier, i_user_id, nvc_receive_person, nvc_receive_tel,
 * nvc_province_id, nvc_city_id, nvc_area_id, nvc_receive_address, cityDetailName, strFullAddress,
 * i_is_default (1 the default, -1 not)}; "goodsLong" and "goodsNeed" {i_identifier, i_user_id,
 * i_bigClass, i_middleClass, i_smallClass, nvc_small_class_name, nvc_goodsName}.
 * <p>
 * Records read: "province" {nvc_code, nvc_name}, "city" {i_province_id, nvc_code, nvc_name},
 * "area" {i_city_id, nvc_code, nvc_name}; "smallClass" for a product's classes.
 */
class Company {

    private static final String[] INFO_FIELDS = {"nvc_company_name", "nvc_erp_category", "i_business_model",
            "d_buy_scale", "v_province_id", "v_city_id", "v_area_id", "nvc_postcode", "nvc_site", "nvc_address"};
    private static final String[] CONTACT_FIELDS = {"nvc_name", "nvc_department", "nvc_post", "nvc_tel", "nvc_phone",
            "nvc_mail", "nvc_fax", "nvc_qq", "i_isHide", "i_is_default"};
    private static final String[] ADDRESS_FIELDS = {"nvc_receive_person", "nvc_receive_tel", "nvc_receive_address",
            "nvc_province_id", "nvc_city_id", "nvc_area_id", "i_is_default"};

    static void register(final Backend b) {
        b.on("/APPUser/DeleteUser", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            b.store.remove("user", "i_ui_identifier", req.user.getString("i_ui_identifier"));
            return Backend.Reply.done("账号已注销");
        });
        b.on("/APPManage_user/basicInformation", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            return Backend.Reply.ok(list(Market.companyInfo(req.user)));
        });
        b.on("/APPManage_user/saveInformation", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            synchronized (b.store) {
                copy(req, INFO_FIELDS, req.user);
                req.user.put("CityDetailName", regionName(b, req.user.getString("v_province_id"),
                        req.user.getString("v_city_id"), req.user.getString("v_area_id")));
            }
            return Backend.Reply.done("保存成功");
        });
        // 修改密码: the code texted to the account's phone, then the new password.
        b.on("/APPUser/forgetPwd_submit", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            if (!b.codeMatches(req.user.getString("phone"), req.get("code"), req.get("session_key"))) {
                return Backend.Reply.fail("验证码错误");
            }
            req.user.put("password", Accounts.md5(req.get("nvc_password")));
            req.user.remove("token");
            return Backend.Reply.done("密码修改成功，请重新登录");
        });

        b.on("/APPUser/ContactListView", req -> req.user == null ? Backend.Reply.fail(Backend.USER_GONE, "请先登录")
                : Backend.Reply.page(contactPage(mine(b, "contact", req.user))));
        b.on("/APPUser/ContactList", req -> req.user == null ? Backend.Reply.fail(Backend.USER_GONE, "请先登录")
                : Backend.Reply.ok(Backend.page(req, mine(b, "contact", req.user))));
        b.on("/APPUser/ContactInfo", req -> {
            JSONObject contact = own(b, "contact", "i_cp_identifier", req.get("cid"), req.user);
            return contact == null ? Backend.Reply.fail("联系人不存在") : Backend.Reply.ok(contact);
        });
        b.on("/APPUser/ContactAdd_submit", req -> {
            JSONObject contact = save(b, req, "contact", "i_cp_identifier", CONTACT_FIELDS);
            return contact == null ? Backend.Reply.fail("联系人不存在") : Backend.Reply.ok(list(contact)).msg("保存成功");
        });

        // ShippingAddressActivity reads the list from otherData; it goes in data too.
        b.on("/APPUser/addressList", req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            List<JSONObject> page = Backend.page(req, mine(b, "address", req.user));
            return Backend.Reply.ok(page, page);
        });
        b.on("/APPUser/addressSave", req -> {
            JSONObject address = save(b, req, "address", "i_ra_identifier", ADDRESS_FIELDS);
            if (address == null) {
                return Backend.Reply.fail("地址不存在");
            }
            synchronized (b.store) {
                String region = regionName(b, address.getString("nvc_province_id"), address.getString("nvc_city_id"),
                        address.getString("nvc_area_id"));
                address.put("cityDetailName", region);
                address.put("strFullAddress", region + text(address, "nvc_receive_address"));
            }
            return Backend.Reply.ok(list(address)).msg("保存成功");
        });
        b.on("/APPUser/AddressRemove", req -> remove(b, "address", "i_ra_identifier", req.get("i_ra_identifier"), req.user)
                ? Backend.Reply.done("删除成功") : Backend.Reply.fail("地址不存在"));
        b.on("/APPUser/addressDefault", req -> {
            JSONObject address = own(b, "address", "i_ra_identifier", req.get("i_ra_identifier"), req.user);
            if (address == null) {
                return Backend.Reply.fail("地址不存在");
            }
            address.put("i_is_default", "1");
            onlyDefault(b, "address", "i_ra_identifier", address);
            return Backend.Reply.done("设置成功");
        });

        goods(b, "goodsLong", "/APPUser/goodsLongList", "/APPUser/goodsLongById", "/APPUser/goodLong_submit",
                "/APPUser/goodLong_delByIds");
        goods(b, "goodsNeed", "/APPUser/goodsNeedList", "/APPUser/goodsNeedById", "/APPUser/goodNeed_submit",
                "/APPUser/goodNeed_delByIds");

        b.on("/APPManage_user/getProvince", req -> Backend.Reply.ok(rows(b, "province")));
        b.on("/APPManage_user/getCity", req -> Backend.Reply.ok(rows(b, "city")));
        b.on("/APPManage_user/getArea", req -> Backend.Reply.ok(rows(b, "area")));
    }

    /**
     * A product list of the user's: list, one by id, save (requirementId empty: a new one) and
     * delete (requirementIds, comma separated). The classes come from the posted product class.
     */
    private static void goods(final Backend b, final String kind, String list, String byId, String submit, String delete) {
        b.on(list, req -> {
            if (req.user == null) {
                return Backend.Reply.fail(Backend.USER_GONE, "请先登录");
            }
            List<JSONObject> all = mine(b, kind, req.user);
            return Backend.Reply.ok(Backend.page(req, all), Backend.sumCount(all.size()));
        });
        b.on(byId, req -> {
            JSONObject goods = own(b, kind, "i_identifier", req.get("i_identifier"), req.user);
            return goods == null ? Backend.Reply.fail("产品不存在") : Backend.Reply.ok(list(goods));
        });
        b.on(submit, req -> {
            JSONObject sc = b.store.find("smallClass", "i_sc_identifier", req.get("smallClass").trim());
            if (sc == null) {
                return Backend.Reply.fail("请选择产品");
            }
            req.params.put("i_identifier", req.get("requirementId"));
            req.params.put("i_bigClass", sc.getString("i_big_class_id"));
            req.params.put("i_middleClass", sc.getString("i_middle_class_id"));
            req.params.put("i_smallClass", sc.getString("i_sc_identifier"));
            req.params.put("nvc_small_class_name", sc.getString("nvc_small_class_name"));
            req.params.put("nvc_goodsName", req.get("goodsName").trim());
            JSONObject goods = save(b, req, kind, "i_identifier",
                    new String[]{"i_bigClass", "i_middleClass", "i_smallClass", "nvc_small_class_name", "nvc_goodsName"});
            return goods == null ? Backend.Reply.fail("产品不存在") : Backend.Reply.ok(list(goods)).msg("保存成功");
        });
        b.on(delete, req -> {
            for (String id : req.get("requirementIds").split(",")) {
                if (!remove(b, kind, "i_identifier", id, req.user)) {
                    return Backend.Reply.fail("产品不存在");
                }
            }
            return Backend.Reply.done("删除成功");
        });
    }

    /**
     * Stores the posted fields on the user's record of that id, or on a new record of the user's
     * when no id is posted; a default one (i_is_default 1) becomes the user's only default.
     * Answers the record, or null when the id is not one of the user's.
     */
    private static JSONObject save(Backend b, Backend.Request req, String kind, String idField, String[] fields) {
        if (req.user == null) {
            return null;
        }
        String id = req.get(idField).trim();
        JSONObject row;
        if (id.isEmpty() || id.equals("0")) {
            row = new JSONObject(true);
            row.put("i_user_id", req.user.getIntValue("i_ui_identifier"));
            copy(req, fields, row);
            b.store.insert(kind, idField, row);
        } else {
            row = own(b, kind, idField, id, req.user);
            if (row == null) {
                return null;
            }
            synchronized (b.store) {
                copy(req, fields, row);
            }
        }
        if ("1".equals(row.getString("i_is_default"))) {
            onlyDefault(b, kind, idField, row);
        }
        return row;
    }

    /** Turns off the default on the user's other records of the kind. */
    private static void onlyDefault(Backend b, String kind, String idField, JSONObject row) {
        synchronized (b.store) {
            for (JSONObject other : b.store.where(kind, "i_user_id", row.getString("i_user_id"))) {
                if (other != row && "1".equals(other.getString("i_is_default"))) {
                    other.put("i_is_default", "-1");
                }
            }
        }
    }

    /** The user's records of a kind: the default one first, then in the order they were added. */
    private static List<JSONObject> mine(Backend b, String kind, JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : b.store.where(kind, "i_user_id", user.getString("i_ui_identifier"))) {
            if ("1".equals(r.getString("i_is_default"))) {
                out.add(0, r);
            } else {
                out.add(r);
            }
        }
        return out;
    }

    /** The record of that id if it is the user's, or null. */
    private static JSONObject own(Backend b, String kind, String idField, String id, JSONObject user) {
        JSONObject row = b.store.find(kind, idField, id.trim());
        return row == null || user == null || !user.getString("i_ui_identifier").equals(row.getString("i_user_id")) ? null : row;
    }

    private static boolean remove(Backend b, String kind, String idField, String id, JSONObject user) {
        return own(b, kind, idField, id, user) != null && b.store.remove(kind, idField, id.trim());
    }

    private static void copy(Backend.Request req, String[] fields, JSONObject into) {
        for (String f : fields) {
            if (req.params.containsKey(f)) {
                into.put(f, req.get(f).trim());
            }
        }
    }

    /** Province, city and area names by their codes, run together as the app shows them. */
    private static String regionName(Backend b, String province, String city, String area) {
        return name(b, "province", province) + name(b, "city", city) + name(b, "area", area);
    }

    private static String name(Backend b, String kind, String code) {
        JSONObject r = code == null ? null : b.store.find(kind, "nvc_code", code);
        return r == null ? "" : text(r, "nvc_name");
    }

    /** The contact list page; each contact's edit link calls the app's editcontact(cid). */
    private static String contactPage(List<JSONObject> contacts) {
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<title>联系方式</title><style>body{font-family:sans-serif;margin:0;color:#333}")
                .append("div{padding:12px;border-bottom:1px solid #eee}b{font-size:16px}p{margin:4px 0;color:#666}")
                .append("a{float:right;color:#D81E06}span{color:#D81E06;font-size:12px}</style></head><body>");
        if (contacts.isEmpty()) {
            h.append("<div><p>暂无联系人</p></div>");
        }
        for (JSONObject c : contacts) {
            h.append("<div><a href=\"javascript:ynl.editcontact(").append(c.getIntValue("i_cp_identifier"))
                    .append(")\">编辑</a><b>").append(esc(text(c, "nvc_name"))).append("</b>");
            if ("1".equals(c.getString("i_is_default"))) {
                h.append(" <span>第一联系人</span>");
            }
            if ("1".equals(c.getString("i_isHide"))) {
                h.append(" <span>前台不显示</span>");
            }
            h.append("<p>").append(esc(text(c, "nvc_department") + " " + text(c, "nvc_post"))).append("</p>")
                    .append("<p>手机：").append(esc(text(c, "nvc_phone"))).append(" 电话：").append(esc(text(c, "nvc_tel")))
                    .append("</p><p>传真：").append(esc(text(c, "nvc_fax"))).append(" 邮箱：").append(esc(text(c, "nvc_mail")))
                    .append(" QQ：").append(esc(text(c, "nvc_qq"))).append("</p></div>");
        }
        return h.append("</body></html>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
