package com.valvatro.base;

import android.content.Context;

/**
 * App information helpers.
 */
public class AppUtil {

    /**
     * The only caller puts the value into the app-store address as {@code pkgname=}.
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
