/*
 * Null-tolerant string helpers: a mobile-number check, blank test, lenient number parsing that
 * falls back to 0, substring with clamped bounds, splitting on one character with blank items
 * dropped, and removal of whitespace or hyphens. Each method is static and stateless. None of them
 * throws on null input: the checks return false or true, and the others return 0, "" or an empty
 * array.
 */
package com.zenmelia.huimapatient.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    /** 手机号：1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * 是否是手机号
     */
    public static boolean isNO(String str) {
        // The input is trimmed before matching, so surrounding spaces are accepted, but the core
        // must be exactly 1 followed by ten digits with nothing else.
        return str != null && MOBILE.matcher(str.trim()).matches();
    }

    /**
     * null、空串或只有空白时为 true
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 转换失败返回 0
     */
    public static float parseFloat(String str) {
        if (isEmpty(str)) {
            return 0f;
        }
        try {
            // Float.parseFloat also accepts forms such as "1e3" (1000f) and "NaN", so those do not
            // fall back to 0.
            return Float.parseFloat(str.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * 转换失败返回 0
     */
    public static int parseInt(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            try {
                // Second try for decimal text: "3.7" gives 3 and "-3.7" gives -3, because the cast
                // truncates toward zero. Values out of int range saturate, so "3000000000" gives
                // Integer.MAX_VALUE rather than 0, and "NaN" casts to 0.
                return (int) Float.parseFloat(str.trim());
            } catch (NumberFormatException e1) {
                return 0;
            }
        }
    }

    /**
     * 从 start 截取到结尾，越界时按实际长度截取，null 返回 ""
     */
    public static String subString(String str, int start) {
        if (str == null) {
            return "";
        }
        return subString(str, start, str.length());
    }

    /**
     * 截取 [start, end)，越界时按实际长度截取，null 返回 ""
     */
    public static String subString(String str, int start, int end) {
        if (str == null) {
            return "";
        }
        int len = str.length();
        // Both bounds are clamped so substring never throws. For "hello" with start 3 and end 10,
        // end becomes 5 and the result is "lo". A start of -2 becomes 0, and an end below start
        // becomes start, giving "".
        start = Math.max(0, Math.min(start, len));
        end = Math.max(start, Math.min(end, len));
        return str.substring(start, end);
    }

    /**
     * 按分隔符拆分，去掉空项；null 返回空数组
     */
    public static String[] stringAnalytical(String str, char divider) {
        List<String> list = new ArrayList<String>();
        if (str != null) {
            int start = 0;
            // The loop runs one past the last index so the text after the final divider is flushed
            // as an item. For "a, ,b," with ',' the result is ["a", "b"]; the blank and empty
            // pieces are skipped.
            for (int i = 0; i <= str.length(); i++) {
                if (i == str.length() || str.charAt(i) == divider) {
                    String item = str.substring(start, i).trim();
                    if (item.length() > 0) {
                        list.add(item);
                    }
                    start = i + 1;
                }
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * 去掉所有空白
     */
    public static String delBlank(String str) {
        if (str == null) {
            return "";
        }
        // "\s" covers spaces, tabs and line breaks. The pattern is compiled again on every call.
        return str.replaceAll("\\s", "");
    }

    /**
     * 去掉所有 "-"
     */
    public static String delCross(String str) {
        if (str == null) {
            return "";
        }
        // This is a literal replace, not a regex, so the hyphen needs no escaping.
        return str.replace("-", "");
    }
}
