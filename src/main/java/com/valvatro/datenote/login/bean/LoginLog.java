/*
 * One login record saved to Bmob after a successful sign-in, describing the device and app. OS
 * type, system version, model and brand are filled in by field initializers. The device id,
 * network state and app version are filled in by each constructor from NetWorkUtil, App and Util.
 * LoginActivity builds it with the user's id and saves it. Every setter returns this, so calls can
 * be chained.
 */
package com.valvatro.datenote.login.bean;

import android.os.Build;

import cn.bmob.v3.BmobObject;

import com.valvatro.base.Consts;
import com.valvatro.datenote.main.App;
import com.valvatro.datenote.utils.NetWorkUtil;
import com.valvatro.datenote.utils.Util;

public class LoginLog extends BmobObject {

    /**
     * Holds Consts.DEF_USERID until the constructor or setUserId replaces it.
     */
    private Integer userId=Consts.DEF_USERID;
    /**
     * 操作系统
     */
    private String osType="android";

    /**
     *     设备系统版本
     */
    private String dVersion = NetWorkUtil.getPhoneVersion();
    /**
     * 设备型号
     */
    private String dModel = NetWorkUtil.getPhoneModel();
    /**
     * 设备品牌
     */
    private String brand = Build.BRAND;
    /**
     * 设备唯一标识符
     */
    private String dudid;

    /**
     * 网络状态
     */
    private String nState;

    /**
     * App版本
     */
    private String apppVersion;

    /**
     * Leaves userId at its default and gathers only the runtime values.
     */
    public LoginLog() {
        dudid = NetWorkUtil.getPhoneUniqueId();
        nState = NetWorkUtil.getNetInfo(App.getInstance());
        apppVersion = Util.getAppVersion();
    }

    /**
     * The userId passed in replaces the default.
     */
    public LoginLog(Integer userId) {
        this.userId = userId;
        dudid = NetWorkUtil.getPhoneUniqueId();
        nState = NetWorkUtil.getNetInfo(App.getInstance());
        apppVersion = Util.getAppVersion();
    }

    /**
     * Returns the Integer widened to long, so the getter and setter types differ.
     */
    public long getUserId() {
        return userId.intValue();
    }

    public LoginLog setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public String getOsType() {
        return osType;
    }

    public LoginLog setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    public String getdVersion() {
        return dVersion;
    }

    public LoginLog setdVersion(String dVersion) {
        this.dVersion = dVersion;
        return this;
    }

    public String getdModel() {
        return dModel;
    }

    public LoginLog setdModel(String dModel) {
        this.dModel = dModel;
        return this;
    }

    public String getBrand() {
        return brand;
    }

    public LoginLog setBrand(String brand) {
        this.brand = brand;
        return this;
    }

    public String getDudid() {
        return dudid;
    }

    public LoginLog setDudid(String dudid) {
        this.dudid = dudid;
        return this;
    }

    public String getnState() {
        return nState;
    }

    public LoginLog setnState(String nState) {
        this.nState = nState;
        return this;
    }

    public String getApppVersion() {
        return apppVersion;
    }

    public LoginLog setApppVersion(String apppVersion) {
        this.apppVersion = apppVersion;
        return this;
    }
}
