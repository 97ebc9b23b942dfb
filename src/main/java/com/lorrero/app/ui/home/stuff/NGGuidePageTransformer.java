/*
 * A page transformer that turns the pager's sliding into a cross-fade in place. For each page it
 * cancels the horizontal slide and sets alpha from the distance to the center. It also stores a
 * context, the current page index and the fragment list, which GuideActivity supplies;
 * transformPage itself reads none of them.
 */
package com.lorrero.app.ui.home.stuff;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class NGGuidePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_ALPHA = 0f;
    Context context;
    ArrayList<Fragment> fragments;
    /**
     * Set at start by the three-argument setCurrentItem and then on every page selection.
     */
    int nowPostion = 0;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // Position is the page's offset from the center in page widths. Inside [-1,1],
        // translationX of -position*width undoes the slide, so pages stay put: at 0.5 the shift is
        // -0.5*width and alpha is 0.5.
        if (position < -1f) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(MIN_ALPHA);
        } else if (position <= 1f) { // [-1,1]
            if (position < 0) {
                //向左滚动
                page.setTranslationX(-position * pageWidth);
            } else {
                //向右滚动
                page.setTranslationX(pageWidth);
                page.setTranslationX(-position * pageWidth);
            }
            // Fade the page out.
            page.setAlpha(Math.max(MIN_ALPHA, 1 - Math.abs(position)));
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(MIN_ALPHA);

        }
    }
    /**
     * Call this form once to supply the context and list; later calls with the one-argument form
     * change only the index.
     */
    public void setCurrentItem(Context context, int item, ArrayList<Fragment> fragments) {
        this.nowPostion = item;
        this.context = context;
        this.fragments = fragments;
    }
    public void setCurrentItem(int item){
        this.nowPostion = item;
    }
}
