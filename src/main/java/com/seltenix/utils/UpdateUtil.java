/*
 * Checks the backend for a newer Android build and downloads it in the background.
 * checkForUpdateSilence posts the app type without a token and reads the first AppVersion from the
 * returned array. It calls download only when that version's number is above
 * BaseApplication.versionCode and a URL is present. download turns a relative URL into one on
 * CommonURL, takes the file name from the last path segment and saves the file with a resumable
 * xUtils GET. The result is only logged through Timber; nothing is installed or shown to the user.
 */
package com.seltenix.utils;

import com.seltenix.base.BaseConstants;
import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltenix.base.BaseApplication;
import com.seltenix.entity.AppVersion;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 版本更新
 */
public class UpdateUtil {

    /**
     * 静默检查更新：后台的版本号比当前版本号新时，把安装包下载到 savePath，不弹框
     *
     * @param activity
     * @param savePath 安装包保存的文件夹
     */
    public static void checkForUpdateSilence(Activity activity, final String savePath) {
        Map<String, String> map = new ArrayMap<>();
        map.put("i_app_type", "1");//1：安卓
        Xutils.getInstance().postNoToken(BaseConstants.Manage_userURL + "getAppVersion", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(boolean isSuccess, String msg, int code, String tag, String data, String otherData) {
                if (isSuccess) {
                    List<AppVersion> appVersions = JSON.parseArray(data, AppVersion.class);
                    if (appVersions != null && !appVersions.isEmpty()) {
                        // Only the first element is compared, so the server's ordering decides
                        // which version counts.
                        AppVersion appVersion = appVersions.get(0);
                        // A strict greater-than: server 12 against installed 12 does nothing,
                        // while 13 starts the download.
                        if (appVersion.getI_version() > BaseApplication.versionCode && !TextUtils.isEmpty(appVersion.getNvc_app_url())) {
                            download(appVersion, savePath);
                        }
                    }
                }
            }
        });
    }

    /**
     * 下载安装包
     */
    private static void download(AppVersion appVersion, String savePath) {
        String url = appVersion.getNvc_app_url();
        // Any URL not starting with http, which also covers https, is treated as a path on
        // CommonURL, and a slash is added only if one is missing. For example, apk/a.apk becomes
        // CommonURL followed by /apk/a.apk.
        if (!url.startsWith("http")) {
            url = BaseConstants.CommonURL + (url.startsWith("/") ? "" : "/") + url;
        }
        // Takes the text after the last slash. A URL ending in a slash gives an empty name, which
        // falls back to seltenix_ plus the version, for example seltenix_13.apk.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = "seltenix_" + appVersion.getI_version() + ".apk";
        }
        File dir = new File(savePath);
        if (!dir.exists()) {
            // Creates any missing parent folders as well.
            dir.mkdirs();
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(new File(dir, fileName).getAbsolutePath());
        // Lets xUtils continue a partial file at the same save path instead of starting over.
        params.setAutoResume(true);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                Timber.d("安装包下载完成：" + result.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Timber.d("安装包下载失败：" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
