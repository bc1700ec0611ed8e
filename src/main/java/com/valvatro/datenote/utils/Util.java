/*
 * The helpers keep no state, except isFastDoubleClick, which keeps the last call time in a static
 * field shared by every caller.
 */
package com.valvatro.datenote.utils;

import android.content.Context;
import android.widget.Toast;

import com.valvatro.base.utils.Utils;
import com.valvatro.datenote.main.App;

/**
 * App 内的小工具：dp 转 px、防连点、版本名、Toast。
 */
public class Util {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5, where plain truncation gives 4.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 距上次调用不到 500 毫秒时返回 true。
     */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isFast = now - lastClickTime < FAST_CLICK_INTERVAL;
        // The time is updated even on a rejected call, so steady rapid taps stay rejected until a
        // 500 ms gap.
        lastClickTime = now;
        return isFast;
    }

    /**
     * 当前版本名（versionName）
     */
    public static String getAppVersion() {
        return Utils.getAppVersion(App.getInstance());
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
