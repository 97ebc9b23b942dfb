// Stand-in for the letter side bar (com.lzj.sidebar), which no Maven registry serves.
// Holds a SideBarSortView at its right edge and hands the touched letter to its listener.
package com.lzj.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SideBarLayout extends FrameLayout {
    public interface OnSideBarLayoutListener {
        void onSideBarScrollUpdateItem(String word);
    }

    private final SideBarSortView mSortView;

    public SideBarLayout(Context context) {
        this(context, null);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSortView = new SideBarSortView(context);
        int width = (int) (24 * getResources().getDisplayMetrics().density);
        addView(mSortView, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setSideBarLayout(OnSideBarLayoutListener listener) {
        mSortView.setOnIndexChangedListener(listener == null ? null : listener::onSideBarScrollUpdateItem);
    }
}
