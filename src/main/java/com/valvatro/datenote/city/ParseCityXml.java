/*
 * Parses the city.xml asset into three lists aligned by position: provinces, the cities of each
 * province, and the districts of each city. The lists live in a lazily created singleton. parse
 * runs pull2xml through AsynTask. The parser opens fresh city and district lists at each province
 * start tag and a fresh district list at each city start tag, then attaches them at the matching
 * end tags. The finished trees are added to the shared fields in one main-thread post, so readers
 * see empty lists until then. Each successful parse adds another full copy.
 */
package com.valvatro.datenote.city;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.valvatro.base.AsynTask;
import com.valvatro.datenote.city.bean.CityBean;
import com.valvatro.datenote.city.bean.DistrictBean;
import com.valvatro.datenote.city.bean.ProvinceBean;
import com.valvatro.datenote.main.App;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ParseCityXml {
    /**
     * Aligned by position: provinceList[i] owns cityList[i], and cityList[i][j] owns
     * distrinctList[i][j].
     */
    private List<ProvinceBean> provinceList = new ArrayList<>();
    private List<List<CityBean>> cityList = new ArrayList<>();//存在一个省内的所有市
    private List<List<List<DistrictBean>>> distrinctList = new ArrayList<>();//存放省市内的所有区

    private static ParseCityXml _INSTANCE;
    private static String CITY_TAG = "city";
    private static String PROVINCE_TAG = "province";
    private static String DISTRICT_TAG = "district";
    private static String ATTR_ZIPCODE = "zipcode";
    private static String ATTR_NAME = "name";

    public ParseCityXml() {
        // Constructing directly also replaces the instance that getInstance returns.
        _INSTANCE = this;
    }

    public static ParseCityXml getInstance() {
        if (_INSTANCE == null) {
            _INSTANCE = new ParseCityXml();
        }
        return _INSTANCE;
    }

    public void parse() {
        // The shared lists are filled by a later Handler post, so they are still empty when parse
        // returns.
        new AsynTask<>().submit(new AsynTask.INoUiTaskListener() {
            @Override
            public void onTask() {
                pull2xml();
            }
        });
    }


    /**
     * 解析city.xml
     */
    private void pull2xml() {
        // try-with-resources closes the asset stream on both success and failure.
        try (InputStream inputStream = App.getInstance().getResources().getAssets().open("city.xml")) {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();
            // These locals shadow the fields; each province's lists join cities and districts at
            // its end tag.
            List<CityBean> cityList = new ArrayList<>();
            List<List<DistrictBean>> districtList = new ArrayList<>();
            List<DistrictBean> ownDistrictList = new ArrayList<>();
            // The whole tree is built here and handed to the shared lists on the main thread, where
            // the picker reads them, so a reader never sees a province without its lists.
            final List<ProvinceBean> provinces = new ArrayList<>();
            final List<List<CityBean>> cities = new ArrayList<>();
            final List<List<List<DistrictBean>>> districts = new ArrayList<>();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        // Trace: <province><city><district/><district/></city></province> yields
                        // provinces [P], cities [[C]], districts [[[D1,D2]]].
                        if (isProvinceTag(xmlPullParser)) {
                            provinces.add(new ProvinceBean(xmlPullParser.getAttributeValue(null, ATTR_NAME),
                                    xmlPullParser.getAttributeValue(null, ATTR_ZIPCODE)));
                            cityList = new ArrayList<>();
                            districtList = new ArrayList<>();
                        } else if (isCityTag(xmlPullParser)) {
                            cityList.add(new CityBean(xmlPullParser.getAttributeValue(null, ATTR_NAME),
                                    xmlPullParser.getAttributeValue(null, ATTR_ZIPCODE)));
                            // Each city gets its own district list; that list is attached to the
                            // province only at the city's end tag.
                            ownDistrictList = new ArrayList<>();
                        } else if (isDistrictTag(xmlPullParser)) {
                            ownDistrictList.add(new DistrictBean(xmlPullParser.getAttributeValue(null, ATTR_NAME),
                                    xmlPullParser.getAttributeValue(null, ATTR_ZIPCODE)));
                        }
                    }
                    break;
                    case XmlPullParser.END_TAG: {
                        if (isProvinceTag(xmlPullParser)) {
                            // The lists are attached at the end tag, so a file cut off inside a
                            // province makes the parser throw and nothing is handed on.
                            cities.add(cityList);
                            districts.add(districtList);
                        } else if (isCityTag(xmlPullParser)) {
                            // Adding at each city's end keeps districtList[j] in step with
                            // cityList[j], because every city has one start tag and one end tag.
                            districtList.add(ownDistrictList);
                        }
                    }
                    break;
                }
                // Text and other events fall through the switch and are skipped.
                eventType = xmlPullParser.next();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    provinceList.addAll(provinces);
                    ParseCityXml.this.cityList.addAll(cities);
                    distrinctList.addAll(districts);
                }
            });
        } catch (Exception e) {
            // On any failure nothing is handed on, and the shared lists stay as they were.
            e.printStackTrace();
        }
    }

    private boolean isProvinceTag(XmlPullParser xmlPullParser) {
        // The constant comes first, so a null tag name gives false rather than an exception.
        return PROVINCE_TAG.equals(xmlPullParser.getName());
    }

    private boolean isCityTag(XmlPullParser xmlPullParser) {
        return CITY_TAG.equals(xmlPullParser.getName());
    }

    private boolean isDistrictTag(XmlPullParser xmlPullParser) {
        return DISTRICT_TAG.equals(xmlPullParser.getName());
    }

    /**
     * Returns the shared list, not a copy; it is filled on the main thread once parsing is done.
     */
    public List<ProvinceBean> getProvinceList() {
        return provinceList;
    }

    public List<List<CityBean>> getCityList() {
        // Shared like getProvinceList; entry i holds the cities of province i.
        return cityList;
    }

    public List<List<List<DistrictBean>>> getDistrinctList() {
        return distrinctList;
    }
}
