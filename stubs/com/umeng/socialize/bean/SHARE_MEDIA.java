/*
 * Stand-in for the Umeng SDK (not served by any registry; real sharing needs the WeChat app).
 * Only the members this app calls.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
