/*
 * Application object that starts the libraries at launch and keeps the logged-in user's session in
 * public static fields, mirrored to the "UserInfo" SharedPreferences file. setInfo parses a user
 * JSON into both the statics and the preferences. getInfo restores the statics from the
 * preferences at startup, and logout clears the login flag and some of the fields. The class also
 * tracks registered activities so that exit can finish them and end the process. The statics sp,
 * editor and instance are set only in onCreate.
 */
package com.seltenix.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.alibaba.fastjson.JSON;
import com.mob.MobSDK;
import com.seltenix.entity.UserInfo;
import com.seltenix.utils.Timber;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate. Activities reach the application through it, for example to call
     * addActivity.
     */
    public static BaseApplication instance;
    public static SharedPreferences.Editor editor;
    public static SharedPreferences sp;
    public static int i_ui_identifier = 0;
    public static int i_part = 0;
    public static int i_usertype = 0;
    public static int i_is_contract = 0;
    public static boolean isLogin = false;
    public static String phone;public static String token;
    public static String i_logisticerid;public static String nvc_name;
    public static String nvc_user_name;
    public static String nvc_logo;
    public static String nvc_company_name;
    public static int cid= 0;
    public static String pagesize = "10";
    public static String VersionName = "";
    /**
     * Starts at 7 and is overwritten with the installed package's versionCode each time
     * getVersionName runs.
     */
    public static int versionCode = 7;
    /**
     * Holds strong references to registered activities. Activities that are finishing are pruned
     * only on the next addActivity call.
     */
    private List<Activity> activityList = new LinkedList<Activity>();


    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
        instance = this;
        x.Ext.init(this);
        Timber.plant(new Timber.DebugTree());
        //初始化SharedPreferences
        sp = getSharedPreferences("UserInfo", MODE_PRIVATE);
        editor = sp.edit();
        // getInfo reads sp, so it must run after the preferences are opened on the two lines
        // above.
        getInfo();
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
    }
    public String getVersionName() {

        // Looks up this app's own package. Besides returning the version name, it overwrites the
        // static versionCode with the installed value.
        PackageManager packageManager = getPackageManager();

        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String vName = packageInfo.versionName;//版本名
        versionCode = packageInfo.versionCode;//版本号（进行比较的数据）
        return vName;

    }
    public void addActivity(Activity activity){
        // Drops activities that are already finishing before adding the new one. Removing through
        // the iterator allows changes to the list during the loop. Duplicates are not checked, so
        // adding the same activity twice lists it twice.
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityList.add(activity);
    }
    /**
     * Marks the session as logged in and copies each UserInfo field into the statics. It then
     * writes the same values, plus islogin, under keys that getInfo must read back with the same
     * names. commit writes synchronously.
     */
    public void setInfo(String userInfo){
        isLogin = true;
        UserInfo auser = JSON.parseObject(userInfo, UserInfo.class);
        i_ui_identifier = auser.getI_ui_identifier();
        i_is_contract = auser.getI_is_contract();
        phone = auser.getPhone();
        token = auser.getToken();
        nvc_user_name = auser.getNvc_user_name();
        i_usertype = auser.getI_usertype();
        nvc_logo = auser.getNvc_logo();
        nvc_company_name = auser.getNvc_company_name();
        i_part = auser.getI_part();
        cid = auser.getCid();
        i_logisticerid = auser.getI_logisticerid();
        nvc_name = auser.getNvc_name();

        editor.putBoolean("islogin",true);
        editor.putInt("i_is_contract", auser.getI_is_contract());
        editor.putInt("i_ui_identifier", auser.getI_ui_identifier());
        editor.putString("phone", auser.getPhone());
        editor.putString("token", auser.getToken());
        editor.putString("nvc_user_name", auser.getNvc_user_name());
        editor.putInt("i_usertype", auser.getI_usertype());
        editor.putString("nvc_logo", auser.getNvc_logo());
        editor.putString("nvc_company_name", auser.getNvc_company_name());
        editor.putInt("i_part", auser.getI_part());
        editor.putInt("cid", auser.getCid());
        editor.putString("nvc_name", auser.getNvc_name());
        editor.putString("i_logisticerid", auser.getI_logisticerid());
        editor.commit();
    }
    public  void getInfo(){
        // Restores only when islogin was stored as true. Otherwise the statics keep their initial
        // values. Missing keys fall back to 0 or an empty string.
        if(sp.getBoolean("islogin",false)){
            isLogin = true;
            i_ui_identifier = sp.getInt("i_ui_identifier",0);
            i_is_contract = sp.getInt("i_is_contract",0);
            phone = sp.getString("phone","");
            token = sp.getString("token","");
            nvc_user_name = sp.getString("nvc_user_name","");
            i_usertype = sp.getInt("i_usertype",0);
            nvc_logo = sp.getString("nvc_logo","");
            nvc_company_name = sp.getString("nvc_company_name","");
            i_part = sp. getInt("i_part",0);
            cid = sp.getInt("cid",0);
            nvc_name = sp.getString("nvc_name","");
            i_logisticerid = sp.getString("i_logisticerid","");
        }
    }
    /**
     * Removes only the login flag, identifier, phone, token and contract keys. The user type,
     * names, logo, cid and logistics id stay in the preferences and in the statics. Because
     * islogin is gone, getInfo will not restore them on the next start.
     */
    public  void logout(){
        editor.remove("islogin");
        editor.remove("i_ui_identifier");
        editor.remove("phone");
        editor.remove("token");
        editor.remove("i_is_contract");
        isLogin = false;
        i_ui_identifier = 0;
        i_is_contract = 0;
        token = "";
        phone = "";
        editor.commit();
    }

    /**
     * 遍历所有Activity并finish
     */
    public void exit() {
        // Finishes each activity registered through addActivity and then ends the process with
        // System.exit(0).
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

}
