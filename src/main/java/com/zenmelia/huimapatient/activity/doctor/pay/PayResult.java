/*
 * Parses a semicolon-separated payment result string into its status, memo and result fields, each
 * written as key={value}.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

import android.text.TextUtils;

/**
 * 解析支付宝支付结果，格式如：
 * resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        // An empty input leaves all three fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        String[] resultParams = rawResult.split(";");
        for (String resultParam : resultParams) {
            // "resultStatus" is tested before "result" because it also starts with "result".
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        // A missing field prints as "null" inside the braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // The value ends at the last "}" of the piece, so "memo={a}b}" yields "a}b". With no
        // closing brace after the start, the rest of the piece is returned.
        int end = content.lastIndexOf("}");
        if (end < start) {
            return content.substring(start);
        }
        return content.substring(start, end);
    }

    /**
     * 9000 成功，8000 处理中，4000 失败/未安装，6001 取消，6002 网络错误
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
