package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;

import com.zenmelia.huimapatient.adapter.OnCustom3Listener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The NumberPickFive wheels for signing a dose: show(key) opens them at the current time, and the
 * picked time ("yyyy-MM-dd HH:mm:00") is handed to the listener together with that key.
 */
public class NumberPickFive2 extends NumberPickFive {

    private OnCustom3Listener listener;
    private String key;

    public NumberPickFive2(Context context) {
        super(context);
    }

    public void setCustomListener(OnCustom3Listener listener) {
        this.listener = listener;
    }

    /**
     * @param key passed back unchanged as the listener's third argument
     */
    public void show(String key) {
        this.key = key;
        showFrom(Calendar.getInstance());
    }

    @Override
    protected void onPicked(Date time) {
        if (listener != null) {
            String picked = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time) + ":00";
            listener.onCustomerListener(dialog_view, picked, key);
        }
    }
}
