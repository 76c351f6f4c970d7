/*
 * Creates android.app.AlertDialog instances in a family of getAlertDialog overloads that differ
 * only in their parameter lists. Most overloads delegate with null titles or null listeners to the
 * five-argument single-button form or the seven-argument two-button form. Titles are set only when
 * non-empty, so passing null or "" gives a dialog with no title bar. No method calls show().
 */
package com.zenmelia.huimapatient.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * 常用的提示对话框（android.app.AlertDialog），返回创建好的对话框，由调用者 show()。
 * 传入的监听为 null 时按钮只关闭对话框。
 */
public class DialogUtil {

    /**
     * 只有一个按钮的提示
     */
    public static AlertDialog getAlertDialog(Context context, String msg, String btn) {
        return new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(btn, null)
                .create();
    }

    /**
     * 内容 + 一个按钮，带监听
     */
    public static AlertDialog getAlertDialog(Context context, String msg, String btn,
                                             DialogInterface.OnClickListener listener) {
        // Passes a null title, so the five-argument form leaves the title bar off.
        return getAlertDialog(context, null, msg, btn, listener);
    }

    /**
     * 列表选择
     */
    public static AlertDialog getAlertDialog(Context context, String title, String[] items,
                                             DialogInterface.OnClickListener listener) {
        // The listener's which argument is the index of the tapped entry in items.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * 标题 + 内容 + 一个按钮
     */
    public static AlertDialog getAlertDialog(Context context, String title, String msg, String btn,
                                             DialogInterface.OnClickListener listener) {
        // The single-button builder that the titled and untitled one-button overloads share.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(btn, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * 标题（可为 null）+ 内容 + 确定/取消，取消只关闭对话框
     */
    public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive,
                                             String negative, DialogInterface.OnClickListener listener) {
        // Fills the seven-argument form with a null negative listener.
        return getAlertDialog(context, title, msg, positive, negative, listener, null);
    }

    /**
     * 无标题，内容 + 两个按钮，各自有监听
     */
    public static AlertDialog getAlertDialog(Context context, String msg, String positive, String negative,
                                             DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener) {
        // Fills the seven-argument form with a null title.
        return getAlertDialog(context, null, msg, positive, negative, positiveListener, negativeListener);
    }

    /**
     * 标题（可为 null）+ 内容 + 两个按钮，各自有监听
     */
    public static AlertDialog getAlertDialog(Context context, String title, String msg, String positive,
                                             String negative,
                                             DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener) {
        // The two-button builder that every two-button overload ends in; each button gets its own
        // listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * 不带标题栏的提示：两段文字放在内容里，一个按钮
     */
    public static AlertDialog getAlertDialogNoTitle(Context context, String head, String msg, String btn) {
        // head and msg are joined with a newline: "A" and "B" give "A\nB". A null or empty head
        // leaves just msg.
        String text = TextUtils.isEmpty(head) ? msg : head + "\n" + msg;
        return new AlertDialog.Builder(context)
                .setMessage(text)
                .setPositiveButton(btn, null)
                .create();
    }

    /**
     * 不带标题栏：内容 + 确定/取消，取消只关闭对话框
     */
    public static AlertDialog getAlertDialogNoTitle(Context context, String msg, String positive,
                                                    String negative, DialogInterface.OnClickListener listener) {
        // Same result as the six-argument titled form when the title is null.
        return getAlertDialog(context, null, msg, positive, negative, listener, null);
    }
}
