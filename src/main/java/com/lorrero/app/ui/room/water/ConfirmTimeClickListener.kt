/*
 * Turns the hour and minute picked in the time dialog into two start times and sends them to the
 * activity. It reads both wheel positions and adds thirty minutes to get a second time, wrapping
 * past midnight. Both are passed as formatted strings to autoSwashTimingSet, together with a
 * TimeTextUpdate built from the same strings, and the dialog is then closed.
 */
package com.lorrero.app.ui.room.water

import android.view.View
import android.widget.Checkable

import cn.calterix.base.ext.lastClickTime

import com.afollestad.materialdialogs.MaterialDialog
import com.calterix.library.etx.getNumFormat
import com.zyyoona7.wheel.WheelView

import kotlin.jvm.internal.Ref

/** 确认选择时间 */
class ConfirmTimeClickListener(
    private val singleClickView: View,
    private val clickTime: Long,
    private val hhRef: Ref.ObjectRef<View>,
    private val mmRef: Ref.ObjectRef<View>,
    private val dialog: MaterialDialog,
    private val activity: AutoSettingActivity,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val thisTime = System.currentTimeMillis()
        // A tap counts only if more than clickTime ms have passed since the last accepted tap on
        // this view, or if the view is Checkable.
        if (thisTime - singleClickView.lastClickTime > clickTime || singleClickView is Checkable) {
            singleClickView.lastClickTime = thisTime

            // A wheel's position is used as the value itself, which works because the picker lists
            // start at 0.
            val hhVal = (hhRef.element as WheelView<*>).selectedItemPosition.let { index ->
                index
            }
            val mmVal = (mmRef.element as WheelView<*>).selectedItemPosition.let { index ->
                index
            }
            //处理跨天30分钟情况
            var h = hhVal
            var m = mmVal
            // For example, 23:45 gives h 24 and m 15, which wraps to 00:15, while 10:10 gives
            // 10:40.
            if (mmVal >= 30){
                h = hhVal + 1
                m = mmVal - 30
            }else{
                m = mmVal + 30
            }
            if (h > 23){
                h = h.minus(24)
            }
            val first = hhVal.getNumFormat() + mmVal.getNumFormat()
            val nextFirst = h.getNumFormat() + m.getNumFormat()
            activity.autoSwashTimingSet(first, nextFirst, TimeTextUpdate(activity,first, nextFirst))
            // The dialog closes right after the call, without waiting for any result from the
            // activity.
            dialog.dismiss()
        }
    }
}
