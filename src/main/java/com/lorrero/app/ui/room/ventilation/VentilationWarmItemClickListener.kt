/*
 * Debounces taps on a warm tile; an accepted tap opens a TipDialog showing activity.array[2],
 * whose chosen value goes to VentilationWarmTimeListener.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.lorrero.app.ui.base.TipDialog

class VentilationWarmItemClickListener(
    private val clickedView: View, private val time: Long, private val activity: VentilationActivityNew
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastTime = clickedView.lastClickTime
        val diff = currentTime - lastTime
        // Skip repeated clicks within `time` ms, checkable views always pass
        val multiple = diff > time || clickedView is Checkable
        if (multiple) {
            // The stamp updates only on accepted taps, so with time 500 a second tap 200 ms later
            // is ignored unless the view is Checkable.
            clickedView.lastClickTime = currentTime
            TipDialog(activity, VentilationWarmTimeListener(activity))
                .updateText(activity.array[2]).show()
        }
    }
}
