/*
 * Supplies one device identifier from a process-wide singleton. It uses ANDROID_ID when that is
 * non-empty and not the shared value, and otherwise a random UUID saved in "localcache" and reused
 * on later launches. The first result is cached in deviceId, so later calls skip the settings and
 * preference reads.
 */
package com.zenmelia.huimapatient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息。设备号取 ANDROID_ID，取不到时生成一个 UUID 保存在本地，之后一直使用它。
 */
public class DriveInfoUtil {

    private static final String SP_NAME = "localcache";
    private static final String KEY_DEVICE_ID = "key_device_id";
    /** 部分老设备上所有机器都返回的同一个 ANDROID_ID */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    /**
     * Made on the first getInstance call; the contexts of later callers are ignored.
     */
    private static DriveInfoUtil instance;
    private Context context;
    private String deviceId;

    private DriveInfoUtil(Context context) {
        // The application context is kept when there is one, so the singleton does not hold on to
        // an Activity passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized DriveInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DriveInfoUtil(context);
        }
        return instance;
    }

    public String getDeviceID() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty ANDROID_ID, or the shared value, switches to the stored identifier.
        if (TextUtils.isEmpty(id) || BAD_ANDROID_ID.equals(id)) {
            try {
                SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
                id = sp.getString(KEY_DEVICE_ID, "");
                if (TextUtils.isEmpty(id)) {
                    // Dashes are removed from the random UUID, leaving 32 hex characters, which is
                    // saved for later launches.
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString(KEY_DEVICE_ID, id).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the preferences cannot be used, the UUID lives only in deviceId for this
                // process.
                id = UUID.randomUUID().toString().replace("-", "");
            }
        }
        deviceId = id;
        return deviceId;
    }
}
