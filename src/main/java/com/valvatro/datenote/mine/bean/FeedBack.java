package com.valvatro.datenote.mine.bean;

import cn.bmob.v3.BmobObject;

import com.valvatro.datenote.login.bean.XQUser;

/**
 * 帮助反馈（Bmob 表 FeedBack）。user 为空表示未登录时提交。
 */
public class FeedBack extends BmobObject {

    /**
     * 反馈内容
     */
    private String content;
    /**
     * 微信号
     */
    private String wx;
    /**
     * 手机号
     */
    private String phone;

    private XQUser user;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public XQUser getUser() {
        return user;
    }

    public void setUser(XQUser user) {
        this.user = user;
    }
}
