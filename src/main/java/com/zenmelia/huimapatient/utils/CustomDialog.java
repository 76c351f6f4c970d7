/*
 * Loading dialog that sets a fixed layout, starts the frame animation used as the image's
 * background and shows the supplied tip.
 */
package com.zenmelia.huimapatient.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

public class CustomDialog extends AlertDialog {
    private AnimationDrawable mAnimation;
    private int mResid;
    private String mLoadingTip;
    private TextView loading_tv;
    private ImageView loading_image;

    public CustomDialog(Context context, int theme,  String loadingTip,int resid) {
        super(context, theme);
        this.mLoadingTip = loadingTip;
        this.mResid = resid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
        initData();
    }

    private void initview() {
        setContentView(R.layout.act_theme_dialog);
        loading_tv = (TextView) findViewById(R.id.loading_tv);
        loading_image = (ImageView) findViewById(R.id.loading_image);
    }

    private void initData() {
        // The layout's image background must be an AnimationDrawable, or this cast throws.
        mAnimation = (AnimationDrawable) loading_image.getBackground();
        // Posting delays the start until the view's message queue runs, because an animation
        // started directly in onCreate may not play.
        loading_image.post(new Runnable() {
            public void run() {
                mAnimation.start();
            } });
        // The tip must be non-null; an empty tip keeps the layout's own text.
        if (!mLoadingTip.isEmpty()) {loading_tv.setText(mLoadingTip);}
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }
}
