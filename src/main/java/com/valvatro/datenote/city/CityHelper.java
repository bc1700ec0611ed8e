/*
 * Builds the display text for a province, city and district choice.
 */
package com.valvatro.datenote.city;

import com.valvatro.datenote.city.bean.CityBean;
import com.valvatro.datenote.city.bean.DistrictBean;
import com.valvatro.datenote.city.bean.ProvinceBean;

public class CityHelper {
    public static String getShowCity(ProvinceBean provinceBean, CityBean cityBean, DistrictBean districtBean) {
        StringBuffer stringBuffer = new StringBuffer();
        if (provinceBean != null && cityBean != null) {
            // Example: ("A","B",district "C") gives "A B C", while ("A","A",null) gives just "A",
            // because a province and city of the same name are shown once.
            if (provinceBean.getName().equals(cityBean.getName())) {
                stringBuffer.append(cityBean.getName());
            } else {
                stringBuffer.append(provinceBean.getName() + " " + cityBean.getName());
            }
        }
        // A district named "不限" is left out; with a null province or city the result starts with a
        // space, e.g. " C".
        if (districtBean != null && !districtBean.getName().equals("不限")) {
            stringBuffer.append(" " + districtBean.getName());
        }
        return stringBuffer.toString();
    }
}
