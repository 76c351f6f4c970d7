/*
 * Wraps the platform Base64 for the payment code. Encoding is single-line, and decoding turns null
 * or malformed input into null instead of an exception.
 */
package com.zenmelia.huimapatient.activity.doctor.pay;

/**
 * 支付签名和分享链接用的 Base64（不换行）
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * 忽略换行等空白；内容不合法时返回 null
     */
    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
