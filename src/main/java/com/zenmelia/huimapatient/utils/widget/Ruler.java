/*
 * Horizontal ruler view that the user drags or flings to pick a number held in tenths, so 70 reads
 * as "7.0". Touch moves add up in a pixel offset, mMove, which changeMoveAndValue turns into whole
 * tick steps of ITEM_ONE_DIVIDER dp each, pinning the value to the min and max. On release,
 * countMoveEnd rounds the leftover offset, and a Scroller fling keeps feeding computeScroll until
 * it ends and snaps. onDraw paints ticks outward from the centre line using mValue and mMove, and
 * each value change goes to the optional listener.
 */
package com.zenmelia.huimapatient.utils.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 类描述：刻度尺
 */
public class Ruler extends View {
    //分割线高度
    private static final int ITEM_MAX_HEIGHT = 50;
    /**
     * Tick heights are in dp and are multiplied by density when drawn: 50 for multiples of 10, 30
     * for other multiples of 5, and 20 for the rest. ITEM_ONE_DIVIDER is the dp gap between two
     * adjacent ticks, and TEXT_SIZE is the label size in dp.
     */
    private static final int ITEM_MID_HEIGHT = 30;
    private static final int ITEM_MIN_HEIGHT = 20;
    private static final int ITEM_ONE_DIVIDER = 10;
    private static final int TEXT_SIZE = 18;

    //最大值
    private int mMaxValue = 350;
    //最小值
    private int mMinValue = 10;
    //当前值
    private int mValue = 70;

    /**
     * Values are in tenths, so the defaults 10, 350 and 70 read as 1.0, 35.0 and 7.0; mWidth and
     * mHeight are cached in onLayout for drawing.
     */
    private int mWidth;
    private int mHeight;
    /**
     * mMove is the pixel offset not yet turned into whole steps, and a positive value means the
     * finger moved left, which raises the value. mLastX holds the last touch x, or the last
     * Scroller x during a fling.
     */
    private int mLastX, mMove;
    private VelocityTracker mVelocityTracker;
    private Scroller mScroller;
    private OnValueChangeListener mListener;

    private int mLineDivider = ITEM_ONE_DIVIDER;

    /**
     * On release, flings slower than this platform minimum (in pixels per second) are ignored.
     */
    private int mMinVelocity;
    private float mDensity;

    public interface OnValueChangeListener {
        /**
         * Receives mValue in tenths as a float, so 7.5 arrives as 75.0.
         */
        public void onValueChange(float value);
    }

    public Ruler(Context context, AttributeSet attrs) {
        // mDensity must be read before autoAddView, which scales the stroke and corner sizes by
        // it, and autoAddView must run before createBackground reads those sizes.
        super(context, attrs);
        mScroller = new Scroller(getContext());
        mDensity = getContext().getResources().getDisplayMetrics().density;

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();

        autoAddView();
        setBackgroundDrawable(createBackground());
    }

    //背景色
    private GradientDrawable createBackground() {
        // Left and top padding equal the scaled stroke width and right padding is twice that;
        // drawScaleLine2 uses these paddings to keep ticks off the border. The stroke itself is
        // strokeSize * 2, which is 4 pixels with no density scaling.
        setPadding((int) strokeWidth, (int) strokeWidth, (int) strokeWidth * 2, 0);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(roundRadius);
        gradientDrawable.setStroke((int) strokeSize * 2, strokeColor);
        return gradientDrawable;
    }

    /**
     * 设置数字变化的监听
     */
    public void setValueChangeListener(OnValueChangeListener valueChangeListener) {
        mListener = valueChangeListener;
    }

    /**
     * 获得当前刻度对应的数值 String
     */
    public String getStringValue() {
        // Splits tenths into whole and decimal digits, so 75 gives "7.5" and 70 gives "7.0".
        return String.format("%s.%s", String.valueOf(mValue / 10), String.valueOf(mValue % 10));
    }

    /**
     * 设置数值
     */
    public void setStringValue(String value) {
        // Scales to tenths and truncates, so "7.59" gives 75, and a non-numeric string throws
        // NumberFormatException. Values outside min..max are ignored. changeMoveAndValue then
        // redraws, but it calls the listener only if the leftover offset covers a whole step.
        int v = (int) (Double.parseDouble(value) * 10);
        if (v >= mMinValue && v <= mMaxValue) {
            mValue = v;
            changeMoveAndValue();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // These sizes are cached here for drawScaleLine2, which reads them on every draw.
        mWidth = getWidth();
        mHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawScaleLine2(canvas);
    }

    float strokeWidth, roundRadius;     //边线宽度，左右两边弧度
    private int allBlackColor, topBlackColor, maxLineColor, midLineColor, minLineColor, strokeColor;
    private float strokeSize, roundSize, textSize;

    // 初始化颜色与尺寸
    private void autoAddView() {
        allBlackColor = Color.parseColor("#FFFAFAFA");
        topBlackColor = Color.parseColor("#FFB3E1FF");
        maxLineColor = Color.parseColor("#FFACACAC");
        midLineColor = Color.parseColor("#FFACACAC");
        minLineColor = Color.parseColor("#FFACACAC");
        strokeColor = Color.parseColor("#FFA5A5A5");
        strokeSize = 2;
        roundSize = 6;
        // Stroke and corner sizes are in dp and are scaled to pixels here; with density 2,
        // strokeWidth is 4 and roundRadius is 12.
        strokeWidth = strokeSize * mDensity;
        roundRadius = roundSize * mDensity;
    }

    /**
     * 绘制刻度
     */
    private void drawScaleLine2(Canvas canvas) {
        canvas.save();
        Paint topLinePaint = new Paint();
        topLinePaint.setStrokeWidth(mWidth);
        topLinePaint.setColor(0XFFB3E2FF);
        // Draws a light blue band across the top fifth of the view, inset by the stroke width.
        canvas.drawRect(strokeWidth, strokeWidth, mWidth - strokeWidth, mHeight / 5, topLinePaint);
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(2);
        linePaint.setColor(0XFFACACAC);

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(TEXT_SIZE * mDensity);
        int centerX = mWidth / 2;
        float itemDis = Layout.getDesiredWidth("0", textPaint);

        Paint cenPaint = new Paint();
        cenPaint.setStrokeWidth(8);
        cenPaint.setColor(0XFF00AEEF);
        // The centre marker is fixed and runs down to half the height, while the ticks move past
        // it.
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight / 2, cenPaint);
        float textStart = centerX - mMove;
        // The label for the current value is drawn only on multiples of 10. It is shifted left by
        // half the digit count times the width of "0" so that it sits roughly centred.
        if (mValue % 10 == 0) {
            canvas.drawText(String.format("%s.0", String.valueOf(mValue / 10)),
                    textStart - String.valueOf(mValue).length() * itemDis / 2, getHeight() - itemDis, textPaint);
        }
        int count = mWidth * 2;
        // Each pass draws the tick k steps right and k steps left of the current value. i only
        // limits the number of passes, growing by two tick gaps per pass up to four times the
        // width, and k starts at mMinValue / 10. Example: density 2 gives 20 px per step, so with
        // mMove 5 the tick for mValue + 3 sits at centerX + 55.
        for (int i = 0, k = mMinValue / 10; i <= count * 2; i += mLineDivider * 2 * mDensity) {
            float x, y = 0;
            int length = String.valueOf(mValue + k).length();
            // A right-hand tick is drawn only while it stays left of the right padding and its
            // value does not exceed the maximum.
            if (centerX - mMove + mLineDivider * k * mDensity + getPaddingRight() < mWidth && mValue + k <= mMaxValue) {

                x = centerX - mMove + mLineDivider * k * mDensity;
                // Multiples of 10 get a tall tick and a label, such as "8.0" for 80; multiples of
                // 5 get a medium tick, and the rest a short one.
                if ((mValue + k) % 10 == 0) {
                    canvas.drawLine(x, getPaddingTop(), x, ITEM_MAX_HEIGHT * mDensity, linePaint);
                    canvas.drawText(String.format("%s.0", String.valueOf((mValue + k) / 10)),
                            x - length * itemDis / 2, getHeight() - itemDis, textPaint);
                } else {
                    if ((mValue + k) % 5 == 0) {
                        canvas.drawLine(x, getPaddingTop(), x, ITEM_MID_HEIGHT * mDensity, linePaint);
                    } else {
                        canvas.drawLine(x, getPaddingTop(), x, ITEM_MIN_HEIGHT * mDensity, linePaint);
                    }
                }
            }

            // Mirrors the right side: ticks left of centre stop at the left padding and at the
            // minimum value.
            if (centerX - mMove - mLineDivider * k * mDensity > getPaddingLeft() && mValue - k >= mMinValue) {
                x = centerX - mMove - mLineDivider * k * mDensity;
                if ((mValue - k) % 10 == 0) {
                    canvas.drawLine(x, getPaddingTop(), x, ITEM_MAX_HEIGHT * mDensity, linePaint);
                    canvas.drawText(String.format("%s.0", String.valueOf((mValue - k) / 10)),
                            x - length * itemDis / 2, getHeight() - itemDis, textPaint);
                } else {
                    if ((mValue - k) % 5 == 0) {
                        canvas.drawLine(x, getPaddingTop(), x, ITEM_MID_HEIGHT * mDensity, linePaint);
                    } else {
                        canvas.drawLine(x, getPaddingTop(), x, ITEM_MIN_HEIGHT * mDensity, linePaint);
                    }

                }
            }

            // The tick for the current value sits at the centre minus the drag offset and follows
            // the same height rules.
            x = centerX - mMove;
            if (mValue % 10 == 0) {
                canvas.drawLine(x, getPaddingTop(), x, ITEM_MAX_HEIGHT * mDensity, linePaint);
            } else if (mValue % 5 == 0) {
                canvas.drawLine(x, getPaddingTop(), x, ITEM_MID_HEIGHT * mDensity, linePaint);
            } else {
                canvas.drawLine(x, getPaddingTop(), x, ITEM_MIN_HEIGHT * mDensity, linePaint);
            }

            k++;
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();

        // A single tracker is created on first use and is fed every event, so the release velocity
        // can be read.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops any running fling and starts a fresh drag offset.
                mScroller.forceFinished(true);
                mLastX = x;
                mMove = 0;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Moving the finger left gives a positive delta, which raises the value.
                int move = mLastX - x;
                mMove += move;
                changeMoveAndValue();
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // countMoveEnd runs first and resets mLastX and mMove to 0, which matches the
                // fling's start x of 0, so computeScroll measures from the same origin. Returning
                // false here skips the mLastX update below.
                countMoveEnd();
                countVelocityTracker(event);
            }
            return false;
        }
        mLastX = x;
        return true;
    }

    //计算移动速度
    private void countVelocityTracker(MotionEvent event) {
        mVelocityTracker.computeCurrentVelocity(1000);//以每秒像素数计算当前速度
        float xVelocity = mVelocityTracker.getXVelocity();//获取x轴的速度，是有方向性的，朝左为负数

        if (Math.abs(xVelocity) > mMinVelocity) {
            // The fling runs on x only, with no bounds. A leftward fling has negative velocity, so
            // getCurrX goes negative and computeScroll adds a positive offset, raising the value
            // just as a leftward drag does.
            mScroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }


    private void changeMoveAndValue() {
        // Converts the offset to whole steps by truncation and keeps the remainder; with 20 px per
        // step, mMove 45 adds 2 to mValue and leaves 5.
        int tValue = (int) (mMove / (mLineDivider * mDensity));
        if (Math.abs(tValue) > 0) {
            mValue += tValue;
            mMove -= tValue * mLineDivider * mDensity;
            // At or beyond either end, the value is pinned, the offset is cleared and any fling is
            // stopped; a value equal to the minimum also takes this path.
            if (mValue <= mMinValue || mValue > mMaxValue) {
                mValue = mValue > mMinValue ? mMaxValue : mMinValue;
                mMove = 0;
                mScroller.forceFinished(true);
            }
            notifyValueChange();
        }
        postInvalidate();
    }

    //手松开时刻度线的位置矫正
    private void countMoveEnd() {
        // Rounds the leftover offset to the nearest step and then clamps the value to min..max;
        // with 20 px per step, mMove 12 adds 1 and mMove 9 adds nothing.
        int roundMove = Math.round(mMove / (mLineDivider * mDensity));
        mValue = mValue + roundMove;
        mValue = mValue <= mMinValue ? mMinValue : mValue;
        mValue = mValue > mMaxValue ? mMaxValue : mValue;

        mLastX = 0;
        mMove = 0;
        notifyValueChange();
        postInvalidate();
    }

    //对外接口监听变化
    private void notifyValueChange() {
        if (mListener != null) {
            mListener.onValueChange(mValue);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the fling runs, the change in Scroller x since mLastX goes through the same step
        // logic as a drag. When the fling reaches its final x, the value is snapped and reported.
        if (mScroller.computeScrollOffset()) {
            if (mScroller.getCurrX() == mScroller.getFinalX()) {
                countMoveEnd();
            } else {
                int xPosition = mScroller.getCurrX();
                mMove += (mLastX - xPosition);
                changeMoveAndValue();
                mLastX = xPosition;
            }
        }
    }
}
