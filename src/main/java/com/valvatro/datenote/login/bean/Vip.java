package com.valvatro.datenote.login.bean;

import cn.bmob.v3.BmobObject;

/**
 * 用户的会员记录（Bmob 表 Vip），经 XQUser.vip 指针用 include("vip") 一起查出。
 * 有效期为 [startTime, endTime]，毫秒。
 */
public class Vip extends BmobObject {

    /**
     * 会员开始时间
     */
    private long startTime;
    /**
     * 会员到期时间
     */
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 当前时间是否在有效期内
     */
    public boolean isInVip() {
        long now = System.currentTimeMillis();
        return now >= startTime && now <= endTime;
    }
}
