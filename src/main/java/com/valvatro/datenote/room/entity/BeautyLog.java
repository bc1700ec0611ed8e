/*
 * Holds one face-scoring result as a Bmob cloud object. Construction stamps the current time and a
 * device identifier from NetWorkUtil, and starts userId at Consts.DEF_USERID. The FaceBean
 * constructor then copies age and the two scores and serializes the whole bean to JSON with
 * fastjson. It also replaces userId with the logged-in user's ID when LoginUtils returns a user.
 */
package com.valvatro.datenote.room.entity;

import cn.bmob.v3.BmobObject;

import com.alibaba.fastjson.JSON;
import com.valvatro.base.Consts;
import com.valvatro.datenote.baiduai.FaceRes;
import com.valvatro.datenote.login.LoginUtils;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.utils.NetWorkUtil;

public class BeautyLog extends BmobObject {
    private int userId = Consts.DEF_USERID;
    private String dudid = NetWorkUtil.getPhoneUniqueId();

    private long createdTime = System.currentTimeMillis();

    private int age;

    private float beauty;

    private float mixedBeauty;

    private String beautyJson;

    public BeautyLog() {
    }

    public BeautyLog(FaceRes.FaceBean faceBean) {
        // A null FaceBean leaves age and both scores at zero and beautyJson null, keeping only the
        // field defaults.
        if (faceBean != null) {
            XQUser user = LoginUtils.getUser();
            if (user != null) {
                userId = user.getUserId();
            }
            age = faceBean.getAge();
            beauty = faceBean.getBeauty();
            mixedBeauty = faceBean.getMixedBeauty();
            // The JSON keeps the full bean, including values that have no field of their own here.
            beautyJson = JSON.toJSONString(faceBean);
        }
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDudid() {
        return dudid;
    }

    public void setDudid(String dudid) {
        this.dudid = dudid;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public float getBeauty() {
        return beauty;
    }

    public void setBeauty(float beauty) {
        this.beauty = beauty;
    }

    public float getMixedBeauty() {
        return mixedBeauty;
    }

    public void setMixedBeauty(float mixedBeauty) {
        this.mixedBeauty = mixedBeauty;
    }

    public String getBeautyJson() {
        return beautyJson;
    }

    public void setBeautyJson(String beautyJson) {
        this.beautyJson = beautyJson;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
