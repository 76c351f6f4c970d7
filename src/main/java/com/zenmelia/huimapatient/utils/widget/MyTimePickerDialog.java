/*
 * Keeps a fixed title on the time picker dialog: setTitle records the title, and onTimeChanged
 * puts it back after the platform handler has run, so a changed time no longer replaces it.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * TimePickerDialog whose title stays the one given with setTitle while the time is changed.
 */
public class MyTimePickerDialog extends TimePickerDialog {

    private CharSequence fixedTitle;

    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                              boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }

    @Override
    public void setTitle(CharSequence title) {
        fixedTitle = title;
        super.setTitle(title);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);
        // This applies only once setTitle has been called; until then, the platform's own title is
        // left as it is.
        if (fixedTitle != null) {
            super.setTitle(fixedTitle);
        }
    }
}
