/*
 * Wraps a styled Dialog built from act_dialog, with one message view and two buttons. The
 * constructor inflates the layout and looks up the three text views, so the setters can be called
 * before or after show. Clicking a button runs only the listener the caller supplied, so a
 * listener that should close the dialog must call dismiss itself.
 */
package com.zenmelia.huimapatient.activity.record;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

/**
 * Description ：my dialog
 */

public class MyDialogActivity {
    private final Context context;
    private Dialog dialog;
    private TextView content, cancle, ensure;


    public MyDialogActivity(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.act_dialog);

        content = (TextView) dialog.findViewById(R.id.tv_dialog_content);
        cancle = (TextView) dialog.findViewById(R.id.tv_dialog_cancle);
        ensure = (TextView) dialog.findViewById(R.id.tv_dialog_ensure);

    }

    public void setcontent(int resid) {

        // The int overload treats its argument as a string resource id.
        content.setText(resid);
    }

    public void setcontent(String text) {

        content.setText(text);
    }


    /**
     * Replaces any listener set earlier on this button.
     */
    public void setPositiveButton(String string, View.OnClickListener onClickListener) {

        ensure.setText(string);
        ensure.setOnClickListener(onClickListener);
    }

    public void setNegativeButton(String neuter, View.OnClickListener onClickListener) {

        cancle.setText(neuter);
        cancle.setOnClickListener(onClickListener);

    }


    public void show() {

        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();

    }
}
