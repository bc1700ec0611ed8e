/*
 * City-level bean whose two-argument constructor passes name and code to BaseCityBean.
 */
package com.valvatro.datenote.city.bean;

public class CityBean extends BaseCityBean {
    public CityBean() {
    }

    public CityBean(String name, String code) {
        super(name, code);
    }
}
