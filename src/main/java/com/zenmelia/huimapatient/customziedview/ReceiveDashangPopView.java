/*
 * A LinearLayout that inflates its popup layout once, at construction. Its two images and two text
 * views are public fields for the caller to fill in. A slide-in-from-top animation starts as soon
 * as the view is built.
 */
package com.zenmelia.huimapatient.customziedview;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

public class ReceiveDashangPopView extends LinearLayout {

    public ImageView iv_zhuanshi;
    public ImageView iv_x;
    private Activity context;
    private View subview;

    public TextView tv_zhuanshi;

    public TextView tv_zhuanshi_desc;

    public ReceiveDashangPopView(Activity context) {
        super(context);
        this.context = context;
        init();

    }

    /**
     * Runs from the constructor, so the public view fields are already set when the caller
     * receives the instance; the layout is inflated with no parent and then added as this view's
     * child.
     */
    private void init() {
        subview = inflate(context, R.layout.pop_receive_dashang, null);
        iv_zhuanshi = (ImageView) subview.findViewById(R.id.iv_zhuanshi);
        iv_x = (ImageView) subview.findViewById(R.id.iv_x);
        tv_zhuanshi = (TextView) subview.findViewById(R.id.tv_zhuanshi);
        tv_zhuanshi_desc = (TextView) subview.findViewById(R.id.tv_zhuanshi_desc);
        addView(subview);
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top));
    }
}
