package com.zenmelia.huimapatient.utils.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * DatePickerDialog whose title stays the one given with setTitle while the date is changed
 * (the platform dialog rewrites its title with the chosen date on some versions).
 */
public class MyDatePickerDialog extends DatePickerDialog {

    private CharSequence fixedTitle;

    /**
     * @param monthOfYear zero-based, as in Calendar.MONTH
     */
    public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                              int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

    @Override
    public void setTitle(CharSequence title) {
        fixedTitle = title;
        super.setTitle(title);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
        super.onDateChanged(view, year, month, dayOfMonth);
        if (fixedTitle != null) {
            super.setTitle(fixedTitle);
        }
    }
}
