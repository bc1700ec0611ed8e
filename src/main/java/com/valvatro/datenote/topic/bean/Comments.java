/*
 * Holds one comment on a topic as a Bmob cloud object, carrying both numeric IDs and linked XQUser
 * and Topics objects for the author and the topic. Most setters return this, so a comment can be
 * built in one chained expression. setIsDel and setCommentId return void and end a chain. getTime
 * formats createdTime through DateUtil.formatDateByCurYear.
 */
package com.valvatro.datenote.topic.bean;

import cn.bmob.v3.BmobObject;

import com.valvatro.base.utils.DateUtil;
import com.valvatro.datenote.login.bean.XQUser;

public class Comments extends BmobObject {

    private Integer userId;
    private XQUser user;
    private String isDel;
    /**
     * Stays 0 until setCreatedTime is called, and getTime then formats that zero value.
     */
    private long createdTime;
    private Integer topicId;
    private Topics topic;
    private Integer commentId;
    private String comment;

    public Integer getUserId() {
        return userId;
    }

    public Comments setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public XQUser getUser() {
        return user;
    }

    public Comments setUser(XQUser user) {
        this.user = user;
        return this;
    }

    public String getIsDel() {
        return isDel;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public Comments setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
        return this;
    }

    public Integer getTopicId() {
        return topicId;
    }

    public Comments setTopicId(Integer topicId) {
        this.topicId = topicId;
        return this;
    }

    public Topics getTopic() {
        return topic;
    }

    public Comments setTopic(Topics topic) {
        this.topic = topic;
        return this;
    }

    public Integer getCommentId() {
        return commentId;
    }

    public void setCommentId(Integer commentId) {
        this.commentId = commentId;
    }

    public String getComment() {
        return comment;
    }

    public Comments setComment(String comment) {
        this.comment = comment;
        return this;
    }

    /**
     * Formatting runs on each call, and nothing is cached.
     */
    public String getTime() {
        return DateUtil.formatDateByCurYear(createdTime);
    }


}
