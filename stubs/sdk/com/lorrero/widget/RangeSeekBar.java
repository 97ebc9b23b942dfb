// Stand-in for the project's own copy of the RangeSeekBar library (package com.lorrero.widget),
// which is missing from the tree; it has the same members as com.jaygoo.widget, whose stand-in
// does the work.
package com.lorrero.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RangeSeekBar extends com.jaygoo.widget.RangeSeekBar {
    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        if (listener == null) {
            setOnRangeChangedListener((com.jaygoo.widget.OnRangeChangedListener) null);
            return;
        }
        setOnRangeChangedListener(new com.jaygoo.widget.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(com.jaygoo.widget.RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                listener.onRangeChanged(RangeSeekBar.this, leftValue, rightValue, isFromUser);
            }

            @Override
            public void onStartTrackingTouch(com.jaygoo.widget.RangeSeekBar view, boolean isLeft) {
                listener.onStartTrackingTouch(RangeSeekBar.this, isLeft);
            }

            @Override
            public void onStopTrackingTouch(com.jaygoo.widget.RangeSeekBar view, boolean isLeft) {
                listener.onStopTrackingTouch(RangeSeekBar.this, isLeft);
            }
        });
    }
}
