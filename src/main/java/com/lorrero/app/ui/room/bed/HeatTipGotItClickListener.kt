package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable
import cn.calterix.base.ext.lastClickTime
import com.afollestad.materialdialogs.MaterialDialog

/**
 * The left button of BedV3Activity's bottom tip dialog: closes the dialog (debounced like the
 * other BedV3Activity listeners).
 */
class HeatTipGotItClickListener(
    private val thisSingleClick: View,
    private val time: Long,
    private val dialog: MaterialDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        val current = System.currentTimeMillis()
        if (current - thisSingleClick.lastClickTime > time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime = current
            dialog.dismiss()
        }
    }
}
