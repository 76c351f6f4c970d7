/*
 * Builds a hidden AlertDialog from the numberpick_three layout that lets a caller choose three
 * integers, each on its own NumberPicker with its own range and change listener. initView fills
 * every view field, so it must run before any setter. No chosen value is stored or exposed, so
 * callers track the selection through the change listeners and act on it from the confirm
 * listener. show() and dismiss() toggle the same dialog instance.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;

public class NumberPickThree2 {

    private BaseActivity activity;
    private AlertDialog dialog;

    private View dialog_view;
    private TextView tv_dialog_title;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private NumberPicker numpick1;
    private NumberPicker numpick2;
    private NumberPicker numpick3;

    /**
     * Applies every argument in order: the title, then the ranges and listeners for pickers 1, 2
     * and 3 (left, right, rightT), then the confirm listener. No default values are set, so
     * setDefaultValue must follow if needed.
     */
    public NumberPickThree2(Activity activity, String progressMessage,
                            int leftMinValue, int leftMaxValue, int rightMinValue, int rightMaxValue,
                            int rightTMinValue, int rightTMaxValue,
                            NumberPicker.OnValueChangeListener listener1,
                            NumberPicker.OnValueChangeListener listener2,
                            NumberPicker.OnValueChangeListener listener3,
                            View.OnClickListener positiveClickListener

    ) {
        // The cast throws ClassCastException unless the given activity is a BaseActivity.
        this.activity = (BaseActivity) activity;
        initView();
        this.setTitle(progressMessage);
        this.setLeftNumberValue(leftMinValue, leftMaxValue);
        this.setRightNumberValue(rightMinValue, rightMaxValue);
        this.setRightTNumberValue(rightTMinValue, rightTMaxValue);
        this.setOnLeftNumberValueChangedListener(listener1);
        this.setOnRightNumberValueChangedListener(listener2);
        this.setOnRightTNumberValueChangedListener(listener3);
        this.setPositiveButton(positiveClickListener);
    }

    // Only builds the dialog; the remaining arguments are not applied.
    public NumberPickThree2(Activity activity, String progressMessage,
                            int leftMinValue, int leftMaxValue, int rightMinValue, int rightMaxValue,
                            int rightTMinValue, int rightTMaxValue,
                            NumberPicker.OnValueChangeListener listener1,
                            NumberPicker.OnValueChangeListener listener2,
                            View.OnClickListener positiveClickListener

    ) {
        this.activity = (BaseActivity) activity;
        initView();
    }

    private void initView() {
        // Inflated without a parent; the view is attached only when it becomes the dialog window's
        // content.
        dialog_view = LayoutInflater.from(activity).inflate(R.layout.numberpick_three, null);
        dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        dialog.getWindow().setContentView(dialog_view);
        // the dialog is shown once so its window accepts the content view, then hidden until show()
        dialog.dismiss();

        tv_dialog_title = (TextView) dialog_view.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("数值选择");
        tv_cancel = (TextView) dialog_view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) dialog_view.findViewById(R.id.tv_confirm);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel just hides the dialog without calling any listener, and the pickers keep
                // their values for the next show().
                dialog.dismiss();
            }
        });


        numpick1 = (NumberPicker) dialog_view.findViewById(R.id.numberPicker1);
        numpick2 = (NumberPicker) dialog_view.findViewById(R.id.numberPicker2);
        numpick3 = (NumberPicker) dialog_view.findViewById(R.id.NumberPicker3);
    }

    public void setTitle(String title) {
        tv_dialog_title.setText(title);
    }

    /**
     * Minimum is set before maximum; NumberPicker rejects negative bounds with an
     * IllegalArgumentException.
     */
    public void setLeftNumberValue(int minValue, int maxValue) {
        numpick1.setMinValue(minValue);
        numpick1.setMaxValue(maxValue);
    }

    public void setRightNumberValue(int minValue, int maxValue) {
        numpick2.setMinValue(minValue);
        numpick2.setMaxValue(maxValue);
    }

    public void setRightTNumberValue(int minValue, int maxValue) {
        numpick3.setMinValue(minValue);
        numpick3.setMaxValue(maxValue);

    }

    /**
     * Call this after the range setters. Setting a bound pulls the current value into range, so a
     * value set earlier can be moved by a later range change.
     */
    public void setDefaultValue(int leftValue, int rightValue, int rightTValue) {
        numpick1.setValue(leftValue);
        numpick2.setValue(rightValue);
        numpick3.setValue(rightTValue);
    }

    /**
     * Each change hands the listener the picker with its old and new value; nothing else reports
     * this selection.
     */
    public void setOnLeftNumberValueChangedListener(NumberPicker.OnValueChangeListener listener) {
        numpick1.setOnValueChangedListener(listener);

    }

    public void setOnRightNumberValueChangedListener(NumberPicker.OnValueChangeListener listener) {

        numpick2.setOnValueChangedListener(listener);


    }

    public void setOnRightTNumberValueChangedListener(NumberPicker.OnValueChangeListener listener) {

        numpick3.setOnValueChangedListener(listener);


    }

    /**
     * Confirm only runs this listener and, unlike cancel, does not dismiss, so the listener must
     * call dismiss() to close the dialog.
     */
    public void setPositiveButton(View.OnClickListener listener) {
        tv_confirm.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public AlertDialog dialogShow() {
        return dialog;
    }
}
