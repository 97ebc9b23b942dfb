/*
 * Applies a tapped wind-speed row: the row's adapter position is sent as the speed through
 * setWindSpeed, and the dialog closes. Picking the current speed sends it again, since no
 * comparison is made. Clicks within time milliseconds of the last counted one are ignored unless
 * target is Checkable.
 */
package com.lorrero.app.ui.room.ventilation

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WindSpeedItemClickListener (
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

                activity.setWindSpeed(holder.adapterPosition)
                dialog.dismiss()
            }
        }
    }
