/*
 * Draws a full background ring and, over it, a round-capped arc that starts at the top and runs
 * clockwise. The arc's length is currentNumber / allNumber of the circle, capped at a full turn.
 * The ring is fitted as the largest centred square inside the padding, and each call to
 * setCurrentNumberAndAllNumber redraws it.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 步数进度环: a grey ring with an arc from the top, clockwise, covering current / all of it
 * (full once the target is reached).
 */
public class CircleView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int currentNumber;
    private int allNumber;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 8 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#dcdcdc"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#00aeef"));
    }

    /**
     * @param currentNumber steps walked
     * @param allNumber     the target; 0 or less draws no arc
     */
    public void setCurrentNumberAndAllNumber(int currentNumber, int allNumber) {
        this.currentNumber = currentNumber;
        this.allNumber = allNumber;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the thick stroke stays inside the square instead
        // of being clipped at the edges.
        float half = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The square's side is the smaller inner dimension, centred on the other axis. A 200x100
        // view with no padding gives size 100, left 50 and top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (allNumber > 0 && currentNumber > 0) {
            // The float division avoids integer truncation. Current 3000 of 6000 sweeps 180°, and
            // 9000 of 6000 is capped at 360°. A start of -90 is twelve o'clock.
            float sweep = 360f * Math.min(1f, (float) currentNumber / allNumber);
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
