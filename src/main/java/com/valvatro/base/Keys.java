/*
 * Nested interfaces group each service's app id, key and secret strings as compile-time constants
 * that callers reference by name.
 */
package com.valvatro.base;

public class Keys {

    public interface UMKeys {
        String APPKEY = "YOUR_UMENG_APP_KEY";
        String CHANNELNAME = "OFFICIAL";

        String WX_APP_ID = "YOUR_WX_APP_ID";
        String WX_App_SECRET = "YOUR_WX_APP_SECRET";
    }

    public interface BmobKeys {
        String APPID = "YOUR_BMOB_APP_ID";
    }

    public interface BaiduKeys {
        String APP_ID = "YOUR_BAIDU_APP_ID";
        String API_KEY = "YOUR_BAIDU_API_KEY";
        String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
    }

}
