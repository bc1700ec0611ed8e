/*
 * Static helpers that write one message to Android's Log under a tag fixed for each method. Most
 * use Log.i, and two use Log.e for error level. Each call writes immediately whatever the value of
 * isPrintLog, because no method here reads that flag. Choosing the method therefore only chooses
 * the tag and the level, which lets logcat output be filtered per area.
 */
package com.valvatro.datenote.utils;

import android.util.Log;

/**
 * 调试阶段控制台输出log的工具类
 */
public class LogPrintUtil {

    /**
     * Tag used only by log().
     */
    public static final String TAG = "wtyt_goods";

    /**
     * Compile-time constant, and none of the methods below check it.
     */
    public static final boolean isPrintLog = true;

    public static void log(String log) {
        Log.i(TAG, log);
    }

    public static void thduan(String log) {
        Log.i("devTagA", log);
    }

    public static void fjl(String log) {
        Log.e("devTagB", log);
    }

    public static void zhangshi(String log) {
        Log.e("devTagC", log);
    }

    public static void basefragment(String log) {
        Log.i("basefragment", log);
    }

    public static void baseActivity(String log) {
        Log.i("baseAActivity", log);
    }

    public static void adversting(String log) {
        Log.i("adversting", log);
    }

    public static void yltang(String log) {
        Log.i("devTagD", log);
    }

    public static void dbLog(String log) {
        Log.i("dbLog", log);
    }

    public static void httpLog(String log) {
        Log.i("httpLog", log);
    }

    public static void ryMsgLog(String log) {
        Log.i("rongyunMsgLog", log);
    }

    public static void jpushLog(String log) {
        Log.i("jpushLog", log);
    }

    public static void zhaolong(String log) {
        Log.i("devTagE", log);
    }

    public static void yangshirong(String log) {
        Log.i("devTagF", log);
    }

    public static void webviewLog(String log) {
        Log.i("webviewlog", log);
    }

    public static void jsLog(String log) {
        Log.i("jsLog", log);
    }

    public static void RetrofitLog(String log) {
        Log.i("RetrofitLog", log);
    }

    public static void rongLog(String log) {
        Log.i("rongLog", log);
    }

    public static void webLoadTime(String log) {
        Log.i("webLoadTime", log);
    }

    public static void LibStorageUtils(String log) {
        Log.i("LibStorageUtils", log);
    }

}
