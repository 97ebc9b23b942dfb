/*
 * Saves the run time picked on the hour and minute wheels: it reads both wheel positions, converts
 * them to seconds and sends that as RunTime through setManuMode, then closes the dialog. Clicks
 * within time milliseconds of the last counted one are ignored unless target is Checkable.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog
import com.zyyoona7.wheel.WheelView
import kotlin.jvm.internal.Ref
import com.calterix.library.etx.numFormat

class RunTimeConfirmClickListener (
    private val target: View,
    private val time: Long,
    private val hh: Ref.ObjectRef<View>,
    private val mm: Ref.ObjectRef<View>,
    private val dialog: MaterialDialog,
    private val activity: NewWindActivity,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = target.lastClickTime
            if (((currentTime - lastClickTime) > time) || target is Checkable) {
                target.lastClickTime = currentTime
                // These locals shadow the hh and mm properties; from here on, hh and mm are the
                // wheel positions, equal to hours and minutes.
                val hh = (hh.element as WheelView<*>).selectedItemPosition
                val mm = (mm.element as WheelView<*>).selectedItemPosition
                var hh2 = hh
                var mm2 = mm
                if (mm>=30) {
                    mm2 = mm - 30
                    hh2 = hh + 1
                }else {
                    mm2 = mm + 30
                }
                if (hh2 > 23) hh2-= 24
                hh.numFormat
                mm.numFormat
                "${hh2.numFormat}:${mm2.numFormat}"
                hh.numFormat
                mm.numFormat
                // E.g. 1 h 30 min gives 3600 + 1800 = 5400 s; a 0 h 0 min pick gives 0, so nothing
                // is sent and the dialog just closes.
                val runtime = hh * 3600 + mm * 60
                if (runtime >= 30) {
                    activity.setManuMode(HashMap<String,Any>().apply {this["RunTime"] = runtime})
                }
                dialog.dismiss()
            }
        }
    }
