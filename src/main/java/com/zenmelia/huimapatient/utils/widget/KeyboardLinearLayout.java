package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root LinearLayout of the chat screens. The window resizes it when the soft keyboard opens or
 * closes; each height change is reported to the listener as "show" (it got smaller) or "hide".
 */
public class KeyboardLinearLayout extends LinearLayout {

    public static final String KEYBOARD_SHOW = "show";
    public static final String KEYBOARD_HIDE = "hide";

    private KeyListener ltn;

    public KeyboardLinearLayout(Context context) {
        super(context);
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLtn(KeyListener ltn) {
        this.ltn = ltn;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldh is 0 on the first layout, which is no keyboard change
        if (ltn != null && oldh != 0 && h != oldh) {
            ltn.keyClickedIndex(h < oldh ? KEYBOARD_SHOW : KEYBOARD_HIDE);
        }
    }
}
