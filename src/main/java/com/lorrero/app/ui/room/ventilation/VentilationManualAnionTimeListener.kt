/*
 * Writes the value chosen for anion time into the activity's manual map and posts the whole map as
 * JSON.
 */
package com.lorrero.app.ui.room.ventilation

import com.blankj.utilcode.util.GsonUtils

internal class VentilationManualAnionTimeListener(
    private val activity: VentilationActivityNew
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // Sent regardless of which mode button is selected.
        activity.showLoading()
        activity.manualMap["XfManuAnionTime"] = value
        activity.ventilationVM.onSetManuParams(GsonUtils.toJson(activity.manualMap)).observe(
            activity,
            VentilationManualAnionObserver(activity)
        )
    }
}
