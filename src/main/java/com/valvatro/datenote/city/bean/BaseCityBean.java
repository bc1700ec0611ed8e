package com.valvatro.datenote.city.bean;

import java.io.Serializable;

/**
 * 省、市、区县的公共部分：名称和邮编。选择器显示的是 toString()，即名称。
 */
public class BaseCityBean implements Serializable {

    private String name;
    private String code;

    public BaseCityBean() {
    }

    public BaseCityBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return name;
    }
}
