/*
 * As interface fields these endpoint strings are static final, and each is computed once when the
 * interface is first used.
 */
package com.seltenix.base;

import android.os.Environment;

/**
 * 后台地址。每个地址可由同名的系统属性改写（例如 -DCommonURL=http://127.0.0.1:8080），
 * 没有设置时使用下面的默认值
 */
public interface BaseConstants {
    String CommonURL = System.getProperty("CommonURL", "http://www.trade.example");
    String JavaCommonURL = System.getProperty("JavaCommonURL", "http://203.0.113.10:15000");
    /**
     * weburl derives from CommonURL, and purchaseURL derives from weburl, so overriding CommonURL
     * moves all of them.
     */
    String weburl = CommonURL+"/webapp";
    String UserURL = CommonURL+"/APPUser/";
    String HomeURL = CommonURL+"/APPHome/";
    String OrderURL = CommonURL+"/APPOrder/";
    String Manage_userURL = CommonURL+"/APPManage_user/";
    String purchaseURL = weburl+"/purchase/";
    /**
     * Built once from the external storage root when the interface is initialized.
     */
    String SAVE_APK_PATH = Environment.getExternalStorageDirectory() + "/YnlDownloads";
    String testWebUrl = System.getProperty("testWebUrl", "http://192.168.150.103:8080");
    String JianCeWebUrl = System.getProperty("JianCeWebUrl", "http://203.0.113.10");
}
