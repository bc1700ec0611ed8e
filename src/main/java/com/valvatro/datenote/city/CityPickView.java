/*
 * Shows a three-level province, city and district picker over the lists held by the ParseCityXml
 * singleton, and passes the chosen beans to a listener. The constructor only takes references to
 * those lists, so it can run before parsing finishes as long as show comes after. The picker
 * returns three indices that pick from the lists in step, which relies on ParseCityXml keeping the
 * lists aligned by position.
 */
package com.valvatro.datenote.city;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.valvatro.datenote.city.bean.CityBean;
import com.valvatro.datenote.city.bean.DistrictBean;
import com.valvatro.datenote.city.bean.ProvinceBean;

import java.util.List;

public class CityPickView {
    private Context mContext;
    private OnCitySelListener mListener;
    private List<ProvinceBean> provinceList;
    private List<List<CityBean>> cityList;
    private List<List<List<DistrictBean>>> distrinctList;


    public CityPickView(Context context, OnCitySelListener listener) {
        // The getters hand out the shared lists, so items added later by the parser show up here.
        provinceList = ParseCityXml.getInstance().getProvinceList();
        cityList = ParseCityXml.getInstance().getCityList();
        distrinctList = ParseCityXml.getInstance().getDistrinctList();
        mContext = context;
        mListener = listener;
    }

    public void show() {
        OptionsPickerView pvCustomOptions = new OptionsPickerBuilder(mContext,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        ProvinceBean province = provinceList.get(options1);
                        // Example: options (2,0,3) picks provinceList[2], cityList[2][0] and
                        // distrinctList[2][0][3].
                        CityBean city = cityList.get(options1).get(options2);
                        DistrictBean district = distrinctList.get(options1).get(options2).get(options3);
                        // With a null listener the selection is simply dropped.
                        if (mListener != null) {
                            mListener.onCitySel(province, city, district);
                        }
                    }
                })
                .setTitleText("请选择所在地")
                .setCyclic(false, false, false)
                .build();
        // The wheels show whatever the lists hold at this moment, which is nothing if parsing has
        // not finished.
        pvCustomOptions.setPicker(provinceList, cityList, distrinctList);//三级选择器
        pvCustomOptions.show();
    }

    public interface OnCitySelListener {
        public void onCitySel(ProvinceBean province, CityBean city, DistrictBean district);
    }
}
