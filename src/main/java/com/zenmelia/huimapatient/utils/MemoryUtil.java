/*
 * Reports whether external storage is mounted, along with the total and free bytes of the internal
 * data partition and of external storage. Each size is read through StatFs as a block count times
 * the block size. The external methods check the mount state first and return -1 when storage is
 * not mounted, so callers can tell that case apart from a full volume, which gives 0. Every method
 * queries the file system afresh on each call.
 */
package com.zenmelia.huimapatient.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 检查内存卡容量工具类
 */
public class MemoryUtil {

    /**
     *  检测内存卡是否存在
     */
    public static boolean externalMemoryAvailable() {
        // Only the MEDIA_MOUNTED state counts as available; storage mounted read-only reports a
        // different state and is treated as absent.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取手机内部可用空间大小
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are held in long variables, so the product is computed in 64 bits. For
        // example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, which would
        // overflow an int.
        return availableBlocks * blockSize;
    }

    /**
     * 获取手机内部总的存储空间
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 获取手机外部可用空间大小
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * 获取手机外部空间大小
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return -1;
        }
    }
}
