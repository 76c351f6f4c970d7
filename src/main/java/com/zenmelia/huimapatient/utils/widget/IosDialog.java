/*
 * Builds a bottom action sheet entirely in code. builder() must run first: it creates the dialog,
 * a rounded card holding a hidden title row and a separate rounded 取消 card, and every setter after
 * it changes that dialog. addSheetItem only records items; the first show turns them into rows
 * with dividers under the title, and tapping a row calls its listener with a 1-based position,
 * then closes the dialog.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部操作菜单 (action sheet), built in code: a title, the added items and a 取消 button, shown at
 * the bottom of the screen. Usage: new IosDialog(ctx).builder().setTitle(..).addSheetItem(..).show().
 */
public class IosDialog {

    private Context context;
    private Dialog dialog;
    private LinearLayout sheetLayout;
    private TextView titleView;
    /**
     * Items wait here until show builds their rows.
     */
    private List<SheetItem> sheetItems = new ArrayList<SheetItem>();
    /**
     * Screen density, read once for the dp conversions.
     */
    private float density;

    public IosDialog(Context context) {
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public IosDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 8 dp gap around the sheet and between the two cards.
        int pad = dp(8);
        root.setPadding(pad, pad, pad, pad);

        sheetLayout = new LinearLayout(context);
        sheetLayout.setOrientation(LinearLayout.VERTICAL);
        sheetLayout.setBackground(roundBackground());
        root.addView(sheetLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The title row is always the sheet's first child, even while hidden; show and
        // setSheetItems count children on that basis.
        titleView = createRow("", "#8f8f8f", 13);
        titleView.setVisibility(View.GONE);
        sheetLayout.addView(titleView);

        TextView cancel = createRow("取消", SheetItemColor.Blue.getName(), 18);
        cancel.setBackground(roundBackground());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no item listener is called.
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        root.addView(cancel, lp);

        dialog = new Dialog(context);
        // No title bar; the title is a row of the sheet instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // The transparent window background lets the rounded corners and the gap between the cards
        // show; the window sits at the bottom and spans the full width.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        return this;
    }

    public IosDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public IosDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param color null means blue
     */
    public IosDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    private void setSheetItems() {
        for (int i = 0; i < sheetItems.size(); i++) {
            // Positions start at 1, so the first added item reports 1.
            final int which = i + 1;
            final SheetItem item = sheetItems.get(i);
            // A null colour falls back to blue.
            SheetItemColor color = item.color == null ? SheetItemColor.Blue : item.color;
            TextView row = createRow(item.name, color.getName(), 18);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                    dialog.dismiss();
                }
            });
            // A divider goes before a row only when something is above it: a visible title or an
            // earlier row. With no title, the first item has only the hidden title above it (one
            // child) and gets none, while the second gets one.
            if (sheetLayout.getChildCount() > 1 || titleView.getVisibility() == View.VISIBLE) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#dcdcdc"));
                sheetLayout.addView(divider, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            sheetLayout.addView(row);
        }
    }

    public void show() {
        // the rows are built once, on the first show
        if (sheetLayout.getChildCount() == 1) {
            // Once any row exists the sheet has more than one child, so items added later are not
            // turned into rows.
            setSheetItems();
        }
        dialog.show();
    }

    private TextView createRow(String text, String color, int sizeSp) {
        TextView row = new TextView(context);
        row.setText(text);
        // Color.parseColor throws on a string it can't parse, so colours must be strings such as
        // those of SheetItemColor.
        row.setTextColor(Color.parseColor(color));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        row.setGravity(Gravity.CENTER);
        // 12 dp above and below the text sets the row height.
        row.setPadding(0, dp(12), 0, dp(12));
        return row;
    }

    private GradientDrawable roundBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // Each call makes a new drawable, so the sheet and the cancel card don't share one.
        drawable.setCornerRadius(dp(8));
        return drawable;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 5 dp at density 1.5 is 7.5 + 0.5, which becomes 8.
        return (int) (value * density + 0.5f);
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which position of the item, starting at 1
         */
        void onClick(int which);
    }

    private static class SheetItem {
        String name;
        SheetItemColor color;
        OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        /**
         * Each value holds the colour string passed to Color.parseColor in createRow.
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
