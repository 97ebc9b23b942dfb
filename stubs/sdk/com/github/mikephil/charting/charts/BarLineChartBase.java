// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves.
// A chart on x and y axes: it maps values into the plotting area and draws the axes, their
// labels and grid lines.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    @Override
    protected void calcMinMax() {
        super.calcMinMax();
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());
    }

    @Override
    protected void calculateOffsets() {
        super.calculateOffsets();
        // This stub uses fixed margins of 32 dp and 16 dp, whereas the library sizes them from the
        // width and height of the axis labels.
        if (mAxisLeft.isEnabled()) content.left += dp(32);
        if (mAxisRight.isEnabled()) content.right -= dp(32);
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) content.top += dp(16);
            else content.bottom -= dp(16);
        }
    }

    protected float xToPixel(float x) {
        float range = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        float f = range == 0 ? 0.5f : (x - mXAxis.mAxisMinimum) / range;
        return content.left + f * phaseX * content.width();
    }

    /**
     * This stub maps every value against the left axis, even data sets meant for the right one;
     * the library maps each data set against the axis it depends on.
     */
    protected float yToPixel(float y) {
        float range = mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum;
        float f = range == 0 ? 0.5f : (y - mAxisLeft.mAxisMinimum) / range;
        return content.bottom - f * phaseY * content.height();
    }

    protected void drawAxes(Canvas canvas) {
        drawYAxis(canvas, mAxisLeft, content.left, Paint.Align.RIGHT, -dp(4));
        drawYAxis(canvas, mAxisRight, content.right, Paint.Align.LEFT, dp(4));
        if (!mXAxis.isEnabled()) return;
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float lineY = top ? content.top : content.bottom;
        if (mXAxis.isDrawAxisLineEnabled()) {
            line(mXAxis, mXAxis.getAxisLineColor(), false);
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
        float[] values = mXAxis.labelValues();
        for (float v : values) {
            float x = xToPixel(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                line(mXAxis, mXAxis.getGridColor(), true);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                text(mXAxis, Paint.Align.CENTER);
                float y = top ? content.top - dp(4) : content.bottom + dp(mXAxis.getTextSize()) + dp(4);
                canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(v, mXAxis), x, y, paint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float shift) {
        if (!axis.isEnabled()) return;
        if (axis.isDrawAxisLineEnabled()) {
            line(axis, axis.getAxisLineColor(), false);
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        for (float v : axis.labelValues()) {
            float y = yToPixel(v);
            // Only the left axis draws horizontal grid lines in this stub; in the library the
            // right axis draws its own when its grid lines are enabled.
            if (axis.isDrawGridLinesEnabled() && axis == mAxisLeft) {
                line(axis, axis.getGridColor(), true);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                text(axis, align);
                canvas.drawText(axis.getValueFormatter().getAxisLabel(v, axis), x + shift, y + dp(axis.getTextSize()) / 3f, paint);
            }
        }
    }

    private void line(AxisBase axis, int color, boolean grid) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(dp(grid ? axis.getGridLineWidth() : axis.getAxisLineWidth()));
        paint.setPathEffect(grid ? axis.getGridDashPathEffect() : null);
    }

    private void text(AxisBase axis, Paint.Align align) {
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTypeface(axis.getTypeface());
        paint.setTextAlign(align);
    }
}
