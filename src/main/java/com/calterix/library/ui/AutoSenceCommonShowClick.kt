/*
 * Throttles taps on an image view and hands the bound item, cast to Scence, and that view to the
 * fragment's commonShow. The accepted click time is stored on the view before commonShow runs, so
 * a second tap within time milliseconds is ignored.
 */
package com.calterix.library.ui

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.calterix.library.etx.getLastClickTime
import com.calterix.library.etx.setLastClickTime
import com.calterix.library.model.Scence
import com.chad.library.adapter.base.entity.MultiItemEntity

class AutoSenceCommonShowClick(
        val singleClickView: View,
        val time: Long,
        val fragment: SubIntellectFragment,
        val item: MultiItemEntity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val currentClickTime = System.currentTimeMillis()
        val lastClickTime = singleClickView.getLastClickTime()
        // Ignore repeated clicks within [time] ms; checkable views always pass
        if (currentClickTime - lastClickTime > time || singleClickView is Checkable) {
            singleClickView.setLastClickTime(currentClickTime)
            // Throws ClassCastException before commonShow is reached if the view is not an
            // ImageView.
            singleClickView as ImageView
            fragment.commonShow(
                item as Scence,
                singleClickView
            )
        }
    }
}
