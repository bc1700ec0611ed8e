package com.valvatro.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtil {

    /**
     * "MM-dd HH:mm" within the current year, "yyyy-MM-dd HH:mm" otherwise.
     */
    public static String formatDateByCurYear(long millis) {
        Calendar cal = Calendar.getInstance();
        int curYear = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(millis);
        String pattern = cal.get(Calendar.YEAR) == curYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
