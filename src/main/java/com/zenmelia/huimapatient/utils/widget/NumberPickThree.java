package com.zenmelia.huimapatient.utils.widget;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.zenmelia.huimapatient.R;

/**
 * NumberPickThree2 whose third wheel picks a unit: it runs over the indexes of units and shows
 * their names, so the third listener receives the index of the chosen unit.
 */
public class NumberPickThree extends NumberPickThree2 {

    private NumberPicker unitPicker;

    public NumberPickThree(Activity activity, String progressMessage,
                           int leftMinValue, int leftMaxValue, int rightMinValue, int rightMaxValue,
                           String[] units,
                           NumberPicker.OnValueChangeListener listener1,
                           NumberPicker.OnValueChangeListener listener2,
                           NumberPicker.OnValueChangeListener unitListener,
                           View.OnClickListener positiveClickListener) {
        super(activity, progressMessage, leftMinValue, leftMaxValue, rightMinValue, rightMaxValue,
                0, units.length - 1, listener1, listener2, unitListener, positiveClickListener);
        unitPicker = (NumberPicker) dialogShow().findViewById(R.id.NumberPicker3);
        unitPicker.setDisplayedValues(units);
    }

    /**
     * Sets the two number wheels and keeps the chosen unit.
     */
    public void setDefaultValue(int leftValue, int rightValue) {
        setDefaultValue(leftValue, rightValue, unitPicker.getValue());
    }
}
