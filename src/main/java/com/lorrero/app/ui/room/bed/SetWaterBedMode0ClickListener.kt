/*
 * Asks the activity for water-bed mode 0 when its ItemButton is tapped, subject to the shared
 * throttle that lets Checkable views through on every tap.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.lorrero.app.ui.widget.ItemButton

/**
 * 切换到手动模式的事件监听
 */
class SetWaterBedMode0ClickListener (
    private val clickedView: View,
    private val time: Long,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(v: View) {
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
            with(clickedView as ItemButton) {
                // 0 matches the "0" that OpenTemperatureSettingClickListener requires in
                // mHashMap["WaterBedMode"] before it opens the temperature sheet.
                activity.setWaterBedMode(0)
            }
        }
    }
}
