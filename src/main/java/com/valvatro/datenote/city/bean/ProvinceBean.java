/*
 * Province-level bean whose two-argument constructor passes name and code to BaseCityBean.
 */
package com.valvatro.datenote.city.bean;

public class ProvinceBean extends BaseCityBean {
    public ProvinceBean() {
    }

    public ProvinceBean(String name, String code) {
        super(name, code);
    }
}
