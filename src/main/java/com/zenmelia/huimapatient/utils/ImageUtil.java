/*
 * Builds camera and crop Intents, turns picked-image Uris into file paths, and downsamples and
 * writes JPEG files. getPath first handles document Uris from the external-storage, downloads and
 * media providers, then file and content schemes. When no path can be read it copies the stream
 * into the cache directory, so callers get either a readable path or null. compressBySize decodes
 * a file with a power-of-two sample size, and saveFile writes a bitmap as JPEG.
 */
package com.zenmelia.huimapatient.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照、裁剪、取图片路径、压缩保存
 */
public class ImageUtil {

    /** 压缩后的最大尺寸 */
    private static final int MAX_WIDTH = 720;
    /**
     * The two limits apply to the short and long side of the image, so portrait and landscape
     * images are treated alike.
     */
    private static final int MAX_HEIGHT = 1280;

    /**
     * 拍照的 Intent，照片写到 path
     */
    public static Intent takePhoto(Activity activity, String path) {
        // Missing parent directories are created first so the camera app can write to path.
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * 裁剪图片的 Intent（正方形，结果写到 outUri）
     */
    public static Intent cropImage(Activity activity, Uri inUri, Uri outUri) {
        // Requests a 1:1 crop scaled to 300x300. With return-data false the result goes to outUri
        // instead of coming back inside the Intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inUri, "image/*");
        // Lets the app that handles the crop read inUri and write outUri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        return intent;
    }

    /**
     * 由 Uri 取文件路径（支持 4.4 以后的文档 Uri）。取不到路径时把内容复制到缓存目录并返回该文件路径。
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // DocumentsContract exists from API 19; older Uris skip straight to the scheme checks.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // An id such as "primary:DCIM/a.jpg" maps to the external storage directory plus
                // "/DCIM/a.jpg". Other volume ids fall through to the copy.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id carries an absolute path after its 4-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Numeric ids are looked up in public downloads. A non-numeric id throws
                // NumberFormatException, which is caught, and the code falls through to the copy.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    String path = getDataColumn(context, contentUri, null, null);
                    if (path != null) {
                        return path;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // An id such as "image:42" selects the image collection and the row with _id 42.
                // Unknown types leave contentUri null.
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    String path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    if (path != null) {
                        return path;
                    }
                }
            }
            // Every document Uri not resolved above is copied into the cache.
            return copyToCache(context, uri);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = getDataColumn(context, uri, null, null);
            return path != null ? path : copyToCache(context, uri);
        }
        // Any other scheme returns the Uri's path component as it is.
        return uri.getPath();
    }

    /**
     * 由媒体库 Uri 取文件路径（4.4 以前的相册返回）
     */
    public static String getRealPathFromURI(Uri uri, Context context) {
        // Unlike getPath, document Uris get no special handling; any non-file Uri goes straight to
        // the data-column query.
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = getDataColumn(context, uri, null, null);
        return path != null ? path : copyToCache(context, uri);
    }

    /**
     * Returns the "_data" column of the first matching row. It returns null when there is no row,
     * no such column, or the query throws, and the callers treat that as a signal to copy.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = MediaStore.Images.Media.DATA;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 把 Uri 的内容复制到缓存目录，返回文件路径；失败返回 null
     */
    private static String copyToCache(Context context, Uri uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            // Each copy gets a new name from the current millis with a .jpg suffix, whatever the
            // source type.
            File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按尺寸压缩：用 inSampleSize 解码到不超过 720x1280 左右，失败返回 null
     */
    public static Bitmap compressBySize(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. For an
        // undecodable file both are -1, the loop below stops at 1, and the full decode returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = Math.min(options.outWidth, options.outHeight);
        int height = Math.max(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        // Doubles while halving again would still reach a limit. For 3000x4000: halving gives 1500
        // and 750, both at least 720, so the size goes to 4; at 8, 375 and 500 are under both
        // limits. The image is decoded at about 750x1000.
        while (width / (inSampleSize * 2) >= MAX_WIDTH || height / (inSampleSize * 2) >= MAX_HEIGHT) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以 JPEG 保存图片
     */
    public static void saveFile(Bitmap bitmap, String path) throws IOException {
        // A null bitmap is turned into an IOException, so callers handle one kind of failure.
        if (bitmap == null) {
            throw new IOException("bitmap is null: " + path);
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Writes JPEG at quality 80, replacing any existing file; the finally block closes the
            // stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
