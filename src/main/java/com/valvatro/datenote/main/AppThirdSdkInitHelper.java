/*
 * Initializes the Bmob backend, then xUtils3, then Umeng, each with the App singleton's context,
 * through the single public entry initSdk; each private helper holds one library's setup, and
 * xUtils debug output is turned off.
 */
package com.valvatro.datenote.main;

import cn.bmob.v3.Bmob;

import com.valvatro.umeng.UmengHelper;

import org.xutils.x;

/**
 * app sdk初始化帮助类
 */
public class AppThirdSdkInitHelper {

    /**
     * 初始化第三方sdk
     */
    public static void initSdk() {
        // bmob初始化
        initBmob();
        // xutils3初始化
        initXutils();
        // 友盟初始化
        UmengHelper.initUmeng(App.getInstance());
    }

    private static void initBmob() {
        Bmob.initialize(App.getInstance(), "YOUR_BMOB_APP_ID");
    }

    /**
     * 初始化xutils3
     */
    private static void initXutils() {
        x.Ext.init(App.getInstance());
        // 关闭debug
        x.Ext.setDebug(false);
    }
}
