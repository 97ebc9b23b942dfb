/*
 * Debounces taps on a window item; an accepted tap opens a ControlDialog showing the item's name
 * and status, and the button pressed there is handled by VentilationWindowControlListener for that
 * same item.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import cn.calterix.base.data.model.WindowStatus
import cn.calterix.base.ext.lastClickTime

class VentilationWindowClickListener(
    private val clickedView: View, private val time: Long, private val activity: VentilationActivityNew, private val item: WindowStatus
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastTime = clickedView.lastClickTime
        val diff = currentTime - lastTime
        // Skip repeated clicks within `time` ms, checkable views always pass
        val multiple = diff > time || clickedView is Checkable
        if (multiple) {
            // The stamp moves only when a tap is accepted, so repeats within time ms are dropped.
            clickedView.lastClickTime = currentTime
            ControlDialog(activity, VentilationWindowControlListener(activity, item))
                .setName(item.name)
                .setStatus(item.status)
                .show()
        }
    }
}
