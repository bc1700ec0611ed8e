/*
 * Holds two base64 image strings, for the selected and unselected states, both empty by default.
 * PngBitmapBean decodes them only when both are non-empty.
 */
package com.valvatro.datenote.main.bean;

public class PngInfoBean {
    private String selectPng = "";
    private String unselectPng = "";

    public String getSelectPng() {
        return selectPng;
    }

    public void setSelectPng(String selectPng) {
        this.selectPng = selectPng;
    }

    public String getUnselectPng() {
        return unselectPng;
    }

    public void setUnselectPng(String unselectPng) {
        this.unselectPng = unselectPng;
    }
}
