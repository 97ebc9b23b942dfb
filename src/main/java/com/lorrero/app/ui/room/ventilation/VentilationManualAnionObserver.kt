/*
 * Reports the result of posting the manual anion time: on success the resource message appears as
 * a tip, and other statuses show nothing.
 */
package com.lorrero.app.ui.room.ventilation

import androidx.lifecycle.Observer
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

internal class VentilationManualAnionObserver(
    private val activity: VentilationActivityNew
) : Observer<Resource<InvokeServiceBean>> {
    override fun onChanged(resource: Resource<InvokeServiceBean>) {
        when (resource.status) {
            Status.SUCCESS -> {
                SnackbarExtUtils.showTipView(resource.message.toString())
            }
            else -> {}
        }
        // Runs after each emission regardless of status, ending the loading started by the anion
        // time listener.
        activity.dismissLoading()
    }
}
