// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Bars stand on zero (or the axis minimum when that is above zero) and leave half a bar at the ends. */
    @Override
    protected void calcMinMax() {
        // The half-bar margin is always added here, whereas the library adds it only when the bars
        // are set to fit (setFitBars).
        float half = mData.getBarWidth() / 2f;
        mXAxis.calculate(mData.getXMin() - half, mData.getXMax() + half);
        float min = Math.min(0f, mData.getYMin());
        mAxisLeft.calculate(min, mData.getYMax());
        mAxisRight.calculate(min, mData.getYMax());
    }

    @Override
    protected MPPointF pixelFor(int dataSetIndex, int entryIndex, Entry e) {
        return new MPPointF(xToPixel(e.getX()), yToPixel(e.getY()));
    }

    @Override
    protected void drawChart(Canvas canvas) {
        drawAxes(canvas);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        float halfWidth = (xToPixel(mData.getBarWidth()) - xToPixel(0f)) / 2f;
        float base = Math.max(0f, mAxisLeft.getAxisMinimum());
        for (IBarDataSet set : mData.getDataSets()) {
            if (!set.isVisible()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float x = xToPixel(e.getX());
                if (e.getYVals() != null) {
                    float bottom = base;
                    float[] vals = e.getYVals();
                    for (int k = 0; k < vals.length; k++) {
                        paint.setColor(set.getColor(k));
                        canvas.drawRect(x - halfWidth, yToPixel(bottom + vals[k]), x + halfWidth, yToPixel(bottom), paint);
                        bottom += vals[k];
                    }
                } else {
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(x - halfWidth, yToPixel(e.getY()), x + halfWidth, yToPixel(base), paint);
                }
                String label = set.getValueFormatter() != null
                        ? set.getValueFormatter().getBarLabel(e) : String.valueOf(e.getY());
                drawValue(canvas, set, e, label, x, yToPixel(e.getY()));
                paint.setStyle(Paint.Style.FILL);
            }
        }
    }
}
