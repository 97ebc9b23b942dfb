// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/** Values on spokes around a centre, inside a web of rings (one per y label). */
public class RadarChart extends Chart<RadarData> {
    private final YAxis yAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float webLineWidth = 2.5f;
    private float webLineWidthInner = 1.5f;
    private int webColor = 0xFF7A7A7A;
    private int webColorInner = 0xFF7A7A7A;
    private int webAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public float getWebLineWidth() {
        return webLineWidth;
    }

    public void setWebLineWidth(float width) {
        webLineWidth = width;
    }

    public float getWebLineWidthInner() {
        return webLineWidthInner;
    }

    public void setWebLineWidthInner(float width) {
        webLineWidthInner = width;
    }

    public int getWebColor() {
        return webColor;
    }

    public void setWebColor(int color) {
        webColor = color;
    }

    public int getWebColorInner() {
        return webColorInner;
    }

    public void setWebColorInner(int color) {
        webColorInner = color;
    }

    public int getWebAlpha() {
        return webAlpha;
    }

    public void setWebAlpha(int alpha) {
        webAlpha = alpha;
    }

    @Override
    protected void calcMinMax() {
        // Unlike the library, which takes the y range straight from the data, this stub pulls the
        // minimum down to 0 when every value is positive, so values 3 to 8 give an axis from 0 to
        // 8.
        yAxis.calculate(Math.min(0f, mData.getYMin()), mData.getYMax());
        int spokes = 0;
        for (IRadarDataSet set : mData.getDataSets()) spokes = Math.max(spokes, set.getEntryCount());
        mXAxis.calculate(0, Math.max(0, spokes - 1));
    }

    private int spokes() {
        int n = 0;
        for (IRadarDataSet set : mData.getDataSets()) n = Math.max(n, set.getEntryCount());
        return n;
    }

    private MPPointF point(int spoke, float value) {
        int n = Math.max(1, spokes());
        float radius = Math.min(content.width(), content.height()) / 2f - dp(16);
        float range = yAxis.mAxisMaximum - yAxis.mAxisMinimum;
        float f = range == 0 ? 0f : (value - yAxis.mAxisMinimum) / range * phaseY;
        double angle = Math.toRadians(-90 + 360.0 * spoke / n);
        return new MPPointF(content.centerX() + (float) (Math.cos(angle) * radius * f),
                content.centerY() + (float) (Math.sin(angle) * radius * f));
    }

    /**
     * Unlike the library's radar chart, which turns with a drag, this stub does not rotate on
     * touch, and a tap is placed only by the nearest point.
     */
    @Override
    protected MPPointF pixelFor(int dataSetIndex, int entryIndex, Entry e) {
        IRadarDataSet set = mData.getDataSetByIndex(dataSetIndex);
        if (set == null) return null;
        int index = entryIndex;
        if (index < 0) {
            for (int i = 0; i < set.getEntryCount(); i++) if (set.getEntryForIndex(i) == e) index = i;
        }
        return index < 0 ? null : point(index, e.getY());
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int n = spokes();
        if (n == 0) return;
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor((webAlpha << 24) | (webColor & 0xFFFFFF));
        paint.setStrokeWidth(dp(webLineWidth));
        for (int i = 0; i < n; i++) {
            MPPointF end = point(i, yAxis.mAxisMaximum);
            canvas.drawLine(content.centerX(), content.centerY(), end.x, end.y, paint);
        }
        paint.setColor((webAlpha << 24) | (webColorInner & 0xFFFFFF));
        paint.setStrokeWidth(dp(webLineWidthInner));
        for (float ring : yAxis.labelValues()) {
            Path web = new Path();
            for (int i = 0; i < n; i++) {
                MPPointF p = point(i, ring);
                if (i == 0) web.moveTo(p.x, p.y);
                else web.lineTo(p.x, p.y);
            }
            web.close();
            canvas.drawPath(web, paint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mXAxis.getTextColor());
            paint.setTextSize(dp(mXAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                MPPointF p = point(i, yAxis.mAxisMaximum * 1.1f);
                canvas.drawText(mXAxis.getValueFormatter().getAxisLabel(i, mXAxis), p.x, p.y, paint);
            }
        }
        for (IRadarDataSet set : mData.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            Path shape = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                MPPointF p = point(i, set.getEntryForIndex(i).getY());
                if (i == 0) shape.moveTo(p.x, p.y);
                else shape.lineTo(p.x, p.y);
            }
            shape.close();
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xFFFFFF));
                canvas.drawPath(shape, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(shape, paint);
        }
    }
}
