/*
 * Wraps a list of MainBottomMenuBean entries with a showImgType code, which is the JSON_LOTTIE
 * value "1" by default or the PNG_BASE64 value "2". isPngType tests that code.
 */
package com.valvatro.datenote.main.bean;

import java.io.Serializable;
import java.util.List;

public class MainBottomMenuInfo implements Serializable {
    private String showImgType = IShowImgType.JSON_LOTTIE;

    /**
     * Any value other than PNG_BASE64, including null, counts as not PNG.
     */
    public boolean isPngType() {
        return IShowImgType.PNG_BASE64.equals(getShowImgType());
    }

    public String getShowImgType() {
        return showImgType;
    }

    public void setShowImgType(String showImgType) {
        this.showImgType = showImgType;
    }

    /**
     * Stays null until setMenuList is called; no empty list is created.
     */
    private List<MainBottomMenuBean> menuList;

    public List<MainBottomMenuBean> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<MainBottomMenuBean> menuList) {
        this.menuList = menuList;
    }

    public interface IShowImgType {
        String JSON_LOTTIE = "1";
        String PNG_BASE64 = "2";
    }
}
