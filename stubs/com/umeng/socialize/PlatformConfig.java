/*
 * Stand-in for the Umeng SDK (not served by any registry; real sharing needs the WeChat app).
 * Only the members this app calls.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static String weixinId;
    public static String weixinSecret;

    /** Keeps the WeChat app id and secret. */
    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
