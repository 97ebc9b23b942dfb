/*
 * Lowers the left thumb value of the RangeSeekBar sb_single1 by one on each debounced tap of an
 * ImageView. It calls autoSwashDuraSet with index 0, the new value and a
 * DurationDecreaseProgressSetter that holds it. At the lower limit it only shows a tip, and no
 * request is made.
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

/** //自动设置  时长减少*/
class DurationDecreaseClickListener(
    private val singleClickView: View,
    private val clickTime: Long,
    private val activity: AutoSettingActivity
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val thisTime = System.currentTimeMillis()
        // A tap is accepted when more than clickTime ms separate it from the last accepted one, or
        // when the view is Checkable.
        if (thisTime - singleClickView.lastClickTime > clickTime || singleClickView is Checkable) {
            singleClickView.lastClickTime = thisTime
            (singleClickView as ImageView).let {
                var value = 0
                val rangeSeekBar = activity.findViewById<RangeSeekBar>(R.id.sb_single1)
                value = rangeSeekBar.getLeftSeekBar().getProgress().toInt()
                value -=1
                rangeSeekBar.let { rsb ->
                    if (value < rsb.minProgress) {
                        SnackbarExtUtils.showTipView("当前设定时长已是最小值")
                        value = rsb.minProgress.toInt()
                    } else {
                        activity.autoSwashDuraSet(
                            0,
                            value,
                            DurationDecreaseProgressSetter(activity, Ref.IntRef().apply {
                                // The new value reaches the setter through this IntRef, and the
                                // bar is not moved here.
                                element = value
                            })
                        )
                    }
                }
            }
        }
    }
}
