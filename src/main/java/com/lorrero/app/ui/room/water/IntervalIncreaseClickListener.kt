/*
 * Raises the left thumb value of the RangeSeekBar sb_single by one on each debounced ImageView
 * tap. It shares that bar and index 0 with IntervalDecreaseClickListener, and it sends the value
 * through autoSwashIntervalSet with an IntervalIncreaseProgressSetter. Above maxProgress it shows
 * a maximum-days tip and sends nothing.
 */
package com.lorrero.app.ui.room.water

import android.view.View
import android.widget.Checkable
import android.widget.ImageView

import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.widget.RangeSeekBar

import kotlin.jvm.internal.Ref

/** //循环自动设置  间隔增加*/
class IntervalIncreaseClickListener(
    private val singleClickView: View,
    private val clickTime: Long,
    private val activity: AutoSettingActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val thisTime = System.currentTimeMillis()
        // Taps within clickTime ms of the last accepted one are ignored, unless the view is
        // Checkable.
        if (thisTime - singleClickView.lastClickTime > clickTime || singleClickView is Checkable) {
            singleClickView.lastClickTime = thisTime
            (singleClickView as ImageView).let {
                var value = 0
                val rangeSeekBar = activity.findViewById<RangeSeekBar>(R.id.sb_single)
                value = rangeSeekBar.getLeftSeekBar().getProgress().toInt()
                value++
                rangeSeekBar.let { rsb ->
                    if (value > rsb.maxProgress) {
                        SnackbarExtUtils.showTipView("当前已是最大天数")
                        value = rsb.maxProgress.toInt()
                    } else {
                        activity.autoSwashIntervalSet(
                            0,
                            value,
                            IntervalIncreaseProgressSetter(activity, Ref.IntRef().apply {
                                // This IntRef carries the new value to the setter, and the bar is
                                // not moved here.
                                element = value
                            })
                        )
                    }
                }
            }
        }
    }
}
