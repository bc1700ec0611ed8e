package com.valvatro.datenote.main;

import android.app.Application;

import com.valvatro.datenote.city.ParseCityXml;
import com.valvatro.datenote.utils.sharepreference.PreferenceBySys;

/**
 * 应用入口. Holds the process-wide instance that preferences, beans and helpers use as their
 * Context.
 */
public class App extends Application {

    private static App _INSTANCE;

    public static App getInstance() {
        return _INSTANCE;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the preferences read below, and every helper, reach the context through it.
        _INSTANCE = this;
        // StartActivity initialises the SDKs only at the moment of first consent; every later
        // start does it here, before any Bmob query.
        if (PreferenceBySys.getInstance().getBoolean("PRIVACY_DLG_KEY")) {
            AppThirdSdkInitHelper.initSdk();
        }
        // 解析城市数据 (on a worker thread) for the city picker.
        ParseCityXml.getInstance().parse();
    }
}
