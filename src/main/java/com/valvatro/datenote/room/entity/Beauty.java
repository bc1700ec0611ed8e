/*
 * Each saved detection becomes one row: the numeric fields get their own columns and ID is
 * assigned on insert. Room reads and fills the private fields through the getters and setters, and
 * getTime is computed on each call from createdTime.
 */
package com.valvatro.datenote.room.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.valvatro.base.utils.DateUtil;

import java.io.Serializable;

/**
 * 本地颜值测试记录（Room 表 Beauty），一次检测一行。json 列保存整个 FaceRes.FaceBean。
 */
@Entity
public class Beauty implements Serializable {

    /**
     * With autoGenerate, an id left at 0 on a new object lets SQLite assign the key, which is why
     * saveBeauty never sets it.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "ID")
    private int id;

    private int age;

    private float beauty;

    private float mixedBeauty;

    /**
     * Milliseconds since the epoch, as set from System.currentTimeMillis in saveBeauty.
     */
    private long createdTime;

    @ColumnInfo(name = "json")
    private String beautyJson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public String getBeautyJson() {
        return beautyJson;
    }

    public void setBeautyJson(String beautyJson) {
        this.beautyJson = beautyJson;
    }

    /**
     * 显示用的时间，由 createdTime 得出，不是表的列。
     */
    public String getTime() {
        return DateUtil.formatDateByCurYear(createdTime);
    }
}
