/*
 * Handles a tap on a run-mode row: it maps the activity's current XfRunMode to a row index, and
 * only when the tapped row differs does it turn on the matching mode switch through modeSw, before
 * closing the dialog either way.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ModeItemClickListener (
    private val target: View,
    private val time: Long,
    private val holder: BaseViewHolder,
    private val dialog: MaterialDialog,
    private val activity: NewWindActivity,
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = target.lastClickTime
            if (((currentTime - lastClickTime) > time) || target is Checkable) {
                target.lastClickTime = currentTime
                val currentPosition = holder.adapterPosition
                // XfRunMode 1 and 2 map to rows 1 and 2; 3, 0 and a missing value all map to row
                // 0, so tapping row 0 while the mode is 0 sends nothing.
                val originIndex = when(activity.mHashMap["XfRunMode"]) {
                    "1"->1
                    "2"->2
                    else->0
                }
                var modeSwIndex = 0
                if (originIndex != currentPosition) {
                    modeSwIndex = when (currentPosition) {
                        1->1
                        2->2
                        else->0
                    }
                    // E.g. current mode 1 and row 2 tapped: modeSw(2, true) writes XfManuOutModeSw
                    // = 1.
                    activity.modeSw(modeSwIndex,true)
                }
                dialog.dismiss()
            }
        }
    }
