/*
 * Pairs a status string with an int count. getWrapCnt appends "人" to the count, so a count of 3
 * gives "3人".
 */
package com.valvatro.datenote.main.bean;

public class QueryStatusNum {

    private int _count;
    private String status = "";

    public int get_count() {
        return _count;
    }

    public void set_count(int _count) {
        this._count = _count;
    }

    public String getStatus() {
        return status;
    }

    public String getWrapCnt() {
        return _count + "人";
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
