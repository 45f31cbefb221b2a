package com.seltenix.base;

import android.os.Environment;

public interface BaseConstants {
    String CommonURL = "http://www.trade.example";
    String JavaCommonURL = "http://203.0.113.10:15000";
    String weburl = CommonURL+"/webapp";
    String UserURL = CommonURL+"/APPUser/";
    String HomeURL = CommonURL+"/APPHome/";
    String OrderURL = CommonURL+"/APPOrder/";
    String Manage_userURL = CommonURL+"/APPManage_user/";
    String purchaseURL = weburl+"/purchase/";
    String SAVE_APK_PATH = Environment.getExternalStorageDirectory() + "/YnlDownloads";
    String testWebUrl = "http://192.168.150.103:8080";
}
