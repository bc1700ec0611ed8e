/*
 * District-level bean whose two-argument constructor passes name and code to BaseCityBean.
 */
package com.valvatro.datenote.city.bean;

public class DistrictBean extends BaseCityBean {
    public DistrictBean() {
    }

    public DistrictBean(String name, String code) {
        super(name, code);
    }
}
