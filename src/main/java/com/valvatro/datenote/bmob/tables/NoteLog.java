/*
 * A Bmob row for one note record, built on BmobObject. Every field is a String, including height,
 * age, salary and face score, so numbers are held as text and any parsing is left to callers. Each
 * setter returns this, so a record can be filled in one chain, e.g. new
 * NoteLog().setUserId(u).setName(n).setCity(c).
 */
package com.valvatro.datenote.bmob.tables;

import cn.bmob.v3.BmobObject;

/**
 * 笔记记录
 */
public class NoteLog extends BmobObject {
    private String userId;
    private String noteId;
    private String name;
    private String phoneNum;
    private String edu;
    private String headImg;
    /**
     * As text, "9" compares after "10", so sort numerically only after parsing; the same holds for
     * age, monthSalary and faceScore.
     */
    private String height;
    private String age;
    private String monthSalary;
    private String faceScore;
    private String feelingNote;
    private String city;

    public String getUserId() {
        return userId;
    }

    public NoteLog setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getNoteId() {
        return noteId;
    }

    public NoteLog setNoteId(String noteId) {
        this.noteId = noteId;
        return this;
    }

    public String getName() {
        return name;
    }

    public NoteLog setName(String name) {
        this.name = name;
        return this;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public NoteLog setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
        return this;
    }

    public String getEdu() {
        return edu;
    }

    public NoteLog setEdu(String edu) {
        this.edu = edu;
        return this;
    }

    public String getHeadImg() {
        return headImg;
    }

    public NoteLog setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public String getHeight() {
        return height;
    }

    public NoteLog setHeight(String height) {
        this.height = height;
        return this;
    }

    public String getAge() {
        return age;
    }

    public NoteLog setAge(String age) {
        this.age = age;
        return this;
    }

    public String getMonthSalary() {
        return monthSalary;
    }

    public NoteLog setMonthSalary(String monthSalary) {
        this.monthSalary = monthSalary;
        return this;
    }

    public String getFaceScore() {
        return faceScore;
    }

    public NoteLog setFaceScore(String faceScore) {
        this.faceScore = faceScore;
        return this;
    }

    public String getFeelingNote() {
        return feelingNote;
    }

    public NoteLog setFeelingNote(String feelingNote) {
        this.feelingNote = feelingNote;
        return this;
    }

    public String getCity() {
        return city;
    }

    public NoteLog setCity(String city) {
        this.city = city;
        return this;
    }
}
