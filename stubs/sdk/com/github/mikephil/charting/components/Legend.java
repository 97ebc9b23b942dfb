// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The key under (or over) a chart; its rows come from the data sets unless set by hand. */
public class Legend extends ComponentBase {
    public enum LegendForm {
        NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE
    }

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * The inherited y offset stays at 5 here, where the library's legend sets a smaller one of 3
     * dp.
     */
    private LegendForm form = LegendForm.SQUARE;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float formSize = 8f;
    private float formLineWidth = 3f;
    private List<LegendEntry> customEntries;
    private List<LegendEntry> computedEntries = new ArrayList<>();

    public LegendForm getForm() {
        return form;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public float getFormLineWidth() {
        return formLineWidth;
    }

    public void setFormLineWidth(float width) {
        formLineWidth = width;
    }

    public void setCustom(List<LegendEntry> entries) {
        // Null clears the custom rows here; the library turns the list into an array and throws on
        // null.
        customEntries = entries == null ? null : new ArrayList<>(entries);
    }

    public void setCustom(LegendEntry[] entries) {
        customEntries = entries == null ? null : new ArrayList<>(Arrays.asList(entries));
    }

    public void resetCustom() {
        customEntries = null;
    }

    public boolean isLegendCustom() {
        return customEntries != null;
    }

    /** The rows drawn: the custom ones when set, else those the chart computed from its data. */
    public List<LegendEntry> getEntries() {
        // Returns a List here; the library's getEntries returns an array.
        return customEntries != null ? customEntries : computedEntries;
    }

    public void setComputedEntries(List<LegendEntry> entries) {
        computedEntries = entries;
    }
}
