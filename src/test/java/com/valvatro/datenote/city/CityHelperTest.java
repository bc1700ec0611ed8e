/*
 * Checks how CityHelper joins province, city and district names into the one line shown in forms.
 * It drops a repeated province when the city has the same name, and drops the district when the
 * "不限" placeholder is chosen.
 */
package com.valvatro.datenote.city;

import com.valvatro.datenote.city.bean.CityBean;
import com.valvatro.datenote.city.bean.DistrictBean;
import com.valvatro.datenote.city.bean.ProvinceBean;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The place text of the note and profile forms. */
public class CityHelperTest {

    /**
     * The codes "1", "2" and "3" are fixed; only the names change the output.
     */
    private static String show(String province, String city, String district) {
        return CityHelper.getShowCity(new ProvinceBean(province, "1"), new CityBean(city, "2"),
                new DistrictBean(district, "3"));
    }

    @Test
    public void oneNameWhenProvinceIsTheCityAndAnyDistrictLeftOut() {
        // Province and city are equal and the district is the placeholder, so a single name
        // remains.
        assertEquals("北京市", show("北京市", "北京市", "不限"));
        assertEquals("北京市 东城区", show("北京市", "北京市", "东城区"));
        assertEquals("广东省 广州市", show("广东省", "广州市", "不限"));
        assertEquals("广东省 广州市 天河区", show("广东省", "广州市", "天河区"));
    }
}
