package com.mivarix.library.ui.title;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivarix.library.R;

/**
 * 两个标题的标题栏: back button tv_left and two titles (tv_common_head_left/right) with an
 * underline each (iv_common_head_left/right), all found in the activity's layout. The chosen
 * title and its underline are blue, the other black with a white underline.
 */
public class CommonTwoTitleBar {

    public static final String CASE_LEFT = "case_left_title";
    public static final String CASE_RIGHT = "case_right_title";

    private Activity activity;
    private TextView tv_left;
    private TextView tv_common_head_left;
    private TextView tv_common_head_right;
    private ImageView iv_common_head_left;
    private ImageView iv_common_head_right;

    public CommonTwoTitleBar(Activity activity) {
        this.activity = activity;
        tv_left = (TextView) activity.findViewById(R.id.tv_left);
        tv_common_head_left = (TextView) activity.findViewById(R.id.tv_common_head_left);
        tv_common_head_right = (TextView) activity.findViewById(R.id.tv_common_head_right);
        iv_common_head_left = (ImageView) activity.findViewById(R.id.iv_common_head_left);
        iv_common_head_right = (ImageView) activity.findViewById(R.id.iv_common_head_right);
        // 返回; a screen may set its own listener on getLeft()
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonTwoTitleBar.this.activity.finish();
            }
        });
    }

    /**
     * An empty text keeps the title that is shown.
     */
    public void setTwoTitle(String left, String right) {
        if (!TextUtils.isEmpty(left)) {
            tv_common_head_left.setText(left);
        }
        if (!TextUtils.isEmpty(right)) {
            tv_common_head_right.setText(right);
        }
    }

    /**
     * @param choose CASE_LEFT ("case_left_title") or CASE_RIGHT ("case_right_title"); other values
     *               change nothing
     */
    public void setTitleChoose(String choose) {
        if (CASE_LEFT.equals(choose)) {
            mark(tv_common_head_left, iv_common_head_left, true);
            mark(tv_common_head_right, iv_common_head_right, false);
        } else if (CASE_RIGHT.equals(choose)) {
            mark(tv_common_head_left, iv_common_head_left, false);
            mark(tv_common_head_right, iv_common_head_right, true);
        }
    }

    private void mark(TextView title, ImageView line, boolean chosen) {
        int textColor = activity.getResources().getColor(chosen ? R.color.titlebarblue : R.color.black);
        int lineColor = activity.getResources().getColor(chosen ? R.color.titlebarblue : R.color.titlebarwhitle);
        title.setTextColor(textColor);
        line.setBackgroundColor(lineColor);
    }

    public TextView getLeft() {
        return tv_left;
    }

    public TextView getTitleLeftText() {
        return tv_common_head_left;
    }

    public TextView getTitleRightText() {
        return tv_common_head_right;
    }
}
