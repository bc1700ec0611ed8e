/*
 * A user record stored in the Bmob user table and also cached locally as JSON by LoginUtils.
 * Besides the chainable accessors, it reads status from string flags: acctOff "1" means the
 * account is closed, and hasVip "1" means the user is a member. isEqualTo matches users by userId
 * only. getWrapName gives a display name, falling back to one built from the phone number when no
 * name is set.
 */
package com.valvatro.datenote.login.bean;

import android.text.TextUtils;

import cn.bmob.v3.BmobObject;

import com.valvatro.datenote.note.bean.UserBaseInfo;

import java.util.Objects;

public class XQUser extends BmobObject {

    /**
     * Two users are compared by this value in isEqualTo.
     */
    private Integer userId;
    /**
     * 手机号
     */
    private String phone ="";

    /**
     * 密码明文
     */
    private String pwd="";
    /**
     * 密码密文
     */
    private String encryptPwd="";

    /**
     * 头像
     */
    private String headImg="";
    /**
     * 昵称
     */
    private String name="";
    /**
     * 是否注销
     * 1表示注销
     */
    private String acctOff;
    /**
     * 注销时登录用户的手机号
     */
    private String acctOffPone="";

    /**
     * 用户的绑定信息
     */
    private UserBaseInfo baseInfo;

    // 判断是否有会员、会员信息
    private String hasVip;
    /**
     * Filled in when a query calls include("vip"), as LoginActivity does.
     */
    private Vip vip;

    /**
     * Set from System.currentTimeMillis() when the account is created.
     */
    private long createdTime;
    public Integer getUserId() {
        return userId;
    }

    public XQUser setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public XQUser setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPwd() {
        return pwd;
    }

    public XQUser setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public String getEncryptPwd() {
        return encryptPwd;
    }

    public XQUser setEncryptPwd(String encryptPwd) {
        this.encryptPwd = encryptPwd;
        return this;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getName() {
        return name;
    }

    public XQUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getAcctOff() {
        return acctOff;
    }

    public XQUser setAcctOff(String acctOff) {
        this.acctOff = acctOff;
        return this;
    }

    public String getAcctOffPone() {
        return acctOffPone;
    }

    public void setAcctOffPone(String acctOffPone) {
        this.acctOffPone = acctOffPone;
    }

    public UserBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(UserBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public String getHasVip() {
        return hasVip;
    }

    public XQUser setHasVip(String hasVip) {
        this.hasVip = hasVip;
        return this;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public XQUser setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
        return this;
    }

    /**
     * Only the exact string "1" counts as closed; null or "0" means the account is open.
     */
    public boolean isAcctOff(){
        return "1".equals(acctOff);
    }

    /**
     * Only the exact string "1" counts as a member.
     */
    public boolean isVip(){
        return "1".equals(hasVip);
    }
    /**
     * 云端的用户信息是否为当前用户
     */
    public boolean isEqualTo(XQUser user){
        // Objects.equals treats two null userIds as equal, so a pair with no ids at all would
        // match.
        return user!=null&&Objects.equals(this.userId, user.getUserId());
    }

    /**
     * With no name set, this returns the phone from index 7 onward plus "用户". For example,
     * "13800001234" gives "1234用户". If the phone is null or shorter than 7 characters, the
     * exception is caught and "笔记用户" is returned.
     */
    public String getWrapName() {
        try {
            if(!TextUtils.isEmpty(name)){
                return name;
            }
            return phone.substring(7) + "用户";
        } catch (Exception e) {
            e.printStackTrace();
            return "笔记用户";
        }
    }

}
