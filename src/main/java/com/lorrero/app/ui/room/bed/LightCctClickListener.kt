/*
 * Click handler that toggles the second light's colour temperature through the activity, with
 * debouncing against the target view.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable

import cn.calterix.base.dev.handler.metting.light.LightHandler
import cn.calterix.base.ext.lastClickTime

class LightCctClickListener( private val targetView: View, private val time:Long,  private val activity: BedV3Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        // Example: with time = 500, a second click 300 ms after the last accepted one is dropped
        // unless targetView is Checkable.
        if(currentClickTime - targetView.lastClickTime > time
            || targetView is Checkable // 这里 判断了checkable的类型，自动得忽略了时间差判断
        ){
            targetView.lastClickTime = currentClickTime
            // Uses channel 2, falls back to brightness 1 and 3500 when the map lacks those keys,
            // and passes the inverse of the view's selected state to toggle it.
            activity.setLightCct(2,activity.mHashMap["BasicLtBrightness2"]?.toInt()?:1, activity.mHashMap["BasicLtRGBColor2"]?.let { LightHandler.rgb2k(it) }?:3500, !targetView.isSelected)
        }
    }
}
