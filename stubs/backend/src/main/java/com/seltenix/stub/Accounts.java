// Stand-in for the platform's backend (not the product's code): the Accounts area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/** Users: SMS codes, registration, log-in, the silent re-login and the forgotten password. */
class Accounts {

    static void register(final Backend b) {
        b.on("/APPUser/SendMobileCode", req -> {
            String number = req.get("number");
            if (number.isEmpty()) {
                JSONObject user = b.store.find("user", "nvc_user_name", req.get("userName"));
                if (user == null) {
                    return Backend.Reply.fail("用户名不存在");
                }
                number = user.getString("phone");
            }
            String[] sent = b.sendCode(number);
            JSONObject data = new JSONObject();
            data.put("Session_key", sent[1]);
            data.put("number", number);
            JSONArray list = new JSONArray();
            list.add(data);
            return Backend.Reply.ok(list).msg("验证码已发送");
        });
        b.on("/APPUser/Register_submit", req -> {
            if (!b.codeMatches(req.get("mobile_number"), req.get("mobile_code"), req.get("session_key"))) {
                return Backend.Reply.fail("验证码错误");
            }
            if (!req.get("nvc_password").equals(req.get("nvc_passwordnew"))) {
                return Backend.Reply.fail("两次输入的密码不一致");
            }
            if (b.store.find("user", "nvc_user_name", req.get("nvc_user_name")) != null) {
                return Backend.Reply.fail("用户名已存在");
            }
            JSONObject user = new JSONObject();
            user.put("nvc_user_name", req.get("nvc_user_name"));
            user.put("password", md5(req.get("nvc_password")));
            user.put("phone", req.get("mobile_number"));
            user.put("i_usertype", req.getInt("i_usertype", 1));
            user.put("nvc_company_name", req.get("nvc_company_name"));
            user.put("nvc_name", req.get("nvc_true_name"));
            user.put("nvc_logo", "");
            user.put("i_part", 1);
            user.put("i_is_contract", 0);
            user.put("i_logisticerid", "");
            b.store.insert("user", "i_ui_identifier", user);
            user.put("cid", user.getIntValue("i_ui_identifier"));
            // the registering person is the account's first contact
            JSONObject contact = new JSONObject();
            contact.put("i_user_id", user.getString("i_ui_identifier"));
            contact.put("nvc_name", req.get("nvc_true_name"));
            contact.put("nvc_phone", req.get("mobile_number"));
            contact.put("i_is_default", "1");
            b.store.insert("contact", "i_cp_identifier", contact);
            return Backend.Reply.done("注册成功");
        });
        b.on("/APPUser/Login_submit", req -> {
            JSONObject user = checkPassword(b, req.get("UserName"), req.get("PassWord"));
            if (user == null) {
                return Backend.Reply.fail("用户名或密码错误");
            }
            if (!user.getString("phone").equals(req.get("mobile_number"))
                    || !b.codeMatches(req.get("mobile_number"), req.get("mobile_code"), req.get("session_key"))) {
                return Backend.Reply.fail("验证码错误");
            }
            return Backend.Reply.ok(session(user)).msg("登录成功");
        });
        b.on("/APPUser/submitLogin", req -> {
            JSONObject user = checkPassword(b, req.get("UserName"), req.get("PassWord"));
            return user == null ? Backend.Reply.fail("用户名或密码错误") : Backend.Reply.ok(session(user));
        });
        b.on("/APPUser/ForgetPwd", req -> {
            JSONObject user = b.store.find("user", "nvc_user_name", req.get("userName"));
            if (user == null || !b.codeMatches(user.getString("phone"), req.get("code"), req.get("session_key"))) {
                return Backend.Reply.fail("验证码错误");
            }
            return Backend.Reply.ok(user.getIntValue("i_ui_identifier"));
        });
        b.on("/APPUser/submit_ForgetPwd", req -> {
            JSONObject user = b.store.find("user", "i_ui_identifier", req.get("i_ui_identifier"));
            String[] sent = user == null ? null : b.sms.get(user.getString("phone"));
            if (sent == null || !sent[1].equals(req.get("session_key"))) {
                return Backend.Reply.fail("验证已失效，请重新获取验证码");
            }
            if (!req.get("nvc_password").equals(req.get("nvc_passwordnew"))) {
                return Backend.Reply.fail("两次输入的密码不一致");
            }
            user.put("password", md5(req.get("nvc_password")));
            user.remove("token");
            return Backend.Reply.done("密码修改成功");
        });
    }

    /** The user whose name and MD5 password match, or null. */
    static JSONObject checkPassword(Backend b, String name, String passwordMd5) {
        JSONObject user = b.store.find("user", "nvc_user_name", name);
        return user != null && user.getString("password").equalsIgnoreCase(passwordMd5) ? user : null;
    }

    /** Gives the user a fresh token and answers what the app keeps of the session. */
    static JSONObject session(JSONObject user) {
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        JSONObject s = new JSONObject();
        for (String k : new String[]{"i_ui_identifier", "token", "phone", "nvc_user_name", "i_usertype", "nvc_logo",
                "nvc_company_name", "i_part", "cid", "i_logisticerid", "nvc_name", "i_is_contract"}) {
            s.put(k, user.get(k));
        }
        return s;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
