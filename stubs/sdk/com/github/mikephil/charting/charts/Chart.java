// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves.
// The base of the charts: it holds the data, the description, legend, x axis and marker, lays
// out the plotting area, animates the drawing in, and turns a tap into a chosen point.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends ViewGroup {
    protected T mData;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    protected final XAxis mXAxis = new XAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private OnChartValueSelectedListener selectionListener;
    private Highlight highlighted;
    private Entry highlightedEntry;
    protected float phaseX = 1f;
    protected float phaseY = 1f;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    protected float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    // ---- data ----

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        highlighted = null;
        highlightedEntry = null;
        notifyDataSetChanged();
    }

    public void clear() {
        mData = null;
        highlighted = null;
        highlightedEntry = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    /** Recomputes the extent of the data and the axes, then redraws. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
            calcMinMax();
            legend.setComputedEntries(legendEntries());
        }
        invalidate();
    }

    protected void calcMinMax() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
    }

    private List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) continue;
            entries.add(new LegendEntry(set.getLabel(), legend.getForm(), Float.NaN, Float.NaN, null, set.getColor()));
        }
        return entries;
    }

    // ---- parts ----

    public Description getDescription() {
        return description;
    }

    /**
     * Unlike the library, whose setter replaces the chart's Description object, this stub copies
     * only the enabled flag and the text into its own instance, so other settings on the passed
     * object are not used.
     */
    public void setDescription(Description d) {
        description.setEnabled(d != null && d.isEnabled());
        if (d != null) description.setText(d.getText());
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
        if (marker instanceof MarkerView) ((MarkerView) marker).setChartView(this);
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return scaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return scaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    // ---- animation ----

    public void animateX(int durationMillis) {
        animate(durationMillis, 0, Easing.Linear);
    }

    public void animateY(int durationMillis) {
        animate(0, durationMillis, Easing.Linear);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        animate(0, durationMillis, easing);
    }

    public void animateXY(int durationX, int durationY) {
        animate(durationX, durationY, Easing.Linear);
    }

    public void animateXY(int durationX, int durationY, Easing.EasingFunction easing) {
        animate(durationX, durationY, easing);
    }

    /**
     * Unlike the library, which animates X and Y with separate durations, this stub runs one
     * animator for the longer duration and drives every animated phase with the same fraction, so
     * animateXY(500, 1000) also stretches the X phase to 1000 ms.
     */
    private void animate(int durationX, int durationY, TimeInterpolator easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.setInterpolator(easing);
        animator.addUpdateListener(a -> {
            float f = (float) a.getAnimatedValue();
            phaseX = durationX > 0 ? f : 1f;
            phaseY = durationY > 0 ? f : 1f;
            invalidate();
        });
        animator.start();
    }

    // ---- highlight ----

    public Highlight[] getHighlighted() {
        // Unlike the library, which can hold several highlights at once, this stub keeps at most
        // one, so the array has a single element or is null.
        return highlighted == null ? null : new Highlight[]{highlighted};
    }

    /** Chooses the point the highlight names (or clears the choice for null) and tells the listener. */
    public void highlightValue(Highlight h) {
        highlightValue(h, true);
    }

    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : entryFor(h);
        highlighted = e == null ? null : h;
        highlightedEntry = e;
        if (e != null && marker != null) marker.refreshContent(e, h);
        if (callListener && selectionListener != null) {
            if (e == null) selectionListener.onNothingSelected();
            else selectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    /**
     * Only the first highlight is kept here, unlike the library, which highlights every element of
     * the array.
     */
    public void highlightValues(Highlight[] highs) {
        highlightValue(highs == null || highs.length == 0 ? null : highs[0], false);
    }

    private Entry entryFor(Highlight h) {
        if (mData == null) return null;
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) return e;
        }
        return null;
    }

    /** The point on screen of an entry of a set, or null when the chart cannot place it. */
    protected abstract MPPointF pixelFor(int dataSetIndex, int entryIndex, Entry e);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Unlike the library, which passes touches to a gesture listener that pans and zooms, this
        // stub only handles a tap and picks the nearest point within 40 dp, so the drag, scale and
        // pinch-zoom flags are stored but change nothing.
        if (!touchEnabled || mData == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return true;
        Highlight best = null;
        float bestDistance = dp(40);
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            if (!set.isVisible()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                MPPointF p = pixelFor(s, i, e);
                if (p == null) continue;
                float d = (float) Math.hypot(p.x - event.getX(), p.y - event.getY());
                if (d < bestDistance) {
                    bestDistance = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        highlightValue(best);
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // ---- layout and drawing ----

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }

    /** Sets the plotting area inside the view, leaving room for labels and the legend. */
    protected void calculateOffsets() {
        float legendRoom = legend.isEnabled() && !legend.getEntries().isEmpty() ? dp(legend.getTextSize() + 10) : 0f;
        content.set(getPaddingLeft() + dp(8), getPaddingTop() + dp(8),
                getWidth() - getPaddingRight() - dp(8), getHeight() - getPaddingBottom() - dp(8) - legendRoom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            paint.setColor(0xFFF7BD51);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(12));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        calculateOffsets();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        drawChart(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        if (highlighted != null && highlightedEntry != null && marker != null) {
            MPPointF p = pixelFor(highlighted.getDataSetIndex(), -1, highlightedEntry);
            if (p != null) marker.draw(canvas, p.x, p.y);
        }
    }

    protected abstract void drawChart(Canvas canvas);

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        float x = content.left;
        float y = getHeight() - getPaddingBottom() - dp(4);
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        for (LegendEntry entry : legend.getEntries()) {
            float size = dp(Float.isNaN(entry.formSize) ? legend.getFormSize() : entry.formSize);
            if (size > 0 && entry.form != Legend.LegendForm.NONE && entry.form != Legend.LegendForm.EMPTY) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(entry.formColor);
                canvas.drawRect(x, y - size, x + size, y, paint);
                x += size + dp(4);
            }
            if (entry.label != null) {
                paint.setColor(legend.getTextColor());
                canvas.drawText(entry.label, x, y, paint);
                x += paint.measureText(entry.label) + dp(8);
            }
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!description.isEnabled() || description.getText() == null) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(description.getTextColor());
        paint.setTextSize(dp(description.getTextSize()));
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - getPaddingRight() - dp(description.getXOffset()),
                getHeight() - getPaddingBottom() - dp(description.getYOffset()), paint);
    }

    /** Draws a value's text above its point when the set asks for it. */
    protected void drawValue(Canvas canvas, IDataSet<? extends Entry> set, Entry e, String text, float x, float y) {
        if (!set.isDrawValuesEnabled() || set.getValueTextSize() <= 0) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - dp(4), paint);
    }
}
