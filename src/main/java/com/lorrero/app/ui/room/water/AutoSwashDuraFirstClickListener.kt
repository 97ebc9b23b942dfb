/*
 * On a debounced tap, reads the sb_single1 duration bar and adds one. It then either shows a
 * maximum tip, or passes the value and a bar-update callback sharing the same IntRef to
 * autoSwashDuraSet.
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
 * 增加时间
 */
class AutoSwashDuraFirstClickListener internal constructor(private val clickTarget: View, private val debounceMillis: Long, private val activity: AutoSettingActivity) :
    View.OnClickListener {

    override fun onClick(v: View) {
        val currentTicks = System.currentTimeMillis()
        // Checkable targets bypass the debounce. Otherwise, with debounceMillis 500, a tap 400 ms
        // after the last accepted one is ignored.
        if (currentTicks - clickTarget.lastClickTime > debounceMillis || clickTarget is Checkable) {
            clickTarget.lastClickTime = currentTicks
            val prog = Ref.IntRef()
            prog.element = activity.findViewById<RangeSeekBar>(R.id.sb_single1).leftSeekBar.progress.toInt()
            prog.element++
            if (prog.element > activity.findViewById<RangeSeekBar>(R.id.sb_single1).maxProgress) {
                SnackbarExtUtils.showTipView("当前设定时长已是最大值")
                prog.element = activity.findViewById<RangeSeekBar>(R.id.sb_single1).maxProgress.toInt()
            } else {
                // Slot 0 of the duration setting. The bar moves only when
                // DurationIncreaseProgressSetter is invoked, not here.
                activity.autoSwashDuraSet(0, prog.element, DurationIncreaseProgressSetter(activity, prog))
            }
        }
    }
}
