// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency axisDependency;

    public YAxis() {
        this(AxisDependency.LEFT);
    }

    public YAxis(AxisDependency position) {
        axisDependency = position;
        xOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }

    private float mMaxWidth = Float.POSITIVE_INFINITY;

    /** Widest the axis labels may take, in dp. */
    public void setMaxWidth(float maxWidth) {
        mMaxWidth = maxWidth;
    }

    public float getMaxWidth() {
        return mMaxWidth;
    }
}
