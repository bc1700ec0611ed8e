/*
 * BmobObject subclass for one note record, linking a user to a person's profile (baseInfo), a
 * status, spending entries and photo and audio lists. Most setters return this for chaining.
 * setUser, setDudid and setCreatedTime return void, so a chain stops at them.
 */
package com.valvatro.datenote.note.bean;

import cn.bmob.v3.BmobObject;

import com.valvatro.base.utils.DateUtil;
import com.valvatro.datenote.login.bean.XQUser;
import com.valvatro.datenote.utils.NetWorkUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// entity类需要序列化
public class NoteDetailBean extends BmobObject implements Serializable {
    /**
     * Boxed ids start null, so unboxing them into int before they are set throws
     * NullPointerException.
     */
    private Integer userId;
    private XQUser user;
    private Integer noteId;
    private String status = "";
    /**
     * The list fields have no initializer and stay null until their setters run; callers must
     * check before iterating.
     */
    private ArrayList<CostBean> costList;
    private NoteBaseInfo baseInfo;
    private ArrayList<String> photoList;
    private ArrayList<String> audioList;
    /**
     * getTime passes this value to DateUtil.formatDateByCurYear; it stays 0 until setCreatedTime
     * runs.
     */
    private long createdTime;
    /**
     * Filled from NetWorkUtil.getPhoneUniqueId() each time an instance is constructed, so a new
     * record carries the id of the device that built it unless setDudid replaces it.
     */
    private String dudid = NetWorkUtil.getPhoneUniqueId();

    public Integer getUserId() {
        return userId;
    }

    public NoteDetailBean setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public XQUser getUser() {
        return user;
    }

    public void setUser(XQUser user) {
        this.user = user;
    }

    public Integer getNoteId() {
        return noteId;
    }

    public NoteDetailBean setNoteId(Integer noteId) {
        this.noteId = noteId;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public NoteDetailBean setStatus(String status) {
        this.status = status;
        return this;
    }

    public NoteBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public NoteDetailBean setBaseInfo(NoteBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
        return this;
    }

    public ArrayList<CostBean> getCostList() {
        return costList;
    }

    public NoteDetailBean setCostList(ArrayList<CostBean> costList) {
        this.costList = costList;
        return this;
    }

    public ArrayList<String> getPhotoList() {
        return photoList;
    }

    public NoteDetailBean setPhotoList(ArrayList<String> photoList) {
        this.photoList = photoList;
        return this;
    }

    public List<String> getAudioList() {
        return audioList;
    }

    public NoteDetailBean setAudioList(ArrayList<String> audioList) {
        this.audioList = audioList;
        return this;
    }

    public String getDudid() {
        return dudid;
    }

    public void setDudid(String dudid) {
        this.dudid = dudid;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getTime() {
        return DateUtil.formatDateByCurYear(createdTime);
    }
}
