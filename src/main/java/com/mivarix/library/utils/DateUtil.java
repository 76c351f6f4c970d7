/*
 * Static date helpers: shift a Date by whole days, reduce a date-time string or a Unix timestamp
 * to its yyyy-MM-dd day, and name the weekday of a day string. Each string method builds its own
 * SimpleDateFormat per call and works in the device's default time zone.
 */
package com.mivarix.library.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * Sunday comes first to match Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday) once 1 is
     * subtracted.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 加减天数
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar rolls the month and year over, so Jan 31 plus 1 gives Feb 1; a negative count
        // goes back.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /**
     * 长日期转短日期 "yyyy-MM-dd"：可以是 "yyyy-MM-dd HH:mm:ss" 或时间戳（毫秒 13 位 / 秒 10 位）；
     * 都不是时原样返回，null 返回 ""
     */
    public static String dateLongToShort(String date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String text = date.trim();
        if (text.matches("\\d{13}")) {
            return format.format(new Date(Long.parseLong(text)));
        } else if (text.matches("\\d{10}")) {
            // Ten digits are read as seconds, so 1700000000 becomes 1700000000000 ms.
            return format.format(new Date(Long.parseLong(text) * 1000L));
        }
        try {
            // parse reads only the leading yyyy-MM-dd, so any trailing time is dropped.
            return format.format(format.parse(text));
        } catch (ParseException e) {
            // Returns the original string, untrimmed.
            return date;
        }
    }

    /**
     * yyyy-MM-dd 开头的日期是星期几，如 "星期一"；解析失败返回 ""
     */
    public static String getWeekOfDate(String date) {
        if (date == null) {
            return "";
        }
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date.trim());
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }
}
