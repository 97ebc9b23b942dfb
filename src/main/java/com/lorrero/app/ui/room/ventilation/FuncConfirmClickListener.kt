/*
 * On confirm in the extra-functions dialog, turns the shared indexs flags into a 0/1 parameter map
 * and sends it through the activity's manual or auto mode command, then closes the dialog. Clicks
 * within time milliseconds of the last counted one on target are ignored unless target is
 * Checkable.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog

class FuncConfirmClickListener (
    private val target: View,
    private val time: Long,
    private val indexs: Array<Boolean>,
    private val dialog: MaterialDialog,
    private val activity: NewWindActivity,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = target.lastClickTime
            if (((currentTime - lastClickTime) > time) || target is Checkable) {
                target.lastClickTime = currentTime

                // Slots 0..3 follow funcItems and the XfSterSta, XfAromaSta, XfAnionSta,
                // XfHeaterSta order the activity builds; e.g. [true, false, true, false] gives
                // SterTime 1, AromaTime 0, AnionTime 1, HeaterTime 0.
                val params = HashMap<String,Any>().apply {
                    this["SterTime"] = if (indexs[0]) 1 else 0
                    this["AromaTime"] = if (indexs[1]) 1 else 0
                    this["AnionTime"] = if (indexs[2]) 1 else 0
                    this["HeaterTime"] = if (indexs[3]) 1 else 0
                }
                // Run mode 0, a missing mode or any other value sends nothing, but the dialog
                // still closes.
                when(activity.mHashMap["XfRunMode"]) {
                    "1"->activity.setManuMode(params)
                    "2"->activity.setManuMode(params)
                    "3"->activity.setAutoMode(params)
                }
                dialog.dismiss()
            }
        }
    }
