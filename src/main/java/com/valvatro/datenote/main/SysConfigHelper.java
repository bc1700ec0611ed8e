/*
 * Stores the SysConfig as JSON in PreferenceBySys under SYS_CONFIG_KEY and parses it back; a null
 * config is not saved.
 */
package com.valvatro.datenote.main;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valvatro.datenote.main.bean.SysConfig;
import com.valvatro.datenote.utils.sharepreference.PreferenceBySys;

/**
 * 系统配置帮助类
 */
public class SysConfigHelper {

    public static void saveSysConfig(SysConfig config) {
        if (config != null) {
            PreferenceBySys.getInstance().put("SYS_CONFIG_KEY", JSON.toJSONString(config));
        }
    }

    public static SysConfig getSysConfig() {
        String configJson = PreferenceBySys.getInstance().getString("SYS_CONFIG_KEY");
        // Returns null when nothing has been saved yet, so callers must check before use.
        if (!TextUtils.isEmpty(configJson)) {
            return JSON.parseObject(configJson, SysConfig.class);
        } else {
            return null;
        }
    }
}
