/*
 * Debounced click handler that shows the dialog held in the activity's lightDialogB. Clicks within
 * time ms of the last accepted click are ignored unless the view is Checkable.
 */
package com.lorrero.app.ui.room.bed

import android.view.View
import android.widget.Checkable

import cn.calterix.base.ext.lastClickTime

class OpenLightBClickListener(
    private val thisSingleClick: View,
    private val time: Long,
    private val activity: BedV3Activity
) : View.OnClickListener {

    override fun onClick(view: View) {
        val current = System.currentTimeMillis()
        if (current - thisSingleClick.lastClickTime > time || thisSingleClick is Checkable) {
            thisSingleClick.lastClickTime = current
            thisSingleClick.run {

                activity.lightDialogB.lightDialog.show()
            }
        }

    }
}
