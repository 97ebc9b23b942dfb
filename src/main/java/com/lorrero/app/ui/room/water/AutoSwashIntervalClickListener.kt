/*
 * On a debounced tap, reads the sb_single2 day bar and adds one. It then either shows a
 * maximum-days tip, or passes the value and a bar-update callback sharing the same IntRef to
 * autoSwashIntervalSet.
 */
package com.lorrero.app.ui.room.water

import android.view.View
import android.widget.Checkable

import cn.calterix.base.ext.lastClickTime
import cn.calterix.base.utils.SnackbarExtUtils

import com.lorrero.app.R
import com.lorrero.widget.RangeSeekBar

import kotlin.jvm.internal.Ref

/**
 * 增加天数
 */
class AutoSwashIntervalClickListener internal constructor(private val clickTarget: View, private val debounceMillis: Long, private val activity: AutoSettingActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val currentTicks = System.currentTimeMillis()
        // Checkable targets bypass the debounce. Otherwise, with debounceMillis 500, a tap 400 ms
        // after the last accepted one is ignored.
        if (currentTicks - clickTarget.lastClickTime > debounceMillis || clickTarget is Checkable) {
            clickTarget.lastClickTime = currentTicks
            val prog = Ref.IntRef()
            prog.element = activity.findViewById<RangeSeekBar>(R.id.sb_single2).leftSeekBar.progress.toInt()
            prog.element++
            if (prog.element > activity.findViewById<RangeSeekBar>(R.id.sb_single2).maxProgress) {
                SnackbarExtUtils.showTipView("当前已是最大天数")
                prog.element = activity.findViewById<RangeSeekBar>(R.id.sb_single2).maxProgress.toInt()
            } else {
                // Index 1 with sb_single2. The bar moves only when Interval2IncreaseProgressSetter is
                // invoked, not here.
                activity.autoSwashIntervalSet(1, prog.element, Interval2IncreaseProgressSetter(activity, prog))
            }
        }
    }
}
