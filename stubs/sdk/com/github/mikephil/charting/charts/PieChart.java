package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.PieData;

/**
 * Stand-in for MPAndroidChart's PieChart: a small View that draws the pie of its PieData, each
 * slice in its data set colour and sized by its share of the total, with the hole, the value texts
 * (as percent when asked) and x labels, the description, the rotation, highlighted slices (pulled
 * out a little), a grow animation, and turning by touch when touch and rotation are enabled.
 */
public class PieChart extends View {
    private PieData data;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private String description = "";
    private boolean drawYValues = true;
    private boolean drawXValues = true;
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean touchEnabled = true;
    private boolean usePercentValues;
    private int[] highlighted;
    private float phase = 1f;
    private float lastTouchAngle;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        slicePaint.setStyle(Paint.Style.FILL);
        holePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setValueTextSize(13f);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }

    public void setDrawYValues(boolean enabled) {
        this.drawYValues = enabled;
    }

    public void setDrawXValues(boolean enabled) {
        this.drawXValues = enabled;
    }

    /** Kept only: no centre text is ever set in this build. */
    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holePaint.setColor(color);
    }

    /** The hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    /** The radius of the half-transparent ring around the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** Value texts show each slice's share of the total as percent. */
    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    /** The size of the value texts, in dp. */
    public void setValueTextSize(float size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                getResources().getDisplayMetrics()));
    }

    /** Pulls the slices of these x indices out a little; null for none. */
    public void highlightValues(int[] xIndices) {
        this.highlighted = xIndices;
        invalidate();
    }

    /** Lets the slices grow to their full angle over the longer of the two durations (ms). */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2;
        float cy = getPaddingTop() + h / 2;
        float radius = Math.min(w, h) / 2 * 0.9f;
        float total = data == null ? 0 : data.getTotal();
        if (radius > 0 && total > 0) {
            float angle = rotationAngle;
            float pull = radius * 0.05f;
            for (int i = 0; i < data.getEntryCount(); i++) {
                float sweep = Math.abs(data.getValue(i)) / total * 360f * phase;
                double mid = Math.toRadians(angle + sweep / 2);
                float off = isHighlighted(data.getXIndex(i)) ? pull : 0;
                float ox = (float) Math.cos(mid) * off;
                float oy = (float) Math.sin(mid) * off;
                oval.set(cx - radius + ox, cy - radius + oy, cx + radius + ox, cy + radius + oy);
                data.drawSlice(canvas, oval, i, angle, sweep, slicePaint);
                angle += sweep;
            }
            if (drawHole) {
                if (transparentCircleRadius > holeRadius) {
                    int color = holePaint.getColor();
                    holePaint.setAlpha(100);
                    canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, holePaint);
                    holePaint.setColor(color);
                }
                canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);
            }
            drawTexts(canvas, cx, cy, radius, total);
        }
        if (description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            int color = textPaint.getColor();
            textPaint.setColor(Color.BLACK);
            canvas.drawText(description, getWidth() - getPaddingRight() - 10,
                    getHeight() - getPaddingBottom() - 10, textPaint);
            textPaint.setColor(color);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    /** The value and x label of each slice, in the middle of its ring. */
    private void drawTexts(Canvas canvas, float cx, float cy, float radius, float total) {
        if (!drawYValues && !drawXValues) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0;
        float r = (radius + inner) / 2;
        float lineHeight = textPaint.getTextSize() * 1.1f;
        float angle = rotationAngle;
        for (int i = 0; i < data.getEntryCount(); i++) {
            float value = data.getValue(i);
            float sweep = Math.abs(value) / total * 360f * phase;
            double mid = Math.toRadians(angle + sweep / 2);
            float x = cx + (float) Math.cos(mid) * r;
            float y = cy + (float) Math.sin(mid) * r;
            String valueText = usePercentValues
                    ? formatNumber(Math.abs(value) / total * 100f) + " %" : formatNumber(value);
            String label = data.getXLabel(data.getXIndex(i));
            if (drawYValues && drawXValues && label.length() > 0) {
                canvas.drawText(valueText, x, y, textPaint);
                canvas.drawText(label, x, y + lineHeight, textPaint);
            } else if (drawYValues) {
                canvas.drawText(valueText, x, y, textPaint);
            } else if (label.length() > 0) {
                canvas.drawText(label, x, y, textPaint);
            }
            angle += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !rotationEnabled) {
            return super.onTouchEvent(event);
        }
        float a = (float) Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                event.getX() - getWidth() / 2f));
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            rotationAngle += a - lastTouchAngle;
            invalidate();
        }
        lastTouchAngle = a;
        return true;
    }

    private boolean isHighlighted(int xIndex) {
        if (highlighted == null) {
            return false;
        }
        for (int h : highlighted) {
            if (h == xIndex) {
                return true;
            }
        }
        return false;
    }

    private static String formatNumber(float v) {
        return v == Math.round(v) ? String.valueOf(Math.round(v)) : String.format("%.1f", v);
    }
}
