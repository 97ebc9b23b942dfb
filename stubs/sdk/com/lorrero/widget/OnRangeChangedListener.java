// Stand-in for the project's own copy of the RangeSeekBar library (package com.lorrero.widget),
// which is missing from the tree; it has the same members as com.jaygoo.widget, whose stand-in
// does the work.
package com.lorrero.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
