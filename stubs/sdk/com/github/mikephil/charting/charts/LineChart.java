// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Draws straight onto the canvas: axes first, then, for each visible non-empty set, a path through
 * its points, an optional fill, the stroke, circles and value labels. Every mode other than
 * STEPPED is joined with straight segments, so cubic and horizontal Bezier sets come out angular
 * here, unlike MPAndroidChart, which draws those modes as curves.
 */
public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {
    private final Path path = new Path();

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected MPPointF pixelFor(int dataSetIndex, int entryIndex, Entry e) {
        return new MPPointF(xToPixel(e.getX()), yToPixel(e.getY()));
    }

    @Override
    protected void drawChart(Canvas canvas) {
        drawAxes(canvas);
        paint.setPathEffect(null);
        for (ILineDataSet set : mData.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            path.reset();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xToPixel(e.getX());
                float y = yToPixel(e.getY());
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    Entry prev = set.getEntryForIndex(i - 1);
                    path.lineTo(x, yToPixel(prev.getY()));
                    path.lineTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) drawFill(canvas, set);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, paint);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = xToPixel(e.getX());
                float y = yToPixel(e.getY());
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                }
                String label = set.getValueFormatter() != null
                        ? set.getValueFormatter().getPointLabel(e) : String.valueOf(e.getY());
                drawValue(canvas, set, e, label, x, y);
            }
        }
    }

    private void drawFill(Canvas canvas, ILineDataSet set) {
        float fillY = set.getFillFormatter() != null
                ? set.getFillFormatter().getFillLinePosition(set, this) : mAxisLeft.getAxisMinimum();
        Path fill = new Path(path);
        Entry last = set.getEntryForIndex(set.getEntryCount() - 1);
        Entry first = set.getEntryForIndex(0);
        fill.lineTo(xToPixel(last.getX()), yToPixel(fillY));
        fill.lineTo(xToPixel(first.getX()), yToPixel(fillY));
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int save = canvas.save();
            canvas.clipPath(fill);
            drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xFFFFFF));
            canvas.drawPath(fill, paint);
        }
    }
}
