/*
 * Holds one topic post as a Bmob cloud object that is also Java Serializable. It carries a title,
 * content, image list, the anonymous and isDel strings, the author's ID and XQUser, and a creation
 * time. Every setter returns this, so a topic can be built by chaining. The device identifier is
 * filled from NetWorkUtil when the object is constructed, and getTime formats createdTime through
 * DateUtil.formatDateByCurYear.
 */
package com.valvatro.datenote.topic.bean;

import cn.bmob.v3.BmobObject;

import com.valvatro.base.utils.DateUtil;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.utils.NetWorkUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Topics extends BmobObject implements Serializable {

    private Integer topicId;
    /**
     * Declared as ArrayList rather than List, which keeps the field's type Serializable.
     * Serializing a Topics also writes user, so it fails if user holds a non-serializable object.
     */
    private ArrayList<String> imgs;
    private String title;
    private String content;
    private String anonymous;
    private long createdTime;
    private String isDel;
    private String dudid = NetWorkUtil.getPhoneUniqueId();

    private Integer userId;
    private XQUser user;

    public Integer getUserId() {
        return userId;
    }

    public Topics setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public XQUser getUser() {
        return user;
    }

    public Topics setUser(XQUser user) {
        this.user = user;
        return this;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public Topics setTopicId(Integer topicId) {
        this.topicId = topicId;
        return this;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this topic. The
     * list is null until setImgs is called.
     */
    public List<String> getImgs() {
        return imgs;
    }

    public Topics setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public Topics setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Topics setContent(String content) {
        this.content = content;
        return this;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public Topics setAnonymous(String anonymous) {
        this.anonymous = anonymous;
        return this;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public Topics setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
        return this;
    }

    public String getIsDel() {
        return isDel;
    }

    public Topics setIsDel(String isDel) {
        this.isDel = isDel;
        return this;
    }

    public String getDudid() {
        return dudid;
    }

    public Topics setDudid(String dudid) {
        this.dudid = dudid;
        return this;
    }

    public String getTime() {
        return DateUtil.formatDateByCurYear(createdTime);
    }

}
