/*
 * Converts dp values and dimension resources to pixels. It uses the application's Resources, or
 * the system Resources when there is no application instance.
 */
package com.zenmelia.huimapatient.utils;

import android.content.res.Resources;

import com.zenmelia.huimapatient.ZenmeLiaApplication;

/**
 * 尺寸换算
 */
public class DimenSwitchUtil {

    private static Resources getResources() {
        ZenmeLiaApplication app = ZenmeLiaApplication.getInstance();
        return app != null ? app.getResources() : Resources.getSystem();
    }

    /**
     * dp 转 px
     */
    public static int dip2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 读取 dimen 资源的像素值
     */
    public static int xmlToPx(int dimenRes) {
        // getDimensionPixelSize returns the resource value already converted to whole pixels for
        // the current density.
        return getResources().getDimensionPixelSize(dimenRes);
    }
}
