// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/** What a chart reads of a data set. */
public interface IDataSet<T extends Entry> {
    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    int getColor();

    int getColor(int index);

    boolean isVisible();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    int getValueTextColor();

    ValueFormatter getValueFormatter();

    void setDrawValues(boolean enabled);

    void setValueTextSize(float size);

    void setValueTextColor(int color);

    void setValueFormatter(ValueFormatter formatter);

    float getYMin();

    float getYMax();

    float getXMin();

    float getXMax();

    void calcMinMax();
}
