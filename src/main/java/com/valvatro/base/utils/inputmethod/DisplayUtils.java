package com.valvatro.base.utils.inputmethod;

import android.content.Context;

/**
 * Caches the screen height that InputMethodMgr measures the keyboard against.
 */
public class DisplayUtils {

    private static int screenHeight;

    public static void init(Context context) {
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    static int getScreenHeight() {
        return screenHeight;
    }
}
