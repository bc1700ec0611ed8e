/*
 * Holds one selected address as three levels: province, city and district. Each level is typed as
 * BaseCityBean, so any subclass fits any slot. With the no-argument constructor, all three levels
 * start as null until their setters are called.
 */
package com.valvatro.datenote.city.bean;

public class XQCity {

    private BaseCityBean province;  // 省
    private BaseCityBean city;      // 市
    private BaseCityBean district;  // 区县

    public XQCity() {
    }

    public XQCity(BaseCityBean province, BaseCityBean city, BaseCityBean district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public BaseCityBean getProvince() {
        return province;
    }

    public void setProvince(BaseCityBean province) {
        this.province = province;
    }

    public BaseCityBean getCity() {
        return city;
    }

    public void setCity(BaseCityBean city) {
        this.city = city;
    }

    public BaseCityBean getDistrict() {
        return district;
    }

    public void setDistrict(BaseCityBean district) {
        this.district = district;
    }
}
