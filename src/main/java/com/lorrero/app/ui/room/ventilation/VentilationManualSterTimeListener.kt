/*
 * Stores the chosen time in the activity's shared manualMap, so keys set earlier are sent too,
 * then shows loading and posts the whole map as JSON.
 */
package com.lorrero.app.ui.room.ventilation

import com.blankj.utilcode.util.GsonUtils

internal class VentilationManualSterTimeListener(private val activity: VentilationActivityNew) :
    (Int) -> Unit {
    override fun invoke(xfManuSterTime: Int) {
        activity.showLoading()
        activity.manualMap["XfManuSterTime"] = xfManuSterTime
        activity.ventilationVM.onSetManuParams(GsonUtils.toJson(activity.manualMap))
            .observe(activity,VentilationManualSterObserver(activity))
    }
}
