package com.zenmelia.huimapatient.utils.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Dialog with one NumberPicker, built in code. The confirm and cancel listeners are the dialog's
 * own buttons, so either one closes the dialog; a null listener just closes it.
 */
public class NumberPickOne {

    private AlertDialog dialog;
    private NumberPicker numpick;

    public NumberPickOne(Context context, String title, int minValue, int maxValue,
                         DialogInterface.OnClickListener positiveClickListener,
                         DialogInterface.OnClickListener negativeClickListener) {
        numpick = new NumberPicker(context);
        numpick.setMinValue(minValue);
        numpick.setMaxValue(maxValue);
        numpick.setWrapSelectorWheel(false);
        // no soft keyboard: the value is picked with the wheel only
        numpick.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(numpick, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton("确定", positiveClickListener)
                .setNegativeButton("取消", negativeClickListener)
                .create();
    }

    public NumberPickOne(Context context, int titleResId, int minValue, int maxValue,
                         DialogInterface.OnClickListener positiveClickListener,
                         DialogInterface.OnClickListener negativeClickListener) {
        this(context, context.getString(titleResId), minValue, maxValue, positiveClickListener,
                negativeClickListener);
    }

    /**
     * A value outside the range is pinned to the nearest end by the picker.
     */
    public void setDefaultValue(int value) {
        numpick.setValue(value);
    }

    public int getValue() {
        return numpick.getValue();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
