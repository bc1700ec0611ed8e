/*
 * Reports device and connection facts as strings. getPhoneUniqueId caches its result in a static
 * field, so the first call fixes the id for the rest of the process. getNetInfo asks
 * ConnectivityManager again on each call.
 */
package com.valvatro.datenote.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valvatro.datenote.main.App;

/**
 * 设备与网络信息（登录日志、笔记、话题里记录用）。
 */
public class NetWorkUtil {

    private static String phoneUniqueId;

    /**
     * 系统版本，如 "10"
     */
    public static String getPhoneVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 设备标识：ANDROID_ID，取不到时用设备的 Build 信息代替。只取一次，之后返回缓存值。
     */
    public static String getPhoneUniqueId() {
        if (phoneUniqueId == null) {
            String id = null;
            App app = App.getInstance();
            // With no App instance, the ANDROID_ID lookup is skipped and the fallback is used.
            if (app != null) {
                id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(id)) {
                // Hashes the joined build strings to an int printed in hex, so a hash of 255 gives
                // "ff"; the same build always gives the same id.
                id = Integer.toHexString((Build.BRAND + Build.DEVICE + Build.MODEL + Build.FINGERPRINT).hashCode());
            }
            phoneUniqueId = id;
        }
        return phoneUniqueId;
    }

    /**
     * 网络类型："wifi"、"mobile"，无网络时为 "none"。
     */
    public static String getNetInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any other connected type, such as Ethernet, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
