/*
 * Replaces a yyyy-MM-dd date with "今天" or "昨天" when it matches today or yesterday in the device's
 * default time zone; any other value is returned unchanged.
 */
package com.zenmelia.huimapatient.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间显示工具
 */
public class TimeUtil {

    /**
     * yyyy-MM-dd 日期是今天返回 "今天"，昨天返回 "昨天"，其他原样返回
     */
    public static String getCustomStr(String ymd) {
        if (ymd == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        String today = format.format(cal.getTime());
        // Calendar rolls across month and year ends, so on Jan 1 "yesterday" is Dec 31 of the
        // previous year.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = format.format(cal.getTime());
        // Only the first ten characters are compared, so "yyyy-MM-dd HH:mm" input also matches. A
        // non-matching value is still returned whole.
        String day = ymd.length() > 10 ? ymd.substring(0, 10) : ymd;
        if (today.equals(day)) {
            return "今天";
        } else if (yesterday.equals(day)) {
            return "昨天";
        }
        return ymd;
    }
}
