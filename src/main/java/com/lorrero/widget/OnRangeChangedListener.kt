/*
 * Thumb-range callbacks; RangeSeekBar forwards the library listener's calls here, passing itself
 * as view.
 */
package com.lorrero.widget

/**
 * 滑块范围变化监听
 */
interface OnRangeChangedListener {
    fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean)

    fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean)

    fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean)
}
