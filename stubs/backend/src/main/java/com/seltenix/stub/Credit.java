// Stand-in for the platform's backend (not the product's code): the Credit area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static com.seltenix.stub.Backend.list;

/**
 * Enterprise credit (企业信用): a company's credit page and the record lists behind it. What they
 * show comes from outside the app (the business registry, the courts, the platform's assessment),
 * so no job of the app writes it: it is seeded, under the company's registered name, which is how
 * a company of the app (a "user", found by the id the screens post) is matched to it.
 * <p>
 * Records read: "credit", one per company {nvc_company_name; i_permission, the code the
 * qualification answer carries (0 or 1: the company's court and business records are not open to
 * view; 2: they are); registry {OperName, StartDate, RegistCapi, Status, No, OrgNo, CreditCode,
 * TeamEnd, UpdatedDate, BelongOrg, Scope}; evaluation; tradeCredit {zongHe, orderNumber,
 * refundGoods, objectionHandling, webIntervene}; mainCompany and companyName {n: a partner's name};
 * qualification [{type, name, no, startDate, endDate}]; typeList, the certification media by group
 * (hardware, software, management) [{nvc_type_name, detailList [{nvc_pic_url} or {nvc_video_url}]}]},
 * a section left out when nothing is kept for it; "courtRecord" {nvc_company_name, i_type (1 court
 * sessions, 2 judgment documents, 3 court notices, 4 dishonest debtors, 5 abnormal operations) and
 * that kind's fields}; "user" for the directory's two tabs. The pictures the seeded media name are
 * served under /Upload/ like uploads. A section or list with nothing kept answers an empty data.
 */
class Credit {

    /** Path; "[" answers a one-row list, "{" an object; then the sections of the "credit" record it holds. */
    private static final String[][] SECTIONS = {
            {"/APPHome/UserAuthen", "[", "evaluation"},
            {"/APPHome/TradeCredit", "[", "tradeCredit"},
            {"/APPHome/IndustryCredit", "{", "mainCompany", "companyName"},
            {"/APPHome/Qualification", "{", "qualification"},
            {"/APPHome/TypeList", "{", "typeList", "evaluation"},
    };

    static void register(final Backend b) {
        // each answer carries the company's permission as its code (the credit page reads it off
        // the qualification answer)
        for (final String[] section : SECTIONS) {
            b.on(section[0], req -> {
                JSONObject credit = credit(b, req.get("Identifier"));
                JSONObject data = new JSONObject(true);
                for (int i = 2; i < section.length; i++) {
                    if (credit == null || credit.get(section[i]) == null) {
                        return Backend.Reply.ok("");
                    }
                    data.put(section[i], credit.get(section[i]));
                }
                Backend.Reply reply = Backend.Reply.ok("[".equals(section[1]) ? list(data) : data);
                reply.code = credit.getIntValue("i_permission");
                return reply;
            });
        }
        // The registration data by Identifier.
        b.on("/APPHome/SocialCredit", req -> {
            JSONObject credit = credit(b, req.get("Identifier"));
            return Backend.Reply.ok(credit == null || credit.get("registry") == null ? new JSONObject() : credit.get("registry"));
        });
        b.on("/APPHome/EnterpriseQualificate", req -> rows(records(b, req.get("roomId"), req.get("i_type").trim())));

        servePictures(b);
    }

    /** The credit record of the company with that id, or null. */
    private static JSONObject credit(Backend b, String id) {
        JSONObject company = b.store.find("user", "i_ui_identifier", id.trim());
        return company == null ? null : b.store.find("credit", "nvc_company_name", company.getString("nvc_company_name"));
    }

    /** The court and business records of one kind of the company with that id. */
    private static List<JSONObject> records(Backend b, String id, String type) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject company = b.store.find("user", "i_ui_identifier", id.trim());
        if (company != null) {
            for (JSONObject r : b.store.where("courtRecord", "nvc_company_name", company.getString("nvc_company_name"))) {
                if (type.equals(r.getString("i_type"))) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private static Backend.Reply rows(List<JSONObject> rows) {
        return Backend.Reply.ok(rows.isEmpty() ? "" : rows);
    }

    /** Puts the pictures the seeded certification media name where /Upload/ serves them from. */
    private static void servePictures(Backend b) {
        for (JSONObject credit : b.store.table("credit")) {
            JSONArray groups = credit.getJSONArray("typeList");
            for (int i = 0; groups != null && i < groups.size(); i++) {
                for (Object item : groups.getJSONObject(i).getJSONArray("detailList")) {
                    String url = ((JSONObject) item).getString("nvc_pic_url");
                    String name = url == null ? null : url.substring(url.lastIndexOf('/') + 1);
                    try (InputStream in = name == null ? null : Credit.class.getResourceAsStream("/credit/" + name)) {
                        if (in != null) {
                            Files.copy(in, new File(b.uploads, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
