// Stand-in for the RangeSeekBar library (com.jaygoo.widget), which no Maven registry serves.
// One thumb of a RangeSeekBar: its value, whether it shows, its thumb picture and the text of its
// indicator (a fixed text, or the value through a decimal format and then a string format).
package com.jaygoo.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

public class SeekBar {
    private final RangeSeekBar rangeSeekBar;
    final boolean isLeft;
    float progress;
    private boolean visible = true;
    private String indicatorText;
    private String indicatorTextStringFormat;
    private DecimalFormat indicatorTextDecimalFormat;
    private float indicatorTextSize;
    private int indicatorTextColor = 0xFFFFFFFF;
    private int thumbDrawableId;
    private int thumbWidth;
    private int thumbHeight;

    public SeekBar(RangeSeekBar rangeSeekBar, boolean isLeft) {
        this.rangeSeekBar = rangeSeekBar;
        this.isLeft = isLeft;
        indicatorTextSize = 14 * rangeSeekBar.getResources().getDisplayMetrics().scaledDensity;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        rangeSeekBar.invalidate();
    }

    public String getIndicatorText() {
        return indicatorText;
    }

    public void setIndicatorText(String text) {
        indicatorText = text;
        rangeSeekBar.invalidate();
    }

    public void setIndicatorTextStringFormat(String format) {
        indicatorTextStringFormat = format;
        rangeSeekBar.invalidate();
    }

    public void setIndicatorTextDecimalFormat(String pattern) {
        indicatorTextDecimalFormat = new DecimalFormat(pattern);
        rangeSeekBar.invalidate();
    }

    public float getIndicatorTextSize() {
        return indicatorTextSize;
    }

    public void setIndicatorTextSize(float size) {
        indicatorTextSize = size;
        rangeSeekBar.invalidate();
    }

    public int getIndicatorTextColor() {
        return indicatorTextColor;
    }

    public void setIndicatorTextColor(int color) {
        indicatorTextColor = color;
        rangeSeekBar.invalidate();
    }

    public int getThumbDrawableId() {
        return thumbDrawableId;
    }

    public void setThumbDrawableId(int drawableId) {
        setThumbDrawableId(drawableId, thumbWidth, thumbHeight);
    }

    public void setThumbDrawableId(int drawableId, int width, int height) {
        thumbDrawableId = drawableId;
        thumbWidth = width;
        thumbHeight = height;
        rangeSeekBar.requestLayout();
        rangeSeekBar.invalidate();
    }

    /** The text the indicator shows now. */
    public String getShownIndicatorText() {
        if (indicatorText != null) return indicatorText;
        String value = indicatorTextDecimalFormat != null
                ? indicatorTextDecimalFormat.format(progress) : String.valueOf(progress);
        if (indicatorTextStringFormat != null) {
            try {
                return String.format(indicatorTextStringFormat, value);
            } catch (java.util.IllegalFormatException e) {
                return indicatorTextStringFormat;
            }
        }
        return value;
    }

    /**
     * This stub has no indicator show modes and draws the indicator text above the thumb on every
     * frame, unlike the library's SeekBar, where setIndicatorShowMode can hide it.
     */
    void draw(Canvas canvas, Paint paint, float cx, float cy, float radius) {
        if (!visible) return;
        Drawable d = thumbDrawableId != 0 ? rangeSeekBar.getContext().getDrawable(thumbDrawableId) : null;
        if (d != null) {
            int w = thumbWidth > 0 ? thumbWidth : (int) (radius * 2);
            int h = thumbHeight > 0 ? thumbHeight : (int) (radius * 2);
            d.setBounds((int) (cx - w / 2f), (int) (cy - h / 2f), (int) (cx + w / 2f), (int) (cy + h / 2f));
            d.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        paint.setColor(indicatorTextColor);
        paint.setTextSize(indicatorTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(getShownIndicatorText(), cx, cy - radius - indicatorTextSize / 2f, paint);
    }
}
