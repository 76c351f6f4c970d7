/*
 * Decodes a Base64 string to bytes using the platform Base64 DEFAULT flag.
 */
package com.zenmelia.huimapatient;

import android.util.Base64;

/**
 * Base64 解码（忽略换行等空白）
 */
public class Base64Decoder {

    public static byte[] decodeToBytes(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
