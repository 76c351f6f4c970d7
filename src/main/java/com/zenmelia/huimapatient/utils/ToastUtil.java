/*
 * Shows plain text toasts and icon-plus-text toasts through one static Toast. Each show first
 * cancels the previous toast, so a new message replaces the one on screen instead of queueing
 * behind it. cancel() drops the current toast from outside. Every toast is built on the
 * application context rather than the caller's.
 */
package com.zenmelia.huimapatient.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast 工具。文字 Toast 共用一个实例，新的提示会替换旧的，cancel() 可取消。
 */
public class ToastUtil {

    /**
     * Set by show and showPhoto and cleared by cancel. It is null only before the first toast or
     * after cancel(); a toast that simply timed out stays referenced here.
     */
    private static Toast mToast;

    public static void toastShortShow(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastShortShow(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /**
     * @param duration 显示时长（毫秒），超过 2000 用长 Toast
     */
    public static void toastShow(Context context, String msg, int duration) {
        // The millisecond value only picks between the two platform lengths: 2000 gives
        // LENGTH_SHORT and 2001 gives LENGTH_LONG. The exact value is otherwise ignored.
        show(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void toastShow(Context context, int resId, int duration) {
        toastShow(context, context.getString(resId), duration);
    }

    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    private static void show(Context context, String msg, int length) {
        // Cancelling before creating the new toast is what makes the newest message replace the
        // visible one.
        cancel();
        // The application context keeps the toast from holding a reference to the calling
        // activity.
        mToast = Toast.makeText(context.getApplicationContext(), msg, length);
        mToast.show();
    }

    /**
     * 图标 + 文字的提示（如获得积分）
     */
    public static void tosatPhotoShow(Context context, int drawableId, String msg) {
        showPhoto(context, drawableId, msg, Toast.LENGTH_SHORT);
    }

    /**
     * 签到成功的图标 + 文字提示，显示时间长一些
     */
    public static void tosatPhotoShowSign(Context context, int drawableId, String msg) {
        showPhoto(context, drawableId, msg, Toast.LENGTH_LONG);
    }

    private static void showPhoto(Context context, int drawableId, String msg, int length) {
        Context app = context.getApplicationContext();
        float density = app.getResources().getDisplayMetrics().density;
        // 16dp in pixels, e.g. 32px at density 2. The label's top padding is half of it.
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(app);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        // Corner radius is 8dp, scaled by the same density.
        bg.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(bg);

        ImageView image = new ImageView(app);
        image.setImageResource(drawableId);
        layout.addView(image, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView text = new TextView(app);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, padding / 2, 0, 0);
        layout.addView(text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The old toast is cancelled only after the new view is built, just before the swap.
        cancel();
        mToast = new Toast(app);
        // Custom toasts are centred on screen instead of using the default toast position.
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(length);
        mToast.setView(layout);
        mToast.show();
    }
}
