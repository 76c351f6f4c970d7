package com.zenmelia.huimapatient.utils.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

/**
 * 通用标题栏: the views live in the activity's own layout (tv_left, tv_title, tv_right, iv_right,
 * v_right_red_point); this class only finds them and wires the two side buttons.
 * <p>
 * When the activity implements View.OnClickListener, tv_left and tv_right are sent to its
 * onClick first (most screens handle R.id.tv_left / R.id.tv_right there). A left click that the
 * activity did not turn into finishing the screen still closes it, so the back button works on
 * screens whose onClick has no tv_left case. A screen that sets its own listener on getLeft() or
 * getRight() replaces this behaviour.
 */
public class CommonTitleBar {

    private Activity activity;
    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_right;
    private ImageView iv_right;
    private TextView v_right_red_point;

    public CommonTitleBar(Activity activity) {
        this.activity = activity;
        tv_left = (TextView) activity.findViewById(R.id.tv_left);
        tv_title = (TextView) activity.findViewById(R.id.tv_title);
        tv_right = (TextView) activity.findViewById(R.id.tv_right);
        iv_right = (ImageView) activity.findViewById(R.id.iv_right);
        v_right_red_point = (TextView) activity.findViewById(R.id.v_right_red_point);
        initEvents();
    }

    private void initEvents() {
        if (tv_left != null) {
            tv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity instanceof View.OnClickListener) {
                        ((View.OnClickListener) activity).onClick(v);
                    }
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }
        if (tv_right != null && activity instanceof View.OnClickListener) {
            tv_right.setOnClickListener((View.OnClickListener) activity);
        }
    }

    public void setTitle(int resId) {
        tv_title.setText(resId);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 返回按钮
     */
    public TextView getLeft() {
        return tv_left;
    }

    public TextView getRight() {
        return tv_right;
    }

    public TextView getCenterText() {
        return tv_title;
    }

    public ImageView getIvRight() {
        return iv_right;
    }

    /**
     * 右侧未读红点
     */
    public TextView getRightRedPoint() {
        return v_right_red_point;
    }

    /**
     * Hides the back button, for top-level screens that have nowhere to go back to.
     */
    public void hideLeft() {
        tv_left.setVisibility(View.INVISIBLE);
        tv_left.setOnClickListener(null);
    }
}
