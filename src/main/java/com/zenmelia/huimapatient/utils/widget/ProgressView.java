/*
 * Horizontal, centered row showing a small indeterminate spinner beside a text label, built
 * entirely in code so it can be used from layouts or constructed directly. The label starts with
 * the ui_loading string until setText replaces it.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmelia.huimapatient.R;

public class ProgressView extends LinearLayout {
	private ProgressBar progressBar;
	private TextView titleView;

	public ProgressView(Context context) {
		this(context, null);
	}

	/**
	 * Both constructors end here, so each construction runs init and adds the two children.
	 */
	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void init(Context context) {
        // setMinimumHeight takes pixels, so 50 is not density-scaled.
        this.setMinimumHeight(50);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(LinearLayout.HORIZONTAL);
        
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        // The 15-pixel right padding is the gap between spinner and label.
        progressBar.setPadding(0, 0, 15, 0);
        this.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        titleView = new TextView(context);
        titleView.setText(R.string.ui_loading);
        this.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setText(String text) {
		titleView.setText(text);
	}

	public void setText(int resId) {
		titleView.setText(resId);
	}
}
