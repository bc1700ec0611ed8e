/*
 * Holds one bottom menu entry as serializable data: a code and a name, two int icon values, an
 * optional PngInfoBean, a lottieJson string, a menuUrl and a bubbleDisType string. The
 * constructors each fill a different subset of these fields. Fields a constructor skips keep their
 * initializers: menuCode, menuName and lottieJson start as empty strings, bubbleDisType as "0",
 * the icons as 0, and pngInfo and menuUrl as null. The getters and setters pass values through
 * unchanged.
 */
package com.valvatro.datenote.main.bean;

import java.io.Serializable;

public class MainBottomMenuBean implements Serializable {
    private String menuCode = "";
    private String menuName = "";
    private int selIcon;
    private int unSelIcon;
    private PngInfoBean pngInfo;

    private String lottieJson = "";
    private String menuUrl;
    /**
     * Stays "0" unless the four-argument constructor or setBubbleDisType replaces it.
     */
    private String bubbleDisType = "0";

    public MainBottomMenuBean() {
    }

    /**
     * Fills the name and icon ints, leaving lottieJson empty, menuUrl null and bubbleDisType "0".
     */
    public MainBottomMenuBean(String menuCode, String menuName, int selIcon, int unSelIcon) {
        this.menuCode = menuCode;
        this.menuName = menuName;
        this.selIcon = selIcon;
        this.unSelIcon = unSelIcon;
    }

    /**
     * Leaves menuName empty, both icons 0 and bubbleDisType at its default "0".
     */
    public MainBottomMenuBean(String menuCode, String lottieJson, String menuUrl) {
        this.menuCode = menuCode;
        this.lottieJson = lottieJson;
        this.menuUrl = menuUrl;
    }

    /**
     * The only constructor that sets bubbleDisType, so the default "0" is dropped here.
     */
    public MainBottomMenuBean(String menuCode, String lottieJson, String menuUrl, String bubbleDisType) {
        this.menuCode = menuCode;
        this.lottieJson = lottieJson;
        this.menuUrl = menuUrl;
        this.bubbleDisType = bubbleDisType;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getSelIcon() {
        return selIcon;
    }

    public void setSelIcon(int selIcon) {
        this.selIcon = selIcon;
    }

    public int getUnSelIcon() {
        return unSelIcon;
    }

    public void setUnSelIcon(int unSelIcon) {
        this.unSelIcon = unSelIcon;
    }

    public PngInfoBean getPngInfo() {
        return pngInfo;
    }

    public void setPngInfo(PngInfoBean pngInfo) {
        this.pngInfo = pngInfo;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getLottieJson() {
        return lottieJson;
    }

    public void setLottieJson(String lottieJson) {
        this.lottieJson = lottieJson;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    public void setMenuUrl(String menuUrl) {
        this.menuUrl = menuUrl;
    }

    public String getBubbleDisType() {
        return bubbleDisType;
    }

    public void setBubbleDisType(String bubbleDisType) {
        this.bubbleDisType = bubbleDisType;
    }
}
