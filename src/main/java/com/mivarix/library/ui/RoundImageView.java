/*
 * Clips an ImageView's normal drawing to a circle or to a rounded rectangle that fills the view.
 * setType and setBorderRadius store the shape and redraw; onDraw rebuilds one reused Path from the
 * current size and draws the image through it.
 */
package com.mivarix.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle (TYPE_CIRCLE, the default) or with rounded corners (TYPE_ROUND,
 * radius from setBorderRadius).
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /**
     * Any value other than TYPE_ROUND is drawn as a circle.
     */
    private int type = TYPE_CIRCLE;
    private int borderRadius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default corner radius of 10dp, used until setBorderRadius gives pixels.
        borderRadius = dp2px(10);
    }

    /**
     * @param type TYPE_CIRCLE or TYPE_ROUND
     */
    public void setType(int type) {
        // Only a real change triggers invalidate, so repeated calls with the same value cost no
        // redraw.
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    /**
     * @param borderRadius corner radius in pixels, for TYPE_ROUND
     */
    public void setBorderRadius(int borderRadius) {
        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            invalidate();
        }
    }

    /**
     * The cast truncates, so 10dp at density 1.5 gives exactly 15 but 3dp at 1.33 gives 3.
     */
    public int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is reused across draws, so it must be emptied before the new shape is added.
        clipPath.reset();
        if (type == TYPE_ROUND) {
            rect.set(0, 0, getWidth(), getHeight());
            clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        } else {
            // The circle fits the shorter side, centred: a 200x100 view gets radius 50 at (100,
            // 50).
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        }
        // Saving and restoring to that count limits the clip to the image drawing done by
        // super.onDraw.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
