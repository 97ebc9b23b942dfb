/*
 * Turns the ControlDialog button that was pressed into a JSON action payload and invokes the
 * service on the window's identifier. It passes the dialog to the observer so the observer can
 * close it once a result arrives.
 */
package com.lorrero.app.ui.room.ventilation

import android.app.Dialog
import cn.calterix.base.data.model.WindowStatus

internal class VentilationWindowControlListener(
    private val activity: VentilationActivityNew,
    private val item: WindowStatus
) : Function2<Dialog, ControlDialog.Type, Unit> {
    override fun invoke(dialog: Dialog, type: ControlDialog.Type) {
        val playstatus = when (type) {
            ControlDialog.Type.START -> { //执行动作 0:关闭 1: 打开 2: 暂停
                "{\"action\":1}"
            }
            ControlDialog.Type.STOP -> {
                "{\"action\":2}"
            }
            ControlDialog.Type.CLOSE -> {
                "{\"action\":0}"
            }
        }
        // A new observer is attached for each press.
        activity.ventilationVM.invokeService(
            item.identifier,
            playstatus
        ).observe(activity, VentilationWindowControlObserver(dialog))
    }
}
