/*
 * Holds two static helpers. gotoAppDetail opens this app's store listing and falls back to the
 * system app details screen. saveBitmap draws a View into a bitmap and writes it out as a PNG.
 * Failures are printed and not returned, so callers get no sign of them.
 */
package com.mivarix.library.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用相关的操作：打开应用市场详情页、把 View 截图保存
 */
public class AppManager {

    /**
     * 打开本应用在应用市场的详情页（用于评分），没有应用市场时打开系统的应用详情设置页
     */
    public static void gotoAppDetail(Context context) {
        String packageName = context.getPackageName();
        // The market: scheme with this package name opens the listing in any app that handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // the framework throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", packageName, null));
            if (!(context instanceof Activity)) {
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(settings);
            } catch (ActivityNotFoundException e1) {
                // If neither screen can open, nothing happens apart from the printed trace.
                e1.printStackTrace();
            }
        }
    }

    /**
     * 把 View 当前的内容画成图片，以 PNG 保存到 path；View 还没有尺寸时不保存
     */
    public static void saveBitmap(View view, String path) {
        // A view that is null or not yet laid out has no size to copy, so nothing is written.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view's current state, at its own size, into the bitmap.
        view.draw(canvas);

        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created; a failure there shows up as an IOException when the
        // file is opened.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The bitmap is recycled in finally, whether or not the write succeeded.
            bitmap.recycle();
        }
    }
}
