/*
 * Reacts to the window control request: success and error each show a short tip and close the
 * dialog, while any other status leaves the dialog open.
 */
package com.lorrero.app.ui.room.ventilation

import android.app.Dialog
import androidx.lifecycle.Observer
import cn.calterix.base.data.model.room.InvokeServiceBean
import cn.calterix.base.data.src.Resource
import cn.calterix.base.data.src.Status
import cn.calterix.base.utils.SnackbarExtUtils

internal class VentilationWindowControlObserver(
    private val dialog: Dialog
) : Observer<Resource<InvokeServiceBean>> {
    override fun onChanged(resource: Resource<InvokeServiceBean>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // The two tip texts report that the setting succeeded or failed.
                SnackbarExtUtils.showTipView("设置成功")
                dialog.dismiss()
            }
            Status.ERROR -> {
                SnackbarExtUtils.showTipView("设置失败")
                dialog.dismiss()
            }
            else -> {}
        }
    }
}
