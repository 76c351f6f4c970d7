/*
 * Sizes the view to the width its parent offers and a height that keeps the drawable's aspect
 * ratio; with no drawable, ImageView's own measuring applies.
 */
package com.mivarix.library.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdImageView extends ImageView {

	public AdImageView(Context context) {
		super(context);
	}
	
	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();

		if (d != null) {
			// For example, an offered width of 1080 with a 600 by 300 drawable gives a height of
			// ceil(1080 * 300 / 600) = 540.
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// scale the image
			int height = (int) Math.ceil((float) width
					* (float) d.getIntrinsicHeight()
					/ (float) d.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}  
}
