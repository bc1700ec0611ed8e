/*
 * Profile fields kept as strings that each start as "", plus province, city and district objects
 * that start null. Fields are protected so subclasses such as NoteBaseInfo read them directly.
 * Display helpers turn raw values into text: getBeauty rounds the score, getYearSuffix shortens
 * the year, getCalSalary converts the salary into units of ten thousand, and getFaceScore fills a
 * string resource. Setters return UserBaseInfo, so in a chain started on a subclass the subtype is
 * lost after the first inherited setter.
 */
package com.valvatro.datenote.note.bean;

import android.text.TextUtils;

import com.valvatro.base.utils.Utils;
import com.valvatro.datenote.R;
import com.valvatro.datenote.city.bean.CityBean;
import com.valvatro.datenote.city.bean.DistrictBean;
import com.valvatro.datenote.city.bean.ProvinceBean;
import com.valvatro.datenote.main.App;
import com.valvatro.datenote.utils.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class UserBaseInfo implements Serializable {
    protected String headImg = "";
    protected String beautyDes = "";
    protected String beauty = "";
    protected String intro = "";
    protected String name = "";
    protected String year = "";
    protected String height = "";
    protected String weight = "";
    protected String edu = "";
    protected String salary = "";
    protected String occupation = "";
    protected String phone = "";
    protected String hasHouse = "";
    protected String hasCar = "";

    /**
     * Location objects have no default and stay null until set; readers must null-check them.
     */
    protected ProvinceBean province;
    protected CityBean city;
    protected DistrictBean district;

    public String getHeadImg() {
        return headImg;
    }

    public UserBaseInfo setHeadImg(String headImg) {
        this.headImg = headImg;
        return this;
    }

    public String getBeautyDes() {
        return beautyDes;
    }

    public UserBaseInfo setBeautyDes(String beautyDes) {
        this.beautyDes = beautyDes;
        return this;
    }

    public String getBeauty() {
        try {
            // Parses the score as a float and hands it to Utils.formatDecimalTwo; any exception,
            // including the one "" causes, leaves the stored text as the result.
            return String.valueOf(Utils.formatDecimalTwo(Float.valueOf(beauty)));
        } catch (Exception e) {
            // not a number: fall back to the raw value
        }
        return beauty;
    }

    public UserBaseInfo setBeauty(String beauty) {
        this.beauty = beauty;
        return this;
    }

    public String getIntro() {
        return intro;
    }

    public UserBaseInfo setIntro(String intro) {
        this.intro = intro;
        return this;
    }

    public String getName() {
        return name;
    }

    public UserBaseInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getYear() {
        return year;
    }

    public UserBaseInfo setYear(String year) {
        this.year = year;
        return this;
    }

    public String getHeight() {
        return height;
    }

    public UserBaseInfo setHeight(String height) {
        this.height = height;
        return this;
    }

    public String getWeight() {
        return weight;
    }

    public UserBaseInfo setWeight(String weight) {
        this.weight = weight;
        return this;
    }

    public String getEdu() {
        return edu;
    }

    public UserBaseInfo setEdu(String edu) {
        this.edu = edu;
        return this;
    }

    public String getSalary() {
        return salary;
    }

    public UserBaseInfo setSalary(String salary) {
        this.salary = salary;
        return this;
    }

    public String getOccupation() {
        return occupation;
    }

    public UserBaseInfo setOccupation(String occupation) {
        this.occupation = occupation;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public UserBaseInfo setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getHasHouse() {
        return hasHouse;
    }

    public UserBaseInfo setHasHouse(String hasHouse) {
        this.hasHouse = hasHouse;
        return this;
    }

    public String getHasCar() {
        return hasCar;
    }

    public UserBaseInfo setHasCar(String hasCar) {
        this.hasCar = hasCar;
        return this;
    }

    public ProvinceBean getProvince() {
        return province;
    }

    public UserBaseInfo setProvince(ProvinceBean province) {
        this.province = province;
        return this;
    }

    public CityBean getCity() {
        return city;
    }

    public UserBaseInfo setCity(CityBean city) {
        this.city = city;
        return this;
    }

    public DistrictBean getDistrict() {
        return district;
    }

    public UserBaseInfo setDistrict(DistrictBean district) {
        this.district = district;
        return this;
    }

    /**
     * Returns the year without its first two characters, e.g. "1995" gives "95". "95" gives "",
     * and a one-character year makes substring throw, which is logged and also yields "".
     */
    protected String getYearSuffix() {
        String yearSuffix = "";
        if (!TextUtils.isEmpty(year)) {
            try {
                yearSuffix = year.substring(2);
            } catch (Exception e) {
                yearSuffix = "";
                e.printStackTrace();
            }
        }
        return yearSuffix;
    }

    public String getCalSalary(){
        try {
            int fSalary = Integer.valueOf(salary);
            // The float division converts the amount to units of ten thousand, e.g. "15000" gives
            // 1.5 and "123456" gives 12.3456.
            BigDecimal bigDecimal = new BigDecimal((float)fSalary/10000);
            // Rounds half up to two places, then strips trailing zeros: 12.3456 becomes "12.35"
            // and 1.00 becomes "1". For "100000" stripping leaves 10 held as 1E+1, and
            // toPlainString prints it as "10".
            BigDecimal formated = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            String wSalary = formated.toPlainString();
            return wSalary;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public String getFaceScore(){
        if(!StringUtil.isEmpty(beauty)){
            // Formats the raw beauty field, not the rounded getBeauty value, and needs the App
            // instance to exist to load the resource.
            return String.format(App.getInstance().getString(R.string.note_item_face_score_txt),beauty);
        }
        return "";
    }

    /**
     * Uses the same emptiness test as getFaceScore, so callers can hide the score view when
     * getFaceScore would return "".
     */
    public boolean showFaceScore(){
        return !StringUtil.isEmpty(beauty);
    }
}
