// Stand-in for the platform's backend (not the product's code): the Home area's endpoints.
package com.seltenix.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home screen's spot-goods list and the customer-service messages. */
class Home {

    static void register(final Backend b) {
        b.on("/APPHome/Index", req -> {
            List<JSONObject> goods = new ArrayList<>(b.store.table("goods"));
            Collections.reverse(goods);
            return Backend.Reply.ok(Backend.page(req, goods), Backend.sumCount(goods.size()));
        });
        b.on("/APPHome/ReleaseRequirements", req -> {
            String content = req.get("nvc_contact_content");
            String voice = req.files.get("file");
            if (content.isEmpty() && voice == null) {
                return Backend.Reply.fail("请输入内容或录音");
            }
            JSONObject r = new JSONObject();
            r.put("i_user_id", req.user == null ? 0 : req.user.getIntValue("i_ui_identifier"));
            r.put("nvc_contact_content", content);
            r.put("i_type", req.getInt("i_type", 6));
            r.put("nvc_audio_src", voice == null ? "" : voice);
            b.store.insert("requirement", "i_rr_identifier", r);
            return Backend.Reply.done("发送成功");
        });
    }
}
