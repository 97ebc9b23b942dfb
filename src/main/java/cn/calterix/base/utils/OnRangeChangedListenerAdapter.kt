package cn.calterix.base.utils

import com.lorrero.widget.OnRangeChangedListener
import com.lorrero.widget.RangeSeekBar

/**
 * Implements all three range-bar callbacks with empty bodies, so a subclass overrides only the
 * ones it needs.
 */
abstract class OnRangeChangedListenerAdapter : OnRangeChangedListener {
    override fun onRangeChanged(
        view: RangeSeekBar,
        leftValue: Float,
        rightValue: Float,
        isFromUser: Boolean
    ) {
    }

    override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
    }

    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
    }
}
