/*
 * Debounces clicks on a ConstraintLayout. Only while both the trigger and action adapters are
 * empty, it calls the view model's dataResponse with a success action holding null and an error
 * action bound to the activity.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime

class OnCreateClickListener5(
        private val targetView:View,
        private val time:Long,
        private val activity: SenceCreateActivity
) : View.OnClickListener {
    override fun onClick(v:View) {
        val currentClickTime = System.currentTimeMillis()
        // A click passes when more than time ms have passed since the stored click, or whenever
        // the view is Checkable. With time 500, a click 400 ms after the last one is dropped.
        if (currentClickTime - targetView.getLastClickTime()> time || targetView is Checkable) {
            targetView.setLastClickTime(currentClickTime)
            (targetView as ConstraintLayout).apply {
                if (activity.triggerAdater.data.isEmpty() && activity.actionAdater.data.isEmpty()) {
                    activity.viewModel?.apply {
                        dataResponse(activity, DataResponseSuccessAction<SenceApplyBack?>(null), DataResponseErrorAction(activity))
                    }
                }
            }
        }
    }
}
