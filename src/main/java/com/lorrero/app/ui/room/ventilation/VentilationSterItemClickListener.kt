package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.lorrero.app.ui.base.TipDialog

/**
 * Debounced tile click; opens a tip dialog with array[1] and hands the chosen value to
 * VentilationManualSterTimeListener.
 */
class VentilationSterItemClickListener(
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
            clickedView.lastClickTime = currentTime
            TipDialog(activity, VentilationManualSterTimeListener(activity))
                .updateText(activity.array[1]).show()
        }
    }
}
