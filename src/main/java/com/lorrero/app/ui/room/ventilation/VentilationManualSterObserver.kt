/*
 * Handles the reply to a manual parameter request: a successful reply shows its message as a tip,
 * and every emission, whatever its status, ends the activity's loading indicator.
 */
package com.lorrero.app.ui.room.ventilation

import androidx.lifecycle.Observer
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

internal class VentilationManualSterObserver internal constructor(private val activity: VentilationActivityNew) :
    Observer<Resource<InvokeServiceBean>> {

    override fun onChanged(resource: Resource<InvokeServiceBean>) {
        when (resource.status) {
            Status.SUCCESS -> SnackbarExtUtils.showTipView("${resource.message}")
            else -> {}
        }
        activity.dismissLoading()
    }

}
