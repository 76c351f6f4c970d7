/*
 * Stores a test-server base address in the "localcache" preferences and reads it back. getDebugURL
 * returns the stored value, or the built-in default when there is no application instance, the
 * stored value is empty, or the read throws. setDebugURL trims trailing slashes and writes at
 * once.
 */
package com.zenmelia.huimapatient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenmelia.huimapatient.ZenmeLiaApplication;

/**
 * 测试服务器地址（不带端口号），保存在 "localcache" 中。
 * AppConfig 初始化时就会读取，所以这里不引用 AppConfig，应用还没创建时返回默认地址。
 */
public class DebugURLUtil {

    private static final String SP_NAME = "localcache";
    private static final String KEY_DEBUG_URL = "key_debug_url";
    /** 默认测试服务器，同 AppConfig.TEST_URL_OLD */
    private static final String DEFAULT_URL = "http://dev.clinic-host.example";

    public static String getDebugURL() {
        try {
            // When the application instance is null, the code falls through to the default
            // address.
            ZenmeLiaApplication app = ZenmeLiaApplication.getInstance();
            if (app != null) {
                String url = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                        .getString(KEY_DEBUG_URL, "");
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_URL;
    }

    /**
     * 空字符串恢复默认测试服务器；新地址在下次启动应用后生效
     */
    public static void setDebugURL(String url) {
        if (url == null) {
            url = "";
        }
        // Every trailing slash is removed, so "a/b//" is stored as "a/b". An empty string,
        // including one from null, makes getDebugURL return the default.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        SharedPreferences sp = ZenmeLiaApplication.getInstance()
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is saved before this method returns.
        sp.edit().putString(KEY_DEBUG_URL, url).commit();
    }
}
