package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's PieDataSet: the slice values (entries), their colours (used in
 * turn) and the gap between slices, as PieChart draws them.
 */
public class PieDataSet {
    private final List<Entry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;

    public PieDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    /** The gap between slices, in degrees (0 to 45). */
    public void setSliceSpace(float degrees) {
        this.sliceSpace = Math.max(0f, Math.min(45f, degrees));
    }

    public void setColors(List<Integer> colors) {
        if (colors != null && !colors.isEmpty()) {
            this.colors = colors;
        }
    }

    List<Entry> getEntries() {
        return entries;
    }

    float getSliceSpace() {
        return sliceSpace;
    }

    int getColor(int index) {
        return colors.get(index % colors.size());
    }

    float getTotal() {
        float sum = 0;
        for (Entry e : entries) {
            sum += Math.abs(e.getVal());
        }
        return sum;
    }

    @Override
    public String toString() {
        return "PieDataSet{" + label + ", " + entries.size() + " entries}";
    }
}
