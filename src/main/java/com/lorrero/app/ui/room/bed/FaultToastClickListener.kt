/*
 * Shows BedV3Activity's fault toast when its view is clicked, dropping repeats.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable

import cn.calterix.base.ext.lastClickTime

class FaultToastClickListener(
    private val thisSingleClick: View,
    private val time: Long,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val current = System.currentTimeMillis()
        // With time 800, clicks at 1000 then 1500 ms drop the second; Checkable views always pass.
        if (current - thisSingleClick.lastClickTime > time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime = current
            activity.toast("当前设备因故障无法使用")
        }

    }
}
