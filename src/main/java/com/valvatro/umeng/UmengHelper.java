package com.valvatro.umeng;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.valvatro.base.Keys.UMKeys;

/**
 * 友盟初始化
 */
public class UmengHelper {

    /**
     * Initialises Umeng with the app key and channel, and registers WeChat for sharing. Call only
     * after the user has agreed to the privacy policy.
     */
    public static void initUmeng(Application application) {
        UMConfigure.init(application, UMKeys.APPKEY, UMKeys.CHANNELNAME, UMConfigure.DEVICE_TYPE_PHONE, null);
        PlatformConfig.setWeixin(UMKeys.WX_APP_ID, UMKeys.WX_App_SECRET);
    }
}
