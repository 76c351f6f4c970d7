/*
 * Reads and writes strings, booleans, ints and Serializable objects in a single SharedPreferences
 * file named by AppConfig.LOCAL_CACHE. Most methods get the file through
 * ZenmeLiaApplication.getInstance(); one overload of getObjectFromShare takes an explicit Context.
 * Every write uses commit(), so it finishes on the calling thread before returning. Objects go
 * through ObjectOutputStream and Base64 NO_WRAP text, and are read back by the reverse steps.
 */
package com.zenmelia.huimapatient.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zenmelia.huimapatient.ZenmeLiaApplication;
import com.zenmelia.huimapatient.finals.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地缓存，全部保存在 SharedPreferences 文件 "localcache" 中。
 * 对象用 Java 序列化后再 Base64 成字符串保存。
 */
public class SPUtil {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(AppConfig.LOCAL_CACHE, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getSp() {
        // Requires a created application instance; a null one would fail inside getSp(Context).
        return getSp(ZenmeLiaApplication.getInstance());
    }

    /**
     * 没有保存过时返回 ""
     */
    public static String getString(String key) {
        return getSp().getString(key, "");
    }

    public static void saveString(String key, String value) {
        getSp().edit().putString(key, value).commit();
    }

    /**
     * 没有保存过时返回 true
     */
    public static boolean getBoolean(String key) {
        // An unset flag reads as true, so features default to on until saved as false.
        return getSp().getBoolean(key, true);
    }

    public static void saveboolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    /**
     * 没有保存过时返回 0
     */
    public static int getInt(String key) {
        return getSp().getInt(key, 0);
    }

    /**
     * 没有保存过时返回 -1（表示没有选中项）
     */
    public static int getInt1(String key) {
        // -1 lets callers tell "never saved" apart from a saved index 0.
        return getSp().getInt(key, -1);
    }

    public static void saveInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    /**
     * 保存可序列化对象，null 会清除该项
     */
    public static void saveObjectToShare(String key, Object object) {
        SharedPreferences.Editor editor = getSp().edit();
        // Removing the key makes getObjectFromShare return null for it.
        if (object == null) {
            editor.remove(key).commit();
            return;
        }
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            // The object and everything it references must be Serializable. Otherwise the
            // exception is caught, nothing is written, and any earlier value stays.
            oos.writeObject(object);
            oos.flush();
            // NO_WRAP is used on both the write and read side, so the text holds no line breaks.
            String text = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            editor.putString(key, text).commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取对象，没有或读取失败时返回 null
     */
    public static Object getObjectFromShare(String key) {
        return getObjectFromShare(ZenmeLiaApplication.getInstance(), key);
    }

    public static Object getObjectFromShare(Context context, String key) {
        String text = getSp(context).getString(key, "");
        // An empty string means the key was never saved or was removed.
        if (text.length() == 0) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // Callers cast the result. If the stored class no longer matches, readObject throws,
            // which is caught, and the method returns null.
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
