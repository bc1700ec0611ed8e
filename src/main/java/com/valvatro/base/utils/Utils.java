package com.valvatro.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 通用工具类
 */
public class Utils {

    /**
     * 退出app: finishes the activities of the task, then kills the process.
     */
    public static void killAppProcess(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * The versionName from the package manager, e.g. "1.0.4"; "" if it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * 打开拨号界面 (ACTION_DIAL needs no CALL_PHONE permission).
     */
    public static void makeCall(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /**
     * The app's cache dir, without a trailing "/". The FileProvider's cache-path "." covers it.
     */
    public static String getRootCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * 保留两位小数 (half-up)
     */
    public static float formatDecimalTwo(float value) {
        return new BigDecimal(Float.toString(value)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 保留四位小数 (half-up)
     */
    public static float formatDecimalFour(float value) {
        return new BigDecimal(Float.toString(value)).setScale(4, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * percent (0..1) of the screen width, in px.
     */
    public static int per2px(Context context, float percent) {
        return (int) (context.getResources().getDisplayMetrics().widthPixels * percent);
    }
}
