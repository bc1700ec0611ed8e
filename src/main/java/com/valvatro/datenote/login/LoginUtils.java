/*
 * Keeps the signed-in user as a JSON string under the key "USER_INFO" in PreferenceByUser.
 * saveUserInfo writes it, getUser reads it back, isLogin checks it, and onLogout clears the whole
 * preference file.
 */
package com.valvatro.datenote.login;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.utils.sharepreference.PreferenceByUser;

public class LoginUtils {

    /**
     * A null user is ignored, so any earlier stored user stays in place.
     */
    public static void saveUserInfo(XQUser user) {
        if(null!= user){
            PreferenceByUser.getInstance().put("USER_INFO",JSON.toJSONString(user));
        }
    }

    /**
     * Returns null when nothing has been stored; otherwise fastjson rebuilds an XQUser from the
     * stored string.
     */
    public static XQUser getUser(){
        String userInfo = PreferenceByUser.getInstance().getString("USER_INFO");
        if(TextUtils.isEmpty(userInfo)){
            return null;
        }

        return JSON.parseObject(userInfo,XQUser.class);
    }

    /**
     * A stored user counts as signed in only if its phone is non-empty.
     */
    public static boolean isLogin(){
        XQUser user = getUser();
        if(null==user|| TextUtils.isEmpty(user.getPhone())){
            return false;
        }

        return true;
    }

    /**
     * Clears every entry in the preference file, not only "USER_INFO".
     */
    public static void onLogout() {
        PreferenceByUser.getInstance().clearFile();
    }
}
