// Stand-in for the platform's backend (not the product's code): the Finance area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.seltenix.stub.Backend.companyName;
import static com.seltenix.stub.Backend.newest;
import static com.seltenix.stub.Backend.now;
import static com.seltenix.stub.Backend.rows;
import static com.seltenix.stub.Backend.text;

/**
 * Finance: the user's sub-accounts at the bank and their balances, the guarantee deposit, the
 * payout account and withdrawals, fee payments to the platform and their records, and the e-bill
 * (票据) account on the Java backend.
 * <p>
 * Records kept: "subAccount" {i_identifier, i_user_id, i_subacc_type (1 交易账户, 2 保证金账户, ...),
 * subAccNo, KYAMT (available), DJAMT (frozen), dt_createTime, d_pay_amount (the guarantee due)};
 * a user's trading and guarantee accounts are opened when first asked for, the guarantee due taken
 * from the seeded "bondRule" of the user's type. "trade" {i_user_id, i_subAccType, i_payType
 * (1 订单, 2 出金, 3 保证金, 4 服务费, 6 票据), TranTypeName, TranDateTime, OPPACCNO, OPPACCNAME,
 * TRANAMT, ACCBAL}; "serviceCharge" {i_user_id, i_SerCharge_type (1 线上后付, 2 先下后付, 3 先下预付),
 * d_tradeAmount, nvc_company_name_from, nvc_orderNmber, dt_add_time}; "outAccount" (payout
 * accounts, the fields BindingChuJinActivity posts); "unfreeze" (requests to release the
 * guarantee); "arrangeFee" (trade-fair fees {i_user_id, d_money, nvc_client_name, nvc_odd_number,
 * dt_add_time}); "eAccount" (bound e-bill accounts); seeded: "platformAccount" (the platform's
 * receiving accounts by use), "bill" (bills by the account they are drawn on), "billState" and
 * "billPayState" (code to name).
 */
class Finance {

    private static final String[] LABELS = {"", "交易账户", "保证金账户", "佣金账户", "个人交易账户", "个人佣金账户",
            "融资账户", "结息账户", "票据账户", "预收服务费账户"};

    private static final Comparator<JSONObject> NEWEST = newest("dt_add_time");

    static void register(final Backend b) {
        on(b, "/APPUser/FinanceALLList", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject acc : accounts(b, req.user)) {
                list.add(view(b, req.user, acc));
            }
            return Backend.Reply.ok(list);
        });
        on(b, "/APPUser/Finance", req -> {
            JSONObject acc = account(b, req.user, req.getInt("subAccType", 0));
            return acc == null ? Backend.Reply.fail("账户不存在") : Backend.Reply.ok(view(b, req.user, acc));
        });
        on(b, "/APPUser/unFreezeRequest", req -> {
            synchronized (b.store) {
                JSONObject bond = account(b, req.user, 2);
                if (balance(bond).signum() <= 0) {
                    return Backend.Reply.fail("暂无可解冻的保证金");
                }
                for (JSONObject r : b.store.where("unfreeze", "i_user_id", id(req.user))) {
                    if (r.getIntValue("i_state") == 0) {
                        return Backend.Reply.fail("解冻申请已提交，请等待审核");
                    }
                }
                JSONObject r = new JSONObject();
                r.put("i_user_id", id(req.user));
                r.put("d_amount", balance(bond));
                r.put("i_state", 0);
                r.put("dt_add_time", now());
                b.store.insert("unfreeze", "i_identifier", r);
                return Backend.Reply.done("解冻申请已提交");
            }
        });

        // Withdrawal: only from a trading account, once the guarantee due is paid.
        on(b, "/APPUser/checkPayCommission", req -> {
            int type = req.getInt("i_subacc_type", 0);
            if ((type != 1 && type != 4) || account(b, req.user, type) == null) {
                return Backend.Reply.fail("该账户不能出金");
            }
            JSONObject bond = account(b, req.user, 2);
            if (due(bond).signum() > 0) {
                return Backend.Reply.fail("请先缴纳保证金" + money(due(bond)) + "元");
            }
            return Backend.Reply.done("");
        });
        on(b, "/APPUser/OutMoneyInfo", req -> {
            JSONObject acc = account(b, req.user, req.getInt("subAccType", 0));
            if (acc == null) {
                return Backend.Reply.fail("账户不存在");
            }
            JSONObject out = payout(b, req.user, acc.getIntValue("i_subacc_type"));
            JSONObject info = new JSONObject(true);
            info.put("i_identifier", acc.getIntValue("i_identifier"));
            info.put("KYAMT", money(amount(acc, "KYAMT")));
            info.put("nvc_company_name", text(req.user, "nvc_company_name"));
            info.put("subAccNo", text(acc, "subAccNo"));
            info.put("i_out_identifier", out == null ? 0 : out.getIntValue("i_out_identifier"));
            info.put("i_state", out == null ? 0 : 1);
            info.put("nvc_accNm", out == null ? "" : text(out, "nvc_accNm"));
            info.put("nvc_accNo", out == null ? "" : text(out, "nvc_accNo"));
            return Backend.Reply.ok(info);
        });
        on(b, "/APPUser/outMoneyAccSubmit", req -> {
            int type = req.getInt("i_subacc_type", 0);
            if (req.get("nvc_accNo").trim().isEmpty() || req.get("nvc_accNm").trim().isEmpty()) {
                return Backend.Reply.fail("请填写账号和账户名称");
            }
            if (req.getInt("i_sameBank", 0) == 1
                    && (req.get("nvc_bankNm").trim().isEmpty() || req.get("nvc_tgfi").trim().isEmpty())) {
                return Backend.Reply.fail("请填写开户行名称和开户行联行号");
            }
            synchronized (b.store) {
                if (account(b, req.user, type) == null) {
                    return Backend.Reply.fail("账户不存在");
                }
                if (payout(b, req.user, type) != null) {
                    return Backend.Reply.fail("已绑定出金账户，请先解绑");
                }
                JSONObject out = new JSONObject(true);
                out.put("i_user_id", id(req.user));
                out.put("i_subacc_type", type);
                for (String f : new String[]{"nvc_accNo", "nvc_accNm", "nvc_tgfi", "nvc_bankNm"}) {
                    out.put(f, req.get(f).trim());
                }
                out.put("i_sameBank", req.getInt("i_sameBank", 0));
                b.store.insert("outAccount", "i_out_identifier", out);
                return Backend.Reply.done("绑定成功");
            }
        });
        on(b, "/APPUser/outMoneyAccUnbundling", req -> {
            synchronized (b.store) {
                JSONObject out = b.store.find("outAccount", "i_out_identifier", req.get("i_identifier"));
                if (out == null || !id(req.user).equals(text(out, "i_user_id"))) {
                    return Backend.Reply.fail("出金账户不存在");
                }
                b.store.remove("outAccount", "i_out_identifier", req.get("i_identifier"));
                return Backend.Reply.done("解绑成功");
            }
        });
        on(b, "/APPUser/outMoney", req -> {
            BigDecimal price = amount(req.get("price"));
            if (price == null) {
                return Backend.Reply.fail("请输入正确的出金金额");
            }
            synchronized (b.store) {
                JSONObject acc = b.store.find("subAccount", "i_identifier", req.get("identifier"));
                if (acc == null || !id(req.user).equals(text(acc, "i_user_id"))) {
                    return Backend.Reply.fail("账户不存在");
                }
                JSONObject out = payout(b, req.user, acc.getIntValue("i_subacc_type"));
                if (out == null) {
                    return Backend.Reply.fail("请先绑定出金账户");
                }
                if (amount(acc, "KYAMT").compareTo(price) < 0) {
                    return Backend.Reply.fail("可用余额不足");
                }
                move(b, acc, price.negate(), 2, "出金", text(out, "nvc_accNo"), text(out, "nvc_accNm"));
                return Backend.Reply.done("出金申请已提交");
            }
        });

        // Payments from the trading account: the guarantee to the user's guarantee account, fees
        // to the platform's receiving accounts.
        on(b, "/APPUser/commissionAccount", req -> platformAccount(b, "commission"));
        on(b, "/APPUser/serviceChargeAccount", req -> platformAccount(b, "serviceCharge"));
        on(b, "/APPUser/bondMoney", req -> {
            BigDecimal price = amount(req.get("price"));
            if (price == null) {
                return Backend.Reply.fail("请输入正确的金额");
            }
            synchronized (b.store) {
                JSONObject from = trading(b, req.user);
                JSONObject bond = account(b, req.user, 2);
                if (amount(from, "KYAMT").compareTo(price) < 0) {
                    return Backend.Reply.fail("可用余额不足");
                }
                move(b, from, price.negate(), 3, "缴纳保证金", text(bond, "subAccNo"), LABELS[2]);
                bond.put("DJAMT", amount(bond, "DJAMT").add(price));
                record(b, bond, price, 3, "缴纳保证金", text(from, "subAccNo"), text(req.user, "nvc_company_name"));
                return Backend.Reply.done("保证金缴纳成功");
            }
        });
        on(b, "/APPUser/PaymentCharge", req -> payFee(b, req, "serviceCharge", "信息费", 1));
        on(b, "/APPUser/PaymentTransactions", req -> payFee(b, req, "serviceCharge", "撮合交易费", 2));
        on(b, "/APPUser/PaymentAdvance", req -> payFee(b, req, "commission", "预付服务费", 3));

        // Records.
        on(b, "/APPUser/TradeDetail", req -> {
            String type = code(req.get("i_subAccType"));
            String pay = code(req.get("i_payType"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject t : mine(b, "trade", req.user)) {
                if ((type.isEmpty() || type.equals(text(t, "i_subAccType"))) && (pay.isEmpty() || pay.equals(text(t, "i_payType")))) {
                    list.add(t);
                }
            }
            return Backend.Reply.ok(Backend.page(req, list), Backend.sumCount(list.size()));
        });
        on(b, "/APPUser/CommissionList", req -> {
            int type = req.getInt("i_SerCharge_type", 0);
            BigDecimal all = BigDecimal.ZERO;
            BigDecimal prepaid = BigDecimal.ZERO;
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : mine(b, "serviceCharge", req.user)) {
                all = all.add(amount(c, "d_tradeAmount"));
                if (c.getIntValue("i_SerCharge_type") == 3) {
                    prepaid = prepaid.add(amount(c, "d_tradeAmount"));
                }
                if (type == 0 || type == c.getIntValue("i_SerCharge_type")) {
                    list.add(c);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("CommissionALL", money(all));
            data.put("d_residual_money", money(prepaid));
            data.put("d_remaining_amount", money(prepaid));
            data.put("service_chargeList", Backend.page(req, list));
            return Backend.Reply.ok(data, Backend.sumCount(list.size()));
        });
        on(b, "/APPUser/FinanceArrangeAmountList", req -> {
            List<JSONObject> list = mine(b, "arrangeFee", req.user);
            BigDecimal sum = BigDecimal.ZERO;
            for (JSONObject f : list) {
                sum = sum.add(amount(f, "d_money"));
            }
            JSONObject data = new JSONObject(true);
            data.put("d_residual_money", money(sum));
            data.put("FinanceArrangeAmountList", Backend.page(req, list));
            return Backend.Reply.ok(data, Backend.sumCount(list.size()));
        });
        // The money of the user's orders (confirmed on), as the trading account carries it.
        on(b, "/APPUser/FinanceList", req -> {
            int type = req.getInt("i_subAccType", 1);
            JSONObject acc = account(b, req.user, type);
            List<JSONObject> list = new ArrayList<>();
            if (acc != null && (type == 1 || type == 4)) {
                String me = id(req.user);
                for (JSONObject o : rows(b, "order")) {
                    boolean buyer = me.equals(text(o, "i_client_id"));
                    if ((buyer || me.equals(text(o, "i_supplier_id"))) && o.getIntValue("i_order_state") >= 2) {
                        JSONObject r = new JSONObject(true);
                        r.put("nvc_orderNmber", text(o, "nvc_orderNmber"));
                        r.put("dt_add_time", text(o, "dt_add_time"));
                        r.put("nvc_company_name_from", companyName(b, text(o, "i_client_id")));
                        r.put("nvc_company_name_to", companyName(b, text(o, "i_supplier_id")));
                        r.put("nvc_tradeType", buyer ? "托单" : "接单");
                        r.put("nvc_payType", "在线支付");
                        r.put("d_tradeAmount", o.containsKey("d_tradeAmount") ? amount(o, "d_tradeAmount")
                                : amount(o, "d_price").multiply(amount(o, "d_buy_count")));
                        r.put("d_sumAmount", money(amount(acc, "KYAMT")));
                        list.add(r);
                    }
                }
            }
            Collections.sort(list, NEWEST);
            return Backend.Reply.ok(Backend.page(req, list), Backend.sumCount(list.size()));
        });

        // The e-bill account (票付通) on the Java backend.
        on(b, "/PftFinance/PftFinance", req -> {
            List<JSONObject> bound = b.store.where("eAccount", "i_ui_identifier", id(req.user));
            if (bound.isEmpty()) {
                return Backend.Reply.fail("未绑定电子账户");
            }
            JSONObject shown = bound.get(0);
            JSONArray choices = new JSONArray();
            for (JSONObject e : bound) {
                if (text(e, "iEiIdentifier").equals(req.get("i_ei_identifier"))) {
                    shown = e;
                }
                JSONObject c = new JSONObject(true);
                c.put("text", text(e, "acctNo"));
                c.put("value", e.getIntValue("iEiIdentifier"));
                choices.add(c);
            }
            return Backend.Reply.ok(shown, choices);
        });
        on(b, "/PftFinance/electronic_bill_save", req -> {
            synchronized (b.store) {
                if ("BD00".equals(req.get("bndOprtTp"))) {
                    JSONObject e = b.store.find("eAccount", "iEiIdentifier", req.get("i_ei_identifier"));
                    if (e == null || !id(req.user).equals(text(e, "i_ui_identifier"))) {
                        return Backend.Reply.fail("账户不存在");
                    }
                    b.store.remove("eAccount", "iEiIdentifier", req.get("i_ei_identifier"));
                    return Backend.Reply.done("解绑成功");
                }
                for (String f : new String[]{"acctNo", "acctSvcr", "entrprsNm", "sclCrdtCd"}) {
                    if (req.get(f).trim().isEmpty()) {
                        return Backend.Reply.fail("请填写完整的账户信息");
                    }
                }
                for (JSONObject e : b.store.where("eAccount", "i_ui_identifier", id(req.user))) {
                    if (text(e, "acctNo").equals(req.get("acctNo").trim())) {
                        return Backend.Reply.fail("该账户已绑定");
                    }
                }
                JSONObject e = new JSONObject(true);
                e.put("i_ui_identifier", id(req.user));
                for (String f : new String[]{"acctNo", "acctSvcr", "entrprsNm", "sclCrdtCd"}) {
                    e.put(f, req.get(f).trim());
                }
                e.put("iIsZx", req.getInt("i_is_zx", -1));
                b.store.insert("eAccount", "iEiIdentifier", e);
                return Backend.Reply.done("绑定成功");
            }
        });
        // Bills drawn on any of the user's bound accounts, ten a page ("p").
        on(b, "/PftFinance/PftTradeDetail", req -> {
            List<String> accounts = new ArrayList<>();
            for (JSONObject e : b.store.where("eAccount", "i_ui_identifier", id(req.user))) {
                accounts.add(text(e, "acctNo"));
            }
            List<JSONObject> bills = new ArrayList<>();
            for (JSONObject bill : rows(b, "bill")) {
                if (accounts.contains(text(bill, "acctNo"))) {
                    bills.add(bill);
                }
            }
            req.params.put("page", req.get("p"));
            req.params.put("pagesize", "10");
            return Backend.Reply.ok(Backend.page(req, bills), Backend.sumCount(bills.size()));
        });
        on(b, "/PftFinance/bilStat", req -> codes(b, "billState"));
        on(b, "/PftFinance/bilPayStat", req -> codes(b, "billPayState"));
    }

    /** Registers a path that answers the logged-in user only. */
    private static void on(Backend b, String path, Backend.Handler h) {
        b.on(path, req -> req.user == null ? Backend.Reply.fail(Backend.USER_GONE, "请先登录") : h.handle(req));
    }

    /** A fee paid from the trading account to a platform account; kept as a service-fee record. */
    private static Backend.Reply payFee(Backend b, Backend.Request req, String use, String name, int chargeType) {
        BigDecimal price = amount(req.get("d_money"));
        if (price == null) {
            return Backend.Reply.fail("请输入正确的金额");
        }
        synchronized (b.store) {
            JSONObject platform = b.store.find("platformAccount", "use", use);
            JSONObject from = trading(b, req.user);
            if (amount(from, "KYAMT").compareTo(price) < 0) {
                return Backend.Reply.fail("可用余额不足");
            }
            JSONObject trade = move(b, from, price.negate(), 4, name, text(platform, "subAccNo"), text(platform, "nvc_company_name"));
            platform.put("KYAMT", amount(platform, "KYAMT").add(price));
            JSONObject fee = new JSONObject(true);
            fee.put("i_user_id", id(req.user));
            fee.put("i_SerCharge_type", chargeType);
            fee.put("d_tradeAmount", money(price));
            fee.put("nvc_company_name_from", text(req.user, "nvc_company_name"));
            fee.put("nvc_orderNmber", "FW" + (100000 + trade.getIntValue("i_identifier")));
            fee.put("dt_add_time", trade.getString("TranDateTime"));
            b.store.insert("serviceCharge", "i_identifier", fee);
            return Backend.Reply.done(name + "支付成功");
        }
    }

    private static Backend.Reply platformAccount(Backend b, String use) {
        JSONObject p = b.store.find("platformAccount", "use", use);
        JSONObject view = new JSONObject(true);
        view.put("nvc_company_name", text(p, "nvc_company_name"));
        view.put("subAccNo", text(p, "subAccNo"));
        return Backend.Reply.ok(view);
    }

    /** A code table as the app reads it: one single-entry object {code: name} per code. */
    private static Backend.Reply codes(Backend b, String kind) {
        JSONArray list = new JSONArray();
        for (JSONObject r : rows(b, kind)) {
            JSONObject c = new JSONObject();
            c.put(text(r, "code"), text(r, "name"));
            list.add(c);
        }
        return Backend.Reply.ok(list);
    }

    /** Changes an account's available money and records the movement with the balance after it. */
    private static JSONObject move(Backend b, JSONObject acc, BigDecimal change, int payType, String name, String oppNo, String oppName) {
        acc.put("KYAMT", amount(acc, "KYAMT").add(change));
        return record(b, acc, change, payType, name, oppNo, oppName);
    }

    private static JSONObject record(Backend b, JSONObject acc, BigDecimal change, int payType, String name, String oppNo, String oppName) {
        JSONObject t = new JSONObject(true);
        t.put("i_user_id", text(acc, "i_user_id"));
        t.put("i_subAccType", acc.getIntValue("i_subacc_type"));
        t.put("i_payType", payType);
        t.put("TranTypeName", name);
        t.put("TranDateTime", now());
        t.put("dt_add_time", t.getString("TranDateTime"));
        t.put("OPPACCNO", oppNo);
        t.put("OPPACCNAME", oppName);
        t.put("TRANAMT", change);
        t.put("ACCBAL", balance(acc));
        return b.store.insert("trade", "i_identifier", t);
    }

    /** The user's sub-accounts; the trading and guarantee accounts are opened on the first look. */
    private static List<JSONObject> accounts(Backend b, JSONObject user) {
        synchronized (b.store) {
            List<JSONObject> mine = b.store.where("subAccount", "i_user_id", id(user));
            for (int type = 1; type <= 2; type++) {
                boolean open = false;
                for (JSONObject acc : mine) {
                    open |= acc.getIntValue("i_subacc_type") == type || (type == 1 && acc.getIntValue("i_subacc_type") == 4);
                }
                if (!open) {
                    JSONObject acc = new JSONObject(true);
                    acc.put("i_user_id", user.getIntValue("i_ui_identifier"));
                    acc.put("i_subacc_type", type);
                    acc.put("subAccNo", String.format("3110%08d%02d", user.getIntValue("i_ui_identifier"), type));
                    acc.put("KYAMT", BigDecimal.ZERO);
                    acc.put("DJAMT", BigDecimal.ZERO);
                    acc.put("dt_createTime", now());
                    JSONObject rule = b.store.find("bondRule", "i_usertype", text(user, "i_usertype"));
                    acc.put("d_pay_amount", type == 2 && rule != null ? amount(rule, "d_pay_amount") : BigDecimal.ZERO);
                    mine.add(b.store.insert("subAccount", "i_identifier", acc));
                }
            }
            Collections.sort(mine, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject c) {
                    return a.getIntValue("i_subacc_type") - c.getIntValue("i_subacc_type");
                }
            });
            return mine;
        }
    }

    private static JSONObject account(Backend b, JSONObject user, int type) {
        for (JSONObject acc : accounts(b, user)) {
            if (acc.getIntValue("i_subacc_type") == type) {
                return acc;
            }
        }
        return null;
    }

    /** The account payments are made from: the company's trading account, else the personal one. */
    private static JSONObject trading(Backend b, JSONObject user) {
        JSONObject acc = account(b, user, 1);
        return acc != null ? acc : account(b, user, 4);
    }

    private static JSONObject payout(Backend b, JSONObject user, int type) {
        for (JSONObject out : b.store.where("outAccount", "i_user_id", id(user))) {
            if (out.getIntValue("i_subacc_type") == type) {
                return out;
            }
        }
        return null;
    }

    /** A sub-account with the field names of the app's AccountJiaoYi. */
    private static JSONObject view(Backend b, JSONObject user, JSONObject acc) {
        int type = acc.getIntValue("i_subacc_type");
        JSONObject v = new JSONObject(true);
        v.put("identifier", acc.getIntValue("i_identifier"));
        v.put("nvc_company_name", text(user, "nvc_company_name"));
        v.put("subAccNo", text(acc, "subAccNo"));
        v.put("SubAccType", type > 0 && type < LABELS.length ? LABELS[type] : "");
        v.put("KYAMT", money(amount(acc, "KYAMT")));
        v.put("DJAMT", money(amount(acc, "DJAMT")));
        v.put("SJAMT", balance(acc));
        v.put("bankname", "中信银行");
        v.put("dt_createTime", text(acc, "dt_createTime"));
        v.put("d_pay_amount", money(amount(acc, "d_pay_amount")));
        v.put("d_pay_amount_Waiting", money(due(acc)));
        return v;
    }

    private static BigDecimal balance(JSONObject acc) {
        return amount(acc, "KYAMT").add(amount(acc, "DJAMT"));
    }

    /** What is still to pay of the guarantee. */
    private static BigDecimal due(JSONObject bond) {
        return amount(bond, "d_pay_amount").subtract(balance(bond)).max(BigDecimal.ZERO);
    }

    /** The user's records of a kind, newest first. */
    private static List<JSONObject> mine(Backend b, String kind, JSONObject user) {
        List<JSONObject> list;
        synchronized (b.store) {
            list = b.store.where(kind, "i_user_id", id(user));
        }
        Collections.reverse(list);
        Collections.sort(list, NEWEST);
        return list;
    }

    /** A positive amount typed by the user, or null. */
    private static BigDecimal amount(String text) {
        try {
            BigDecimal v = new BigDecimal(text.trim());
            return v.signum() > 0 && v.scale() <= 2 ? v : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal amount(JSONObject r, String field) {
        BigDecimal v = r == null ? null : r.getBigDecimal(field);
        return v == null ? BigDecimal.ZERO : v;
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A filter code from the app; none (or 0) means all. */
    private static String code(String v) {
        v = v.trim();
        return v.equals("0") ? "" : v;
    }

    private static String id(JSONObject user) {
        return text(user, "i_ui_identifier");
    }
}
