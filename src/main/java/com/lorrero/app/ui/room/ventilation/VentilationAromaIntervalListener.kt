/*
 * Writes a chosen aroma interval into the activity's auto or manual parameter map, posts the whole
 * map as JSON, and leaves a status observer to clear the loading indicator.
 */
package com.lorrero.app.ui.room.ventilation

import android.widget.LinearLayout
import com.blankj.utilcode.util.GsonUtils
import com.lorrero.app.R

internal class VentilationAromaIntervalListener(
    private val activity: VentilationActivityNew
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        if (activity.findViewById<LinearLayout>(R.id.btn_auto_mode).isSelected) {
            activity.showLoading()
            activity.autoMap["XfAutoAromaInterval"] = value
            activity.ventilationVM.onSetAutoParams(GsonUtils.toJson(activity.autoMap)).observe(
                activity,
                VentilationAutoAromaObserver(activity)
            )
        }
        // This is a separate if, not an else. When both mode buttons are selected both requests go
        // out, and when neither is, nothing is sent.
        if (activity.findViewById<LinearLayout>(R.id.btn_manual_mode).isSelected) {
            activity.showLoading()
            activity.manualMap["XfManuAromaInterval"] = value
            activity.ventilationVM.onSetManuParams(GsonUtils.toJson(activity.manualMap)).observe(
                activity,
                VentilationManualAromaObserver(activity)
            )
        }
    }
}
