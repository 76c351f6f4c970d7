/*
 * Shows a short countdown screen that closes itself. onCreate posts the first tick 600 ms after
 * the screen is set up. Each tick posts the next one while the count is above zero, so no timer
 * runs apart from these delayed messages.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

/**
 * Description ：recom lunch dialog
 */

public class RecomLunchDioagActivity extends Activity {
    private TextView tv_countdown;

    /**
     * Starting count; ticks show 04, 03, 02, 01, 00 and the fifth tick finishes, about 3 s after
     * onCreate.
     */
    private int recLen = 5;

    private int time = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recom_lunch_dialog);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);

        // What value 1 is the only message the handler acts on.
        Message enterMesssage = handler.obtainMessage(1);
        handler.sendMessageDelayed(enterMesssage, 600L);
    }

    // counts recLen down on each tick and closes the activity when it reaches zero
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    recLen--;
                    // Prepends "0" so single-digit counts read as two digits.
                    tv_countdown.setText("0" + recLen);
                    if (recLen > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 600L);
                    } else {
                        finish();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

}
