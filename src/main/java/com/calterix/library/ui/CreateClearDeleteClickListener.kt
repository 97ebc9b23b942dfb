/*
 * Debounces clicks on a ConstraintLayout and calls updateItem(-1) on the trigger adapter and then
 * on the action adapter.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime

class CreateClearDeleteClickListener(
        private val targetView:View,
        private val time:Long,
        private val activity: SenceCreateActivity
) : View.OnClickListener {
    override fun onClick(v:View) {
        val currentClickTime = System.currentTimeMillis()
        // Checkable views skip the interval check, so every click on them reaches both adapters.
        if (currentClickTime - targetView.getLastClickTime()> time || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            (targetView as ConstraintLayout).apply {
                activity.triggerAdater.updateItem(-1)
                activity.actionAdater.updateItem(-1)
            }
        }
    }
}
