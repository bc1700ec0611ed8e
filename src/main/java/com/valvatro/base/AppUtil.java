package com.valvatro.base;

import android.content.Context;

/**
 * App information helpers.
 */
public class AppUtil {

    /**
     * Returns the package name, not the label: the only caller puts the value into the app-store
     * address as {@code pkgname=}.
     */
    public static String getAppName(Context context) {
        return context.getPackageName();
    }
}
