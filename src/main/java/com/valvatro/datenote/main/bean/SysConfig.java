/*
 * Holds one row of remote app configuration as a BmobObject: version and download fields, upgrade
 * type and text, three int counts, a QR code URL and an ads flag. isNeedUpgrade combines the
 * upgrade type with a comparison of the installed version against appVersion. The installed
 * version is read through Utils.getAppVersion on the App instance. isForceUpgrade checks the type
 * alone. getAppUpgradeTip turns "#" into line breaks, and isShowAds counts only "1" as true.
 */
package com.valvatro.datenote.main.bean;

import android.text.TextUtils;

import cn.bmob.v3.BmobObject;

import com.valvatro.base.utils.Utils;
import com.valvatro.datenote.main.App;

import java.io.Serializable;

/**
 * des: bmob配置表
 **/


public class SysConfig extends BmobObject implements Serializable {
    /**
     * The server's dot-separated version string, which isAppVerHigher compares part by part with
     * the installed version.
     */
    private String appVersion = "";
    private String appUrl = "";//app地址
    private String appFileName = "";//app文件名
    private String appUpgradeType = "";//app是否需要强制升级 0-非强制 1-强制 -1-不需要升级
    private String appUpgradeTitle = "";//app升级标题
    private String appUpgradeTip = "";//更新提示说明
    private int freeBeautyCnt;
    private int visitorBeautyCnt;
    private int freeNoteCnt;
    private String appQrcodeUrl;//下载app二维码地址
    private String showAds = "";//展示广告入口 1-展示

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppFileName() {
        return appFileName;
    }

    public void setAppFileName(String appFileName) {
        this.appFileName = appFileName;
    }

    public String getShowAds() {
        return showAds;
    }

    public void setShowAds(String showAds) {
        this.showAds = showAds;
    }

    public String getAppUpgradeType() {
        return appUpgradeType;
    }

    public void setAppUpgradeType(String appUpgradeType) {
        this.appUpgradeType = appUpgradeType;
    }

    public int getFreeBeautyCnt() {
        return freeBeautyCnt;
    }

    public void setFreeBeautyCnt(int freeBeautyCnt) {
        this.freeBeautyCnt = freeBeautyCnt;
    }

    public int getVisitorBeautyCnt() {
        return visitorBeautyCnt;
    }

    public void setVisitorBeautyCnt(int visitorBeautyCnt) {
        this.visitorBeautyCnt = visitorBeautyCnt;
    }

    public int getFreeNoteCnt() {
        return freeNoteCnt;
    }

    public void setFreeNoteCnt(int freeNoteCnt) {
        this.freeNoteCnt = freeNoteCnt;
    }

    public String getAppUpgradeTitle() {
        return appUpgradeTitle;
    }

    public void setAppUpgradeTitle(String appUpgradeTitle) {
        this.appUpgradeTitle = appUpgradeTitle;
    }

    public String getAppQrcodeUrl() {
        return appQrcodeUrl;
    }

    public void setAppQrcodeUrl(String appQrcodeUrl) {
        this.appQrcodeUrl = appQrcodeUrl;
    }


    public String getAppUpgradeTip() {
        try {
            if (!TextUtils.isEmpty(appUpgradeTip)) {
                // In a regex "#" is a literal character, so "A#B" becomes A, a newline, then B.
                return appUpgradeTip.replaceAll("#", "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty tip is returned as it is.
        return appUpgradeTip;
    }

    public void setAppUpgradeTip(String appUpgradeTip) {
        this.appUpgradeTip = appUpgradeTip;
    }

    /**
     * Needs both a newer server version and the type "0" or "1". The type "-1", or any other
     * value, gives false even when the server version is newer.
     */
    public boolean isNeedUpgrade() {
        return isAppVerHigher() && (IUpgradeType.NEED_UPGRADE.equals(appUpgradeType)
                || IUpgradeType.FORCE_UPGFADE.equals(appUpgradeType));
    }

    /**
     * Compares the dot-separated parts as integers from the left, a missing part counting as 0.
     * For example, local "1.0.10" is lower than server "1.1", so the result is true.
     */
    private boolean isAppVerHigher() {
        // Any failure returns false, so no upgrade is offered. This covers an empty or non-numeric
        // part and a number too large for int.
        try {
            // Splits on "\\." because a bare "." in a regex matches any character.
            String[] appVersion = Utils.getAppVersion(App.getInstance()).split("\\.");
            String[] newAppVersion = this.appVersion.split("\\.");
            // Loops to the longer length, so extra parts on either side compare against 0. That
            // makes "1.2" and "1.2.0" equal.
            for (int i = 0; i < Math.max(appVersion.length, newAppVersion.length); i++) {
                int cur = i < appVersion.length ? Integer.valueOf(appVersion[i]) : 0;
                int next = i < newAppVersion.length ? Integer.valueOf(newAppVersion[i]) : 0;
                // The first part that differs decides the result. For local "2.3" against server
                // "2.1.5", part 1 gives 3 against 1, so the result is false.
                if (cur != next) {
                    return cur < next;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when every part matches, so equal versions give false.
        return false;
    }

    public boolean isForceUpgrade() {
        // Ignores the version, so type "1" gives true even when the installed version is already
        // current.
        return IUpgradeType.FORCE_UPGFADE.equals(appUpgradeType);
    }

    public boolean isShowAds() {
        // Null or any value other than "1" gives false.
        return "1".equals(showAds);
    }

    public interface IUpgradeType {
        String NO_UPGRADE = "-1";//不需要升级
        String FORCE_UPGFADE = "1";//强制升级
        String NEED_UPGRADE = "0";//非强制升级

    }
}
