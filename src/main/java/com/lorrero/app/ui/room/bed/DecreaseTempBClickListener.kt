/*
 * Lowers the B temperature by one from the temperature sheet's second minus button: it reads the
 * left thumb of the RangeSeekBar held in rsb1, clamps the result to 10–60, moves the bar and sends
 * the whole number to the activity with index 1.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.lorrero.widget.RangeSeekBar
import kotlin.jvm.internal.Ref

/**
 * B温度 - 点击事件监听
 */
class DecreaseTempBClickListener(
    private val clickedView: View,
    private val time: Long,
    private val rsb1: Ref.ObjectRef<*>,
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
                var tmp = (rsb1.element as RangeSeekBar).leftSeekBar.progress
                tmp--
                if (tmp < 10) tmp = 10F
                // Example: progress 10 drops to 9, the floor brings it back to 10, and setTemp
                // still receives 10.
                if (tmp > 60) tmp = 60F
                (rsb1.element as RangeSeekBar).setProgress(tmp)
                activity.setTemp(1, tmp.toInt())
            }
        }
    }
}
