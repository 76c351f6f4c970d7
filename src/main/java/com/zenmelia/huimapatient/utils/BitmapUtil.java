/*
 * Provides image file helpers. decodeSampledBitmapFromFd decodes twice: a bounds-only pass lets
 * calculateInSampleSize pick a power-of-two factor, then a second pass reads the pixels.
 * readPictureDegree turns the EXIF orientation into degrees. saveBitmap writes a JPEG into the
 * image directory and calls scanPhoto so the gallery picks it up. Failures come back as null, 0 or
 * a toast rather than as exceptions.
 */
package com.zenmelia.huimapatient.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.Toast;

import com.zenmelia.huimapatient.finals.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、缩放、保存
 */
public class BitmapUtil {

    /**
     * 按需要的宽高计算采样率后解码，失败返回 null
     */
    public static Bitmap decodeSampledBitmapFromFd(String path, int reqWidth, int reqHeight) {
        // A missing path, or one that names a directory, returns null before any decoding.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this only fills outWidth and outHeight and allocates no
        // pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second decode would again return only bounds and no bitmap.
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // Without this guard a requested size of 0 would keep every halving test true, so the loop
        // would not end normally.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        // The factor doubles while the image, shrunk by the next factor, still covers both
        // requested sizes. For example, a 4000x3000 image with 1000x750 requested: at 1, 2000x1500
        // fits, so the factor becomes 2; at 2, 1000x750 fits, so it becomes 4; at 4, 500x375 is
        // too small, so the result is 4.
        while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * 读取照片的 EXIF 旋转角度（0/90/180/270）
     */
    public static int readPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to a degree value; mirrored and unknown
            // orientations fall to 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file gives 0, so callers treat the image as upright.
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 保存图片到图片目录，通知相册并提示结果
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(AppConfig.DIR_IMG);
        if (!dir.exists()) {
            // If creating the directory fails, opening the stream below throws, and the catch
            // shows the failure toast.
            dir.mkdirs();
        }
        // DIR_IMG is joined without a separator, so it must end with one; the millisecond
        // timestamp keeps successive saves from overwriting each other.
        String filename = AppConfig.DIR_IMG + "saved" + System.currentTimeMillis() + ".jpg";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filename);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            // The scan runs only after the data is flushed, so the scanner sees the finished file.
            scanPhoto(context, filename);
            Toast.makeText(context, "图片存储成功，路径：" + filename, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "图片存储失败", Toast.LENGTH_SHORT).show();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取本地图片，失败返回 null
     */
    public static Bitmap getLoacalBitmap(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            // Decodes at full size with no sampling, and an OutOfMemoryError is not an Exception,
            // so it is not caught here.
            return BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通知媒体库扫描新文件，使其出现在相册中
     */
    public static void scanPhoto(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        // The broadcast carries a file URI for the single new file, so only that path is scanned.
        context.sendBroadcast(intent);
    }
}
