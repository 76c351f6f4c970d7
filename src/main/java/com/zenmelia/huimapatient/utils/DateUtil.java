/*
 * Formats Dates as strings and reads year, month and day back from strings, using SimpleDateFormat
 * with Locale.CHINA and the device default time zone. The three field getters share parse, which
 * starts from the current moment, so a null or unparsable string gives today's fields instead of
 * an error. The chat helpers are fixed-pattern wrappers around dateToStr.
 */
package com.zenmelia.huimapatient.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";

    /**
     * yyyy-MM-dd
     */
    public static String dateToStr(Date date) {
        return dateToStr(date, FORMAT_DATE);
    }

    public static String dateToStr(Date date, String format) {
        if (date == null) {
            return "";
        }
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 加减天数
     */
    public static Date addDays(Date date, int days) {
        // Calendar.add carries over into month and year: 2019-01-31 plus 1 gives 2019-02-01, and a
        // negative value subtracts. The date must not be null.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /**
     * 当前年月，如 201905，用于文件名
     */
    public static String getDateTodayYYYYMM() {
        return dateToStr(new Date(), "yyyyMM");
    }

    /**
     * 按 format 解析后取年；解析失败取今天
     */
    public static int getIntYearFromStr(String format, String str) {
        return parse(format, str).get(Calendar.YEAR);
    }

    /**
     * 按 format 解析后取月，0 开始（与 Calendar、DatePicker 一致）
     */
    public static int getIntMonthFromStr(String format, String str) {
        return parse(format, str).get(Calendar.MONTH);
    }

    public static int getIntDayFromStr(String format, String str) {
        return parse(format, str).get(Calendar.DAY_OF_MONTH);
    }

    /**
     * A failed parse leaves cal at the current time. Only ParseException is caught.
     */
    private static Calendar parse(String format, String str) {
        Calendar cal = Calendar.getInstance();
        if (str != null) {
            try {
                cal.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(str));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return cal;
    }

    /**
     * 两个 yyyy-MM-dd 日期相差的天数（sj1 - sj2），解析失败返回 ""
     */
    public static String getTwoDay(String sj1, String sj2) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE, Locale.CHINA);
        try {
            Date date1 = format.parse(sj1);
            Date date2 = format.parse(sj2);
            // The division by 86400000 truncates toward zero: "2019-05-03" minus "2019-05-01"
            // gives 172800000 / 86400000 = 2, and swapping the dates gives -2. A null or badly
            // formed string throws inside the try and the method returns "".
            long day = (date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000);
            return day + "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 聊天消息时间 yyyy-MM-dd HH:mm
     */
    public static String dateToStrChat(Date date) {
        return dateToStr(date, FORMAT_DATE_TIME);
    }

    /**
     * 聊天列表日期 yyyy-MM-dd
     */
    public static String dateToStrChat1(Date date) {
        return dateToStr(date, FORMAT_DATE);
    }

    /**
     * 聊天列表日期时间 yyyy-MM-dd HH:mm
     */
    public static String dateToStrChat2(Date date) {
        return dateToStr(date, FORMAT_DATE_TIME);
    }
}
