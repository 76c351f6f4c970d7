/*
 * Popup menu of ten selectable rows shown near the top of a parent view. The constructor inflates
 * the layout, makes this object the click listener of every row and marks the first row selected.
 * A click clears all rows, marks the clicked row and passes its zero-based index to the
 * OnCustomListener. setSelected lets callers mark a row from code. showPopUpWindow and
 * hidePopUpWindow open and close the window, and a click on a row does not close it.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenmelia.huimapatient.R;
import com.zenmelia.huimapatient.activity.BaseActivity;
import com.zenmelia.huimapatient.adapter.OnCustomListener;
import com.zenmelia.huimapatient.utils.DimenSwitchUtil;

/**
 * 类描述: 标题下拉PopupWindow
 */
public class TitleDropDown implements OnClickListener {

    /**
     * onClick calls this on every matched row click with no null check, so it must be set.
     */
    OnCustomListener listener;
    LinearLayout ll_dropdown_1;
    LinearLayout ll_dropdown_2;
    LinearLayout ll_dropdown_3;
    LinearLayout ll_dropdown_4;
    LinearLayout ll_dropdown_5;
    LinearLayout ll_dropdown_6;
    LinearLayout ll_dropdown_7;
    LinearLayout ll_dropdown_8;
    LinearLayout ll_dropdown_9;
    LinearLayout ll_dropdown_10;
    BaseActivity act;
    /**
     * The popup is shown in the window of this view, so the view must be attached when
     * showPopUpWindow is called.
     */
    View parent;
    View view;
    PopupWindow popupWindow;

    public TitleDropDown(BaseActivity act, View parent, OnCustomListener listener) {
        this.act = act;
        this.parent = parent;
        this.listener = listener;
        // The layout is inflated without a root, and the PopupWindow below becomes its container.
        view = act.getLayoutInflater().inflate(R.layout.dia_title_dropdown, null);

        ll_dropdown_1 = (LinearLayout) view.findViewById(R.id.ll_dropdown_1);
        ll_dropdown_1.setOnClickListener(this);
        // Only the first row starts selected, which matches index 0.
        ll_dropdown_1.setSelected(true);
        ll_dropdown_2 = (LinearLayout) view.findViewById(R.id.ll_dropdown_2);
        ll_dropdown_2.setOnClickListener(this);
        ll_dropdown_3 = (LinearLayout) view.findViewById(R.id.ll_dropdown_3);
        ll_dropdown_3.setOnClickListener(this);
        ll_dropdown_4 = (LinearLayout) view.findViewById(R.id.ll_dropdown_4);
        ll_dropdown_4.setOnClickListener(this);
        ll_dropdown_5 = (LinearLayout) view.findViewById(R.id.ll_dropdown_5);
        ll_dropdown_5.setOnClickListener(this);
        ll_dropdown_6 = (LinearLayout) view.findViewById(R.id.ll_dropdown_6);
        ll_dropdown_6.setOnClickListener(this);
        ll_dropdown_7 = (LinearLayout) view.findViewById(R.id.ll_dropdown_7);
        ll_dropdown_7.setOnClickListener(this);
        ll_dropdown_8 = (LinearLayout) view.findViewById(R.id.ll_dropdown_8);
        ll_dropdown_8.setOnClickListener(this);
        ll_dropdown_9 = (LinearLayout) view.findViewById(R.id.ll_dropdown_9);
        ll_dropdown_9.setOnClickListener(this);
        ll_dropdown_10 = (LinearLayout) view.findViewById(R.id.ll_dropdown_10);
        ll_dropdown_10.setOnClickListener(this);

        // The width comes from the dim350 resource through DimenSwitchUtil and the height wraps
        // the content; the last argument makes the window non-focusable.
        popupWindow = new PopupWindow(view, DimenSwitchUtil.xmlToPx(R.dimen.dim350), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Outside touches are delivered to the window, and a background drawable is set along with
        // it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(act.getResources(), ""));
    }

    /**
     * Every item is cleared first. For positions 1 to 9, position n selects item n + 1, following
     * the index that onClick passes to the listener.
     */
    public void setSelected(int position) {
        ll_dropdown_1.setSelected(false);
        ll_dropdown_2.setSelected(false);
        ll_dropdown_3.setSelected(false);
        ll_dropdown_4.setSelected(false);
        ll_dropdown_5.setSelected(false);
        ll_dropdown_6.setSelected(false);
        ll_dropdown_7.setSelected(false);
        ll_dropdown_8.setSelected(false);
        ll_dropdown_9.setSelected(false);
        ll_dropdown_10.setSelected(false);
        // Position 0, or any value outside 1 to 9, matches no case and leaves every row cleared,
        // so the first row is marked only by the constructor or by a click.
        switch (position) {
            case 1:
                ll_dropdown_2.setSelected(true);
                break;
            case 2:
                ll_dropdown_3.setSelected(true);
                break;
            case 3:
                ll_dropdown_4.setSelected(true);
                break;
            case 4:
                ll_dropdown_5.setSelected(true);
                break;
            case 5:
                ll_dropdown_6.setSelected(true);
                break;
            case 6:
                ll_dropdown_7.setSelected(true);
                break;
            case 7:
                ll_dropdown_8.setSelected(true);
                break;
            case 8:
                ll_dropdown_9.setSelected(true);
                break;
            case 9:
                ll_dropdown_10.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // All rows are cleared first so that at most one stays selected; a view whose id matches
        // no case leaves every row cleared and does not call the listener.
        ll_dropdown_1.setSelected(false);
        ll_dropdown_2.setSelected(false);
        ll_dropdown_3.setSelected(false);
        ll_dropdown_4.setSelected(false);
        ll_dropdown_5.setSelected(false);
        ll_dropdown_6.setSelected(false);
        ll_dropdown_7.setSelected(false);
        ll_dropdown_8.setSelected(false);
        ll_dropdown_9.setSelected(false);
        ll_dropdown_10.setSelected(false);
        switch (v.getId()) {
            case R.id.ll_dropdown_1:
                ll_dropdown_1.setSelected(true);
                // Indexes run from 0 to 9 in row order, one below the row number, which is the
                // numbering that setSelected also uses.
                listener.onCustomerListener(v, 0);
                break;
            case R.id.ll_dropdown_2:
                ll_dropdown_2.setSelected(true);
                listener.onCustomerListener(v, 1);
                break;
            case R.id.ll_dropdown_3:
                ll_dropdown_3.setSelected(true);
                listener.onCustomerListener(v, 2);
                break;
            case R.id.ll_dropdown_4:
                ll_dropdown_4.setSelected(true);
                listener.onCustomerListener(v, 3);
                break;
            case R.id.ll_dropdown_5:
                ll_dropdown_5.setSelected(true);
                listener.onCustomerListener(v, 4);
                break;
            case R.id.ll_dropdown_6:
                ll_dropdown_6.setSelected(true);
                listener.onCustomerListener(v, 5);
                break;
            case R.id.ll_dropdown_7:
                ll_dropdown_7.setSelected(true);
                listener.onCustomerListener(v, 6);
                break;
            case R.id.ll_dropdown_8:
                ll_dropdown_8.setSelected(true);
                listener.onCustomerListener(v, 7);
                break;
            case R.id.ll_dropdown_9:
                ll_dropdown_9.setSelected(true);
                listener.onCustomerListener(v, 8);
                break;
            case R.id.ll_dropdown_10:
                ll_dropdown_10.setSelected(true);
                listener.onCustomerListener(v, 9);
                break;
        }
    }

    public void showPopUpWindow() {
        // Shown at the top of the parent's window and moved down by the dim60 resource.
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, DimenSwitchUtil.xmlToPx(R.dimen.dim60));
    }

    public void hidePopUpWindow() {
        // The isShowing check means that calling this while the window is closed does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
