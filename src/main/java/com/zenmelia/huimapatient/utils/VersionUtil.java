/*
 * Detects a freshly installed or upgraded build by comparing the versionCode stored in the
 * "localcache" preferences with the installed package's versionCode. isUpdateVersion must be read
 * before setNowVersion stores the current code; after that store it returns false until the
 * versionCode changes. Both rely on ZenmeLiaApplication.getInstance() being available.
 */
package com.zenmelia.huimapatient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.zenmelia.huimapatient.ZenmeLiaApplication;

/**
 * 比较保存的版本号和当前安装包的版本号，用来判断是否刚升级。
 * 在 Application.onCreate 里最早调用，所以不引用 AppConfig。
 */
public class VersionUtil {

    private static final String SP_NAME = "localcache";
    private static final String KEY_VERSION_CODE = "key_version_code";

    /**
     * 当前版本与上次保存的版本不同（含首次安装）时返回 true
     */
    public static boolean isUpdateVersion() {
        // The -1 default makes a first install, with nothing stored yet, count as an update.
        return getSp().getInt(KEY_VERSION_CODE, -1) != getVersionCode();
    }

    /**
     * 保存当前版本号
     */
    public static void setNowVersion() {
        // commit() writes synchronously, so the store is finished before this returns; its boolean
        // result is ignored.
        getSp().edit().putInt(KEY_VERSION_CODE, getVersionCode()).commit();
    }

    private static SharedPreferences getSp() {
        return ZenmeLiaApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static int getVersionCode() {
        Context context = ZenmeLiaApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package is not found, 0 is used and compared against the stored value like
            // any other code.
            return 0;
        }
    }
}
