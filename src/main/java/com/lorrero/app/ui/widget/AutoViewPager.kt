/*
 * A ViewPager whose height follows its tallest child instead of the height given by its parent.
 */
package com.lorrero.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class AutoViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var maxH = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // With an UNSPECIFIED height, each child reports its natural height regardless of the
            // pager's constraint.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val h = child.measuredHeight
            if (h > maxH) {
                maxH = h
            }
        }
        // With no children, or only zero-height children, the size measured by super is kept.
        if (maxH > 0) {
            setMeasuredDimension(measuredWidth, maxH)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }
}
