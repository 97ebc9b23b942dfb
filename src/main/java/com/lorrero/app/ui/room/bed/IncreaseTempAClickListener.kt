/*
 * Raises the A temperature by one from the temperature sheet's add button: it reads the left thumb
 * of the RangeSeekBar in rsb, clamps to 10–60, updates the bar and reports the whole number to the
 * activity with index 0.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.lorrero.widget.RangeSeekBar
import kotlin.jvm.internal.Ref

/**
 * A温度 + 点击事件监听
 */
class IncreaseTempAClickListener(
    private val clickedView: View,
    private val time: Long,
    private val rsb: Ref.ObjectRef<*>,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(view: View) {
        /**
         * 本次点击时间
         */
        val currentTime = System.currentTimeMillis()

        /**
         * 两次点击事件间隔大于监听设置间隔时间
         */
        val conditionOne = currentTime - clickedView.lastClickTime > time

        /**
         * 是否为 Checkable 控件
         */
        val conditionTwo = Checkable::class.java.isAssignableFrom(clickedView.javaClass)

        if (conditionOne || conditionTwo) {
            clickedView.lastClickTime = currentTime
            with(clickedView) {

                var tmp = (rsb.element as RangeSeekBar).leftSeekBar.progress
                tmp++
                if (tmp < 10) tmp = 10F
                if (tmp > 60) tmp = 60F
                (rsb.element as RangeSeekBar).setProgress(tmp)
                // toInt truncates, so a bar at 23.7 moves to 24.7 while setTemp receives 24.
                activity.setTemp(0, tmp.toInt())

            }
        }
    }
}
