/*
 * Shows a dialog of five NumberPickers for a date and minute, and writes the chosen moment into
 * one or two TextViews. The constructor builds the wheels and the dialog once. Each show() parses
 * the TextViews' text into a Calendar, sets the wheels from it and opens the dialog. The confirm
 * button builds a Calendar from the wheels and hands it to onPicked unless it lies after now.
 * Subclasses reuse the wheels through the protected constructor, showFrom and onPicked.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间选择: five wheels (year, month, day, hour, minute) built in code. It starts from the time
 * shown in the TextViews and writes the picked time back: with one TextView as "yyyy-MM-dd HH:mm",
 * with two as "yyyy-MM-dd" and "HH:mm". A time in the future is refused.
 */
public class NumberPickFive {

    /**
     * DATE and HOUR joined by a space give the 16-character pattern "yyyy-MM-dd HH:mm", which
     * readShownTime uses both to parse and to cut longer texts.
     */
    private static final String DATE = "yyyy-MM-dd";
    private static final String HOUR = "HH:mm";

    protected Context context;
    private TextView tv_date;
    private TextView tv_hour;
    private AlertDialog dialog;
    /**
     * This is the row of wheels used as the dialog's content; NumberPickFive2 passes it to its
     * listener.
     */
    protected View dialog_view;
    private NumberPicker np_year, np_month, np_day, np_hour, np_minute;

    public NumberPickFive(Context context, TextView date) {
        this(context, date, null);
    }

    /**
     * With a null hour, the whole time is read from and written to date. The protected constructor
     * passes both as null, so nothing is read or written.
     */
    public NumberPickFive(Context context, TextView date, TextView hour) {
        this.context = context;
        this.tv_date = date;
        this.tv_hour = hour;
        initView();
    }

    /**
     * For subclasses that report the picked time instead of writing it into TextViews.
     */
    protected NumberPickFive(Context context) {
        this(context, null, null);
    }

    private void initView() {
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // This pads the shown value to two digits, so 5 appears as "05".
                return String.format("%02d", value);
            }
        };
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Year and month changes re-bound the day wheel, because the month length depends
                // on both; the year matters only for February.
                updateDayRange();
            }
        };
        // Years run from 2000 to the year read here, once, when the dialog is built.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        np_year = createPicker(2000, thisYear, null);
        np_year.setOnValueChangedListener(dayRange);
        np_month = createPicker(1, 12, twoDigits);
        np_month.setOnValueChangedListener(dayRange);
        np_day = createPicker(1, 31, twoDigits);
        np_hour = createPicker(0, 23, twoDigits);
        np_minute = createPicker(0, 59, twoDigits);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        NumberPicker[] pickers = {np_year, np_month, np_day, np_hour, np_minute};
        for (NumberPicker picker : pickers) {
            // A width of 0 with weight 1 splits the row equally among the five wheels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            layout.addView(picker, lp);
        }
        dialog_view = layout;

        // The positive button runs confirm(). AlertDialog closes itself after either button, so a
        // refused future time still closes the dialog.
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择时间")
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        confirm();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    private NumberPicker createPicker(int min, int max, NumberPicker.Formatter formatter) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (formatter != null) {
            picker.setFormatter(formatter);
        }
        // Focus is kept from the picker's text field, so values change only by the wheel and no
        // soft keyboard opens.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    private void updateDayRange() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        // Calendar months are zero-based. For example, year 2016 and month 2 set 2016-02-01, whose
        // actual maximum is 29.
        cal.set(np_year.getValue(), np_month.getValue() - 1, 1);
        np_day.setMaxValue(cal.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Month is set before updateDayRange and day after it, because setValue fires no change
     * listener. Without this order, day 29 of a leap February could be cut down to an earlier
     * maximum of 28.
     */
    private void setPickers(Calendar cal) {
        np_year.setValue(cal.get(Calendar.YEAR));
        np_month.setValue(cal.get(Calendar.MONTH) + 1);
        updateDayRange();
        np_day.setValue(cal.get(Calendar.DAY_OF_MONTH));
        np_hour.setValue(cal.get(Calendar.HOUR_OF_DAY));
        np_minute.setValue(cal.get(Calendar.MINUTE));
    }

    /**
     * The time in the TextViews, or now when they hold no readable time.
     */
    private Calendar readShownTime() {
        Calendar cal = Calendar.getInstance();
        if (tv_date == null) {
            return cal;
        }
        String text = tv_date.getText().toString().trim();
        // Two TextViews are joined with a space, so that one pattern parses both.
        String pattern = DATE + " " + HOUR;
        if (tv_hour != null) {
            text = text + " " + tv_hour.getText().toString().trim();
        }
        if (text.length() > pattern.length()) {
            // "yyyy-MM-dd HH:mm:ss" and the like: the seconds are not picked
            text = text.substring(0, pattern.length());
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict parsing refuses impossible dates such as 2016-02-30, which then fall back to now
        // instead of rolling over into March.
        format.setLenient(false);
        try {
            cal.setTime(format.parse(text));
        } catch (ParseException e) {
            cal = Calendar.getInstance();
        }
        return cal;
    }

    private void confirm() {
        Calendar picked = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so the picked time falls exactly on the minute
        // when it is compared with now.
        picked.clear();
        picked.set(np_year.getValue(), np_month.getValue() - 1, np_day.getValue(),
                np_hour.getValue(), np_minute.getValue());
        // A future time only shows the toast; onPicked is not called, so nothing is written.
        if (picked.getTimeInMillis() > System.currentTimeMillis()) {
            Toast.makeText(context, "不能选择未来的时间，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }
        onPicked(picked.getTime());
    }

    /**
     * Writes the picked time into the TextViews.
     */
    protected void onPicked(Date time) {
        // With two TextViews, date and time go into them separately; with one, the time goes in as
        // a single joined string.
        if (tv_hour != null) {
            tv_date.setText(new SimpleDateFormat(DATE).format(time));
            tv_hour.setText(new SimpleDateFormat(HOUR).format(time));
        } else if (tv_date != null) {
            tv_date.setText(new SimpleDateFormat(DATE + " " + HOUR).format(time));
        }
    }

    public void show() {
        showFrom(readShownTime());
    }

    /**
     * The caller chooses the start time, and the wheels are reset from it before every showing.
     */
    protected void showFrom(Calendar start) {
        setPickers(start);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
