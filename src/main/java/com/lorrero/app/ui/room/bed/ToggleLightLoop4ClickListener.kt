/*
 * Debounced click handler that sends loop 4 to activity.setLightCct with the brightness from
 * BasicLtBrightness4 (1 if absent) and the colour temperature from BasicLtRGBColor4 via
 * LightHandler.rgb2k (3500 if absent).
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable

import cn.calterix.base.dev.handler.metting.light.LightHandler
import cn.calterix.base.ext.lastClickTime

class ToggleLightLoop4ClickListener(
    private val thisSingleClick: View,
    private val time: Long,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val current = System.currentTimeMillis()
        if (current - thisSingleClick.lastClickTime > time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime = current
            thisSingleClick.run {
                var brightness = activity.mHashMap.get("BasicLtBrightness4")?.toInt()
                var colorTmp =
                    activity.mHashMap.get("BasicLtRGBColor4")?.let {
                        LightHandler.rgb2k(it.toString())
                    } ?: 3500
                // Inside run, isSelected is the clicked view's, so the last argument is the
                // inverse of its selected state; the view's state is not changed here.
                activity.setLightCct(
                    (4).toByte(),
                    brightness ?: 1,
                    colorTmp,
                    !isSelected
                )
            }
        }

    }
}
