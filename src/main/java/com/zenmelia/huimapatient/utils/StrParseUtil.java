/*
 * Parses a trimmed string as a decimal int, giving 0 for null, blank, non-numeric or out-of-range
 * input.
 */
package com.zenmelia.huimapatient.utils;

/**
 * 字符串转数字，失败返回 0
 */
public class StrParseUtil {

    public static int parseInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
