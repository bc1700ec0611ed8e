/*
 * Builds the bottom navigation tab list and maps a tab code to its position in a list of codes.
 * getMainTabs returns a fresh default list of two entries, note then mine. Each entry pairs a code
 * from IMainTabCode and a name from IMainTabName with a selected and an unselected icon.
 * getMenuIndexByCode looks up a code against such a list of code strings and returns 10 when there
 * is no match.
 */
package com.valvatro.datenote.utils;

import android.text.TextUtils;

import com.valvatro.datenote.R;
import com.valvatro.datenote.main.bean.MainBottomMenuBean;

import java.util.ArrayList;
import java.util.List;

public class MainMenuUtil {

    //我的
    public static String MY_JSON = "hyb_lottie_my.json";
    //任务
    public static String TASK_JSON = "hyb_lottie_mission.json";
    //运单
    public static String WAYBILL_JSON = "hyb_lottie_yundan.json";
    //刷新
    public static String REFRESH_JSON = "hyb_lottie_refresh.json";
    //车服务
    public static String CAR_SERVICE_JSON = "hyb_lottie_car_service.json";

    // 底部Tab图标为图片类型
    public static boolean isPngImgType() {
        // Fixed at true, with no condition checked.
        return true;
    }

    /**
     * 获取底部Tab的对应的Index，找不到时返回10
     */
    public static int getMenuIndexByCode(String siteType, List<String> tabs) {
        // Returned on no match, for example with tabs "1001","1004" a lookup of "1004" gives 1 and
        // "1003" gives 10.
        int defTab = 10;
        for (int i = 0; i < tabs.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null siteType matches a null entry.
            if (TextUtils.equals(siteType, tabs.get(i))) {
                return i;
            }
        }
        return defTab;
    }

    /**
     * 取得底部的导航条目
     */
    public static List<MainBottomMenuBean> getMainTabs() {
        // Delegates to the defaults with no other source of tabs.
        return getDefMainTab();
    }

    /**
     * 取得底部的导航条目 默认值
     */
    public static List<MainBottomMenuBean> getDefMainTab() {
        // A new list on each call, so callers may modify it. Note lands at index 0 and mine at
        // index 1, while FIND is not included.
        List<MainBottomMenuBean> menus = new ArrayList<>();
        MainBottomMenuBean firstBean = new MainBottomMenuBean(IMainTabCode.NOTE, IMainTabName.NOTE_NAME, R.mipmap.tab_home_sel, R.mipmap.tab_home);
        menus.add(firstBean);
        MainBottomMenuBean secondBean = new MainBottomMenuBean(IMainTabCode.MINE, IMainTabName.MINE_NAME, R.mipmap.tab_wode_sel, R.mipmap.tab_wode);
        menus.add(secondBean);
        return menus;

    }

    /**
     * Codes are strings, matched by exact text in getMenuIndexByCode.
     */
    public interface IMainTabCode {
        //笔记
        String NOTE = "1001";
        //奇遇奇葩
        String FIND = "1003";
        //我的
        String MINE = "1004";

    }

    public interface IMainTabName {
        String NOTE_NAME = "我的笔记";
        String FIND_NAME = "奇遇奇葩";
        String MINE_NAME = "我的";
    }

}
