package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieData: the x labels and the one data set of a pie chart, and
 * the drawing of its slices for PieChart.
 */
public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    /** The label of an x index, or "" when there is none. */
    public String getXLabel(int xIndex) {
        return xIndex >= 0 && xIndex < xVals.size() ? xVals.get(xIndex) : "";
    }

    public int getEntryCount() {
        return dataSet == null ? 0 : dataSet.getEntries().size();
    }

    public float getValue(int i) {
        return dataSet.getEntries().get(i).getVal();
    }

    public int getXIndex(int i) {
        return dataSet.getEntries().get(i).getXIndex();
    }

    public float getTotal() {
        return dataSet == null ? 0 : dataSet.getTotal();
    }

    /**
     * Draws slice i in oval from startAngle (degrees, clockwise from 3 o'clock) over sweep degrees,
     * less the data set's slice space.
     */
    public void drawSlice(Canvas canvas, RectF oval, int i, float startAngle, float sweep, Paint paint) {
        float space = Math.min(dataSet.getSliceSpace(), sweep / 2);
        paint.setColor(dataSet.getColor(i));
        canvas.drawArc(oval, startAngle + space / 2, sweep - space, true, paint);
    }
}
